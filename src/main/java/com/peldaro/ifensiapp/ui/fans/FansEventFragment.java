/*
 * Lists a fan group's events in a pull-to-refresh list, with head events in a swipeable
 * JazzyViewPager added as a list header. getList posts the group id and a start offset.
 * parseListResult then rebuilds the header and clears the list when start is 0, or otherwise
 * appends, de-duplicates and resets FansEventAdapter. For admins, a manage checkbox switches the
 * adapter into manage mode and shows stick and close buttons for the head event currently shown.
 * Those requests finish in parseManageResult, which reloads from offset 0 on success. start and
 * mHeads are shared by the pager, the click handlers and the paging callbacks, and an EventBus
 * event for a newly published event also reloads from 0.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.FansEventAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.ContData;
import com.peldaro.ifensiapp.bean.FansEventList;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.jazzyViewPager.JazzyViewPager;
import com.peldaro.ifensiapp.view.jazzyViewPager.OutlineContainer;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 粉丝会-活动
 */
public class FansEventFragment extends IFBaseFragment {

    private Context context;
    private PullToRefreshListView mPullToRefreshListView;
    private FansEventAdapter mAdapter;
    /**
     * 上拉加载，下拉刷新人的start
     */
    public int start = 0;
    /**
     * Passed as the state extra to the detail activities. Every header tap sets it to 1 before
     * building the intent.
     */
    public int state;

    private String groupid;

    /**
     * Backs the adapter. parseListResult replaces it with a de-duplicated list, which is why the
     * adapter is given it again through resetData.
     */
    private List<ContData> mDatas = new ArrayList<ContData>();
    /**
     * Head events for the pager. The field is null until the first load at start 0 and is never
     * null after that load.
     */
    private List<ContData> mHeads;
    private CheckBox mBox;
    // jazzviewpager
    private View rollView;
    private JazzyViewPager mViewPager;
    private TextView mTvLocation;
    private TextView mTvtitle;
    private TextView mTvTime;
    private TextView mTvClose;
    private TextView mTvNoZhiding;
    private LinearLayout mLlBtnLayout;
    private LinearLayout ll_dot;
    private AsyncHttpClient mClient;


    /**
     * The HTTP client is fetched once at construction. getList and closeEvent post through it.
     */
    public FansEventFragment(){
        mClient = ApiClient.getClientInstance();
    }


    // 初始化jazzviewapager
    private void initJazzyPager(JazzyViewPager.TransitionEffect effect) {

        mViewPager.setTransitionEffect(effect);
        mViewPager.setFadeEnabled(true);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            // Keeps the dots, title, location, time and manage buttons in step with the page now
            // shown. Location falls back to Online when the event has no ext1 or an empty site.
            @Override
            public void onPageSelected(int position) {
                // Only the dot at the selected index ends up checked. With a single head event
                // showDot adds no dots, so this loop does nothing.
                for (int i = 0; i < ll_dot.getChildCount(); i++) {
                    CheckBox cb = (CheckBox) ll_dot.getChildAt(i);
                    if (i == position) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }

                }
                mTvtitle.setText(mHeads.get(position).title);
                mTvLocation.setText("Online");

                ContData.Ext extData = mHeads.get(position).ext1;
                if (extData != null) {
                    String site = extData.site;
                    mTvLocation.setText(TextUtils.isEmpty(site) ? "Online" : site);
                }
                mTvTime.setText(DateUtils.formatStringTimeToDate(mHeads.get(position).starttime, "MM-dd HH:mm"));
                changeRollView(position);

            }

