/*
 * Shows a group's topics in a pull-to-refresh list, 15 per page, with stuck topics pinned above
 * normal ones under a header view. getList posts the group id and the start offset, and
 * parseTopicList either rebuilds the list (start 0) or appends a page before handing it to
 * TopicAdapter. Admins get a manage toggle that switches the adapter between opening details
 * (state 0) and choosing a stuck topic to unstick (state 1). After a successful unstick, a
 * pull-down, or an IFFansTopicEvent from the EventBus, the list reloads from offset 0. Item taps
 * subtract header rows to find the index in mSourceList.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.TopicAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.Topic;
import com.peldaro.ifensiapp.bean.TopicList;
import com.peldaro.ifensiapp.bean.TopicListResult;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 粉吧话题列表
 */
public class TopicFragment extends IFBaseFragment {

    private CheckBox mCbManage;
    private PullToRefreshListView mPlTopic;

    private ListView mLvTopic;  // lv
    private View mHeader;
    private TextView mTvStick;
    private List<Topic> mSourceList = new ArrayList<Topic>();   // 话题列表
    private TopicAdapter adapter;
    private String mGroupId;    // 当前圈子id

    /**
     * Offset sent as "start"; pull-up adds 15, a failed request takes 15 back, and any full reload
     * sets it to 0.
     */
    public int start = 0;
    public int state = 0;  // 0代表进入详情 1代表置顶管理
    private ImageView mIvPost;
    /**
     * One shared client serves the list and unstick requests.
     */
    private AsyncHttpClient mClient = ApiClient.getClientInstance();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_topic_manage:
                // Turning on manage mode changes the checkbox image and header text, then slides
                // the header 50dp to the right over 100 ms. setFillAfter keeps it there until
                // clearAnimation on the next toggle.
                if (state==0) {
                    mCbManage.setBackgroundResource(R.drawable.vw_fans_topic_manage_off);
                    mTvStick.setText(R.string.fans_cancel_stick);
                    Animation animation = new TranslateAnimation(0, CommonUtil.dip2px(context, 50), 0, 0);
                    animation.setDuration(100);// 设置动画持续时间
                    animation.setFillAfter(true);
                    animation.setInterpolator(new LinearInterpolator());
                    mHeader.startAnimation(animation);
                    state = 1;

                } else {
                    state = 0;
                    mCbManage.setBackgroundResource(R.drawable.vw_fans_manage_on);
                    mTvStick.setText(R.string.fans_stick);
                    mHeader.clearAnimation();
                }
                // The adapter receives the new state on either branch so its rows match the mode.
                adapter.setState(state);
                break;
            case R.id.tv_header_stick:
                // Tapping the header text unsticks only in manage mode.
                if (state==1)
                    deleteZhiDing();
                break;
        }
    }

    @Override
    public void onResume() {
        // The post button lives in the host activity, so its visibility from
        // ConstantValues.ISCHECK is applied only while this fragment is visible.
        if(isVisible()) {
            if (ConstantValues.ISCHECK) {
                mIvPost.setVisibility(View.VISIBLE);
            } else {
                mIvPost.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    /**
     * 解析话题列表
     * @param result
     */
    private void parseTopicList(String result) {
        TopicListResult mResult = GsonUtils.jsonToBean(result, TopicListResult.class);
        if (mResult != null) {
            if (mResult.result == 1) {
                TopicList datas = mResult.data;
                if(datas != null) {
                    List<Topic> mResultList = datas.getList();
                    // A first page replaces everything: old topics are dropped and stuck topics,
                    // flagged with setStick(true), go in first so normal topics follow them.
                    if (start == 0) {
                        mSourceList.clear();
                        List<Topic> mStickList = datas.getTop();
                        // The list always has the pull-to-refresh header, so a count above 1 means
                        // mHeader is attached; it is removed and added again only if stuck topics
                        // came back.
                        if (mLvTopic.getHeaderViewsCount()>1)
                            mLvTopic.removeHeaderView(mHeader);
                        if (mStickList != null && !mStickList.isEmpty()) {
                            mLvTopic.addHeaderView(mHeader);
                            for (Topic topic : mStickList) {
                                topic.setStick(true);
                                mSourceList.add(topic);
                            }
                        }
                    } else if (mResultList == null || mResultList.isEmpty()) {
                        DialogUtil.getInstance().makeToast(getActivity(), R.string.fans_topic_empty);
                        return;
                    }
                    if (mResultList != null)
                        mSourceList.addAll(mResultList);
                    // The combined list is passed through removeDuplicationWithList and the result
                    // becomes mSourceList and the adapter's data.
                    mSourceList = CommonUtil.removeDuplicationWithList(mSourceList);
                    adapter.resetData(mSourceList);
                }
            } else {
                DialogUtil.getInstance().makeToast(getActivity(), mResult.errmsg);
            }
        }
    }

    private void findView(){
        mIvPost = (ImageView) getActivity().findViewById(R.id.iv_fans_write);
        mPlTopic = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        mPlTopic.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));//快速滑动时暂停加载
        mCbManage = (CheckBox) view.findViewById(R.id.cb_topic_manage);
        mLvTopic = mPlTopic.getRefreshableView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(IFEvent.IFFansTopicEvent event){
        start = 0;
        getList();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // 解除置顶
    private void deleteZhiDing() {
        // Relies on the adapter's selected position, which the item click handler sets only for
        // stuck topics.
        int position = adapter.getSelectPosition();
        Topic topic = mSourceList.get(position);
        // Only stuck topics send a cancel request; tapping with a normal topic selected does
        // nothing.
        if(topic.isStick()){
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("groupid", mGroupId);
            params.put("topicid", topic.getId());
            mClient.post("http://api.fanapp.example/topic-api_3_2_4-cancel_stick", params, new BaseHttpResponseHandler(context, "http://api.fanapp.example/topic-api_3_2_4-cancel_stick", params) {
                @Override
                public void onSuccess(int i, Header[] headers, String string) {
                    super.onSuccess(i, headers, string);
                    BaseBean baseBean = GsonUtils.jsonToBean(string, BaseBean.class);
                    if(baseBean!=null){
                        if(baseBean.result == 1){
                            DialogUtil.getInstance().makeToast(context, R.string.fans_cancel_stick_success);
                            // After a successful unstick the list reloads from the first page so
                            // the header and stuck rows are rebuilt.
                            start=0;
                            getList();
                        }else{
                            DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        mHeader = getActivity().getLayoutInflater().inflate(R.layout.vw_fans_topic_header, null);
        mTvStick = (TextView) mHeader.findViewById(R.id.tv_header_stick);
        findView();
        adapter = new TopicAdapter(context, mSourceList, this);
        mLvTopic.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        mTvStick.setOnClickListener(this);
        mPlTopic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                getList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up asks for the next 15 topics; onFailure takes the step back.
                start += 15;
                getList();
            }
        });
        mPlTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's refresh header and is ignored.
                if (position > 0) {
                    if (state == 0) {
                        // With mHeader attached, rows start at position 2, otherwise at 1. For
                        // example, position 3 with the header maps to mSourceList index 1.
                        int index = (mLvTopic.getHeaderViewsCount()>1) ? position -2 : position -1;
                        if(index >= 0) {
                            Topic topic = mSourceList.get(index);
                            Intent intent = new Intent(context, FansTopicDetailActivity.class);
                            intent.putExtra("huatiid", topic.getId());
                            intent.putExtra("istop", topic.isStick());
                            startActivity(intent);
                        }
                    } else if (mLvTopic.getHeaderViewsCount()>1) {
                        // Position 1 is mHeader itself, so tapping it unsticks the selected topic;
                        // other rows become the selection only if they are stuck.
                        if (position == 1) {
                            deleteZhiDing();
                        } else {
                            int i = position - 2;
                            Topic topic = mSourceList.get(i);
                            if (topic.isStick()) {
                                adapter.setSelectPosition(i);
                            }
                        }
                    }
                }
            }
        });
        mCbManage.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // The group comes from the shared ConstantValues.GROUPID, and the manage toggle is visible
        // only to admins.
        mGroupId = ConstantValues.GROUPID;
        if (ConstantValues.ISADMIN) {
            mCbManage.setVisibility(View.VISIBLE);
        } else {
            mCbManage.setVisibility(View.GONE);
        }
        getList();
    }

    public void getList() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", mGroupId);
        params.put("start", start);
        mClient.post("http://api.fanapp.example/topic-api_3_2_4-topiclist", params, new BaseHttpResponseHandler(context, "http://api.fanapp.example/topic-api_3_2_4-topiclist", params) {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                super.onSuccess(i, headers, s);
                parseTopicList(s);
                mPlTopic.onRefreshComplete();
                // Stores the time of the last successful load, in seconds, under "TIME" plus the
                // group id.
                InfoConfig.setData(context, "TIME"+mGroupId, "" +System.currentTimeMillis()/1000);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                // Reverts the pull-up step so the failed page is requested again next time; a
                // first-page failure leaves start at 0.
                start = start >0 ? start -15 : start;
                mPlTopic.onRefreshComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_topic;
    }
}