            @Override
            public void onPageScrollStateChanged(int paramInt) {
            }
        });
    }

    /**
     * 把jazzviewpager添加到head中
     */
    private void setJazzViewPagerToHead() {
        // A header count above one is taken to mean rollView is still attached from an earlier
        // load. Removing it first keeps it from being added twice, and leaves it off when the new
        // head list is empty.
        if (mPullToRefreshListView
                .getRefreshableView().getHeaderViewsCount() > 1){
            mPullToRefreshListView.getRefreshableView().removeHeaderView(
                    rollView);
        }
        if (mHeads != null && !mHeads.isEmpty()) {
            //addDot
            showDot(mHeads.size());
            // 显示头部
            mViewPager.setAdapter(new JazzAdapter());
            mPullToRefreshListView.getRefreshableView().addHeaderView(rollView);
            mTvtitle.setText(mHeads.get(0).title);
            mTvLocation.setText("Online");

            ContData.Ext extData = mHeads.get(0).ext1;
            if (extData != null) {
                String site = extData.site;
                mTvLocation.setText(TextUtils.isEmpty(site) ? "Online" : site);
            }
            mTvTime.setText(DateUtils.formatStringTimeToDate(mHeads.get(0).starttime, "MM-dd HH:mm"));
        }
        // Runs even with no head events. changeRollView returns early when the current item lies
        // beyond mHeads.
        changeRollView(mViewPager.getCurrentItem());
    }

    /**
     * Rebuilds the indicator row with one checkbox per head event and the first one checked.
     * Nothing is added for zero or one head events, so a lone page shows no dots.
     */
    private void showDot(int size){
        ll_dot.removeAllViews();
        if(size > 1){
            for(int i=0;i<size ;i++){
               CheckBox cBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.vw_item_fans_dot, null);
                if(i == 0) cBox.setChecked(true);
                ll_dot.addView(cBox);
            }
        }
    }

    /**
     * jazzviewpage适配器
     */

    private class JazzAdapter extends PagerAdapter {

        /**
         * The page is found through the pager's position map, filled by setObjectForPosition in
         * instantiateItem, rather than through the object argument.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewPager.findViewFromObject(position));
        }

        /**
         * Inflates one page per head event, loads its first picture if there is one, shows its day
         * text, and registers the page with the pager for transitions.
         */
        @Override
        public Object instantiateItem(ViewGroup container,final int position) {

            View jazzItem = View.inflate(context, R.layout.vw_item_fans_event_header, null);
            final RoundedImageView rivIcon = (RoundedImageView) jazzItem.findViewById(R.id.riv_event_item_logo);
            final TextView tvStatus = (TextView) jazzItem.findViewById(R.id.tv_event_item_status);
            rivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The tap stores "0" under "isnew" plus the event id, then opens
                        // FansRobEventDetailActivity when type is "1" and
                        // FansNormalEventDetailActivity for any other type.
                        ContData contData = mHeads.get(position);
                        InfoConfig.setData(context, "isnew" + contData.id, "0");
                        state = 1;
                        Intent mIntent = new Intent();
                        if (contData.type.equals("1")) {
                            mIntent.setClass(context, FansRobEventDetailActivity.class);
                        } else {
                            mIntent.setClass(context, FansNormalEventDetailActivity.class);
                        }
                        mIntent.putExtra("groupid", groupid);
                        mIntent.putExtra("activityid", mHeads.get(position).id);
                        mIntent.putExtra("state", state);
                        startActivity(mIntent);

                }
            });

           List<ContData.Picture> pictures =
                    mHeads.get(position).picture;
            if (pictures != null && !pictures.isEmpty()) {
                ImageLoader.getInstance().displayImage(
                        pictures.get(0).url,
                        rivIcon, DisplayOptionsUtil.getDefaultOptions());
            }
            String day = mHeads.get(position).day;
            tvStatus.setText(day);
            container.addView(jazzItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewPager.setObjectForPosition(jazzItem, position);

            return jazzItem;

        }

        @Override
        public int getCount() {
            return mHeads == null ? 0 : mHeads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // JazzyViewPager may wrap a page in an OutlineContainer, so in that case the match is
            // made against the container's first child.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_topic_manage:
                // With no head events and no list items there is nothing to manage, so the toggle
                // is ignored.
                if ((mHeads == null || mHeads.isEmpty()) && mDatas.isEmpty()) {
                    // 没有数据，不管
                } else {
                    // Adapter state 0 is the normal view and 1 is manage mode. Entering manage
                    // mode shows the head buttons through changeRollView, leaving it hides them,
                    // and the list is redrawn either way.
                    if (mAdapter.state == 0) {
                        // 管理状态改为1
                        // 显示按钮
                        changeRollView(mViewPager.getCurrentItem());
                        if (mAdapter != null) mAdapter.state = 1;
                        mBox.setBackgroundResource(R.drawable.vw_fans_manage_off);

                    } else {
                        mLlBtnLayout.setVisibility(View.GONE);
                        if (mAdapter != null) mAdapter.state = 0;
                        mBox.setBackgroundResource(R.drawable.vw_fans_manage_on);

                    }

                    mAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.tv_fans_event_header_stick:
                // 头部置顶和取消置顶
                int color = (Integer) v.getTag();
                if (color == getResources().getColor(R.color.white)) { // 可以点击
                    // 置顶
                    // 获取当前位置
                    int stickPosition = mViewPager.getCurrentItem();
                    stickEvent(2, mHeads.get(stickPosition).id);
                }

                break;
            case R.id.tv_fans_event_header_close:// 结束按钮头部
                color = (Integer) v.getTag();
                if (color == getResources().getColor(R.color.white)) { // 可以点击
                    // 结束活动
                    // 获取当前位置
                    int stickPosition = mViewPager.getCurrentItem();
                    closeEvent(mHeads.get(stickPosition).id);
                }
                break;
        }
    }

    /**
     * 置顶
     */
    public void stickEvent(int value, String id) {

        // The request is sent through ApiClient.stickOrCancelEvent with the group id, the activity
        // id and the value. The URL appears here only as an argument to the handler.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("activityid", id);
        params.put("value", value);

        ApiClient.stickOrCancelEvent(
                new BaseHttpResponseHandler(context,
                        "http://api.fanapp.example/activity-api_3_2_4-activity_stick", params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        parseManageResult(responseString);
                    }

                }, params);
    }

    /**
     * close
     */
    public void closeEvent(String id) {
        // Unlike stickEvent, this request carries only the activity id and no group id.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("activityid", id);
        mClient.post("http://api.fanapp.example/activity-api_3_2_4-activity_close", params, new BaseHttpResponseHandler(context, "http://api.fanapp.example/activity-api_3_2_4-activity_close", params){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseManageResult(responseString);
            }
        });
    }


    /**
     * On success with start 0, the list is cleared and the header rebuilt, and a missing head list
     * becomes an empty one. The cont items are then appended, duplicates are removed with
     * CommonUtil, and the adapter is reset. A result other than 1 shows errmsg as a toast. Any
     * parsed response then stores the current time in seconds under "TIME" plus groupid. For
     * example, a pull-up with 15 items loaded sends start 15, and the new items land after those
     * 15.
     */
    private void parseListResult(String result) {
        FansEventList mResult = GsonUtils.jsonToBean(result,
                FansEventList.class);
        if (mResult != null) {
            if (mResult.result == 1) {
                if (start == 0) {
                    mDatas.clear();
                    mHeads = mResult.data.head;
                    if (mHeads == null || mHeads.isEmpty()) {
                        mHeads = new ArrayList<ContData>();

                    }
                    setJazzViewPagerToHead();
                }
                // 添加列表项
                mDatas.addAll(mResult.data.cont);
                mDatas = CommonUtil.removeDuplicationWithList(mDatas);
                mAdapter.resetData(mDatas);
            } else {
                DialogUtil.getInstance().makeToast(context,
                        mResult.errmsg);
            }
            // 成功请求一次后记录本次时间
            InfoConfig.setData(context, "TIME" + groupid,
                    "" + System.currentTimeMillis() / 1000);
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * 更改活动头部按钮及其颜色
     *
     * @param position
     */
    private void changeRollView(int position) {

        // 位置超出头部数量时不处理
        if (mHeads == null || position > mHeads.size() - 1)
            return;

        // Buttons are styled only while the manage checkbox is checked. Both start grey, and
        // onClick treats a grey tag as disabled.
        if (mBox.isChecked()) {

            int color = Color.parseColor("#FF929292");
            int closeColor = color;
            mTvNoZhiding.setTextColor(color);
            mTvClose.setTextColor(color);
            mTvClose.setBackgroundResource(R.drawable.vw_fans_event_header_gray_bg);
            mTvNoZhiding.setBackgroundResource(R.drawable.vw_fans_event_header_gray_bg);

            ContData contData = mHeads.get(position);
            String memberid = contData.memberid;

            // When memberid is empty or not "1", stick is enabled. Close is enabled as well unless
            // the day text contains 已, in which case only stick is enabled.
            if (TextUtils.isEmpty(memberid) || !memberid.equals("1")) {
                color = getResources().getColor(R.color.white);

                if (contData.day.contains("已")) {
                    mTvNoZhiding.setTextColor(color);
                    mTvNoZhiding.setBackgroundResource(R.drawable.vw_fans_event_header_white_bg);
                } else {
                    mTvNoZhiding.setTextColor(color);
                    mTvClose.setTextColor(color);
                    mTvClose.setBackgroundResource(R.drawable.vw_fans_event_header_white_bg);
                    closeColor = color;
                    mTvNoZhiding.setBackgroundResource(R.drawable.vw_fans_event_header_white_bg);
                }
            }
            // Each tag records the button's current colour, which onClick compares with white to
            // decide whether a tap does anything.
            mTvClose.setTag(closeColor);
            mTvNoZhiding.setTag(color);
            mLlBtnLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 解析置顶和结束活动的结果并刷新列表
     */

    private void parseManageResult(String result) {

        BaseBean baseBean = GsonUtils.jsonToBean(result,
                BaseBean.class);
        if (baseBean == null) {
            return;
        }
        // Success reloads from offset 0 so the header and list reflect the stick or close. Failure
        // shows errmsg instead.
        if (baseBean.result == 1) {

            // 刷新页面
            start = 0;
            getList();
        } else {
            DialogUtil.getInstance().makeToast(context,
                    baseBean.errmsg);
        }

    }

    @Override
    public void initView() {
        // context comes from the host activity here, so page inflation, dots and the adapter all
        // rely on initView having run first.
        context = getActivity();
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.ptr_listview);
        mBox = (CheckBox) view.findViewById(R.id.cb_topic_manage);

        // 初始化jazzviewpager
        rollView = getActivity().getLayoutInflater().inflate(
                R.layout.layout_fans_event_header, null);
        ll_dot = (LinearLayout) rollView.findViewById(R.id.ll_fans_event_header_dot);
        mViewPager = (JazzyViewPager) rollView
                .findViewById(R.id.jvp_fans_event_header);
        mTvtitle = (TextView) rollView
                .findViewById(R.id.tv_fans_event_header_title);
        mTvLocation = (TextView) rollView
                .findViewById(R.id.tv_fans_event_header_location);
        mTvTime = (TextView) rollView
                .findViewById(R.id.tv_fans_event_header_time);
        mLlBtnLayout = (LinearLayout) rollView
                .findViewById(R.id.ll_fans_event_header);
        mTvNoZhiding = (TextView) rollView
                .findViewById(R.id.tv_fans_event_header_stick);
        mTvClose = (TextView) rollView
                .findViewById(R.id.tv_fans_event_header_close);
        // The pager is configured once here. Its adapter is set later, in setJazzViewPagerToHead,
        // each time head events load.
        initJazzyPager(JazzyViewPager.TransitionEffect.ZoomIn);
        // 添加footer
        View footer = getActivity().getLayoutInflater().inflate(
                R.layout.layout_fans_detail_footer, null);
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);
        // 添加滚动监听器
        mPullToRefreshListView.getRefreshableView().setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), false,
                        true));
        // The adapter starts on mDatas and also receives this fragment. parseListResult later
        // swaps its data through resetData.
        mAdapter = new FansEventAdapter(context, mDatas,this);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        mTvNoZhiding.setOnClickListener(this);
        mTvClose.setOnClickListener(this);
        mBox.setOnClickListener(this);
        // 刷新监听器
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // 重置start
                        start = 0;
                        getList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Each pull-up advances start by 15. The failure handler in getList steps
                        // it back so the same page can be retried.
                        start += 15;
                        getList();

                    }
                });

    }

    @Override
    public void getData() {
        groupid = ConstantValues.GROUPID;
        // 仅管理员显示管理按钮
        if (ConstantValues.ISADMIN) {
            mBox.setVisibility(View.VISIBLE);
        } else {
            mBox.setVisibility(View.GONE);
        }
        getList();
    }

    private void getList() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        // start is sent as a string. A value of 0 asks for the first page, which also rebuilds the
        // header.
        params.put("start", Integer.toString(start));
        mClient.post("http://api.fanapp.example/activity-api_3_2_4-get_activity_index", params, new BaseHttpResponseHandler(context, "http://api.fanapp.example/activity-api_3_2_4-get_activity_index", params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Ending the refresh before parsing stops the spinner even when the body cannot be
                // parsed.
                mPullToRefreshListView.onRefreshComplete();
                parseListResult(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Undoes a pull-up increment without going below 0. For example, a failure at
                // start 30 returns it to 15, and a failure at 0 leaves it at 0.
                start = start > 0? (start - 15) : start;
                mPullToRefreshListView.onRefreshComplete();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_topic;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered once the activity exists and unregistered in onDestroyView, so events arrive
        // only while the view is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 发布活动成功后的刷新
     */
    public void onEventMainThread(IFEvent.IFFansActEvent event) {
        // A newly published event restarts from the first page, so it shows up in the rebuilt
        // header and list.
        start = 0;
        getList();
    }


}
