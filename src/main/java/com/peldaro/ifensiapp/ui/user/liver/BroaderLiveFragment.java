/*
 * Shows a channel's live broadcasts in a pull-to-refresh list, with extra controls when the
 * channel belongs to the logged-in user. On each resume and each pull-down, getBroaderInfo posts
 * to the live index endpoint. Its response decides which controls appear (permission prompt, apply
 * button, phone and DV start buttons) and refills the shared mSource list. Load-more goes through
 * getBroaderLive, which posts to a second endpoint and appends to the same list. Two adapters can
 * wrap mSource: a row-binding adapter for the owner and LiveAdapter for visitors. Tapping an owner
 * row routes by live type and status to the shooting, editing or watching screen.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.adapter.LiveAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonBroaderBean;
import com.peldaro.ifensiapp.bean.JsonBroaderLiveList;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.liveroom.AddLiveActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveShootActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveWatchActivity;
import com.peldaro.ifensiapp.ui.user.info.LiverApplyActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 主播：直播 fragment
 */
public class BroaderLiveFragment extends IFBaseFragment {

    /**
     * List with pull-down refresh and load-more: a refresh re-runs the index request and a
     * load-more runs the list request.
     */
    private XRecyclerView lv_xrv;
    private TextView mTvPermission;//开通直播权限、播主注册按钮
    /**
     * Set by casting the host activity in initView, so attaching this fragment to any other
     * activity throws ClassCastException there.
     */
    private BroaderInfoActivity broaderInfoActivity;
    /**
     * Empty-state header, inflated once and reused. It is added above the recommended lives only
     * when a visitor sees a channel with no lives of its own, and removed otherwise.
     */
    private View header;
    private TextView mTvHint;
    private ImageView mIvDv, mIvPhone, mIvAdd;
    private IFBaseRecyclerAdapter<JsonLiveBean> mSelfAdapter;
    private UserInfo mUserInfo;
    /**
     * The one list both adapters are built on. It is cleared and refilled in place, never
     * replaced, so an adapter already holding it sees new rows after a notify or reset.
     */
    private List<JsonLiveBean> mSource = new ArrayList<>();
    /**
     * Display options for the cover image in each owner row.
     */
    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
    private LiveAdapter mOtherAdapter;
    /**
     * Channel owner's id from the host intent. Comparing it with the logged-in user's id chooses
     * between the owner and visitor views.
     */
    private String uniqueid;
    /**
     * Copied from bz_status on each successful index response; the apply button checks it against
     * 2.
     */
    private int cStatus = 0;//2 表示播主申请审核中
    /**
     * True means the next request starts from the first page. Refresh and resume set it; load-more
     * clears it before its request, which reads it.
     */
    private boolean isRefresh = true;
    /**
     * Page number the index request sends when isRefresh is false. onRefresh resets it to 0 and
     * onLoadMore increments it, both after issuing their request.
     */
    private int count = 1;

    @Override
    public void initView() {

        broaderInfoActivity = (BroaderInfoActivity) getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        lv_xrv = (XRecyclerView) view.findViewById(R.id.xrv_live);
        lv_xrv.setLayoutManager(layoutManager);
        // White text on the list's header and footer loading indicators.
        lv_xrv.setHeaderTextColor(Color.WHITE).setFooterTextColor(Color.WHITE);
        mTvPermission = (TextView) view.findViewById(R.id.tv_permission);

        // Inflated with no parent so it can be attached to and detached from the list later as a
        // header view.
        header = LayoutInflater.from(context).inflate(R.layout.layout_no_live_header, null);
        mTvHint = (TextView) header.findViewById(R.id.tv_empty_hint);

        mIvDv = (ImageView) view.findViewById(R.id.iv_dv);
        mIvPhone = (ImageView) view.findViewById(R.id.iv_phone);
        mIvAdd = (ImageView) view.findViewById(R.id.iv_add);
        setResImage();
    }

    private void setResImage() {
        mIvPhone.setImageResource(R.drawable.ic_live_add_phone);
        mIvDv.setImageResource(R.drawable.ic_live_add_dv);
        mIvAdd.setImageResource(R.drawable.ic_live_add);
    }

    @Override
    public void setListener() {
        // The fragment itself is the click listener, and onClick dispatches on the view id.
        mIvAdd.setOnClickListener(this);
        mIvPhone.setOnClickListener(this);
        mIvDv.setOnClickListener(this);

        lv_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Set before the call because getBroaderInfo reads isRefresh while building its
                // page parameter.
                isRefresh = true;
                getBroaderInfo();
                count = 0;
            }

            @Override
            public void onLoadMore() {
                // Cleared first so getBroaderLive appends to mSource instead of clearing it.
                isRefresh = false;
                getBroaderLive();
                count++;
            }
        });
    }

    @Override
    public void getData() {

        mUserInfo = new UserInfo(context);
        // May be null when the host intent carries no unique_id, and then the else branch below
        // applies.
        uniqueid = getActivity().getIntent().getStringExtra("unique_id");

        // Chooses the empty-state text: one message for your own channel, another for someone
        // else's.
        if (!TextUtils.isEmpty(uniqueid) && uniqueid.equals(mUserInfo.getUniqueId()))//自己的频道
        {
            mTvHint.setText("还没发任何直播哦~");
        } else {
            mTvHint.setText("该频道还没有任何直播~");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the first page on every resume, so the controls reflect the latest state after
        // returning from the apply or add-live screens.
        isRefresh = true;
        getBroaderInfo();
    }

    /**
     * 直播首页
     */
    private void getBroaderInfo() {
        // Hides every action control and shows the list before requesting. The response re-shows
        // only the controls that apply, so none from an earlier response remain.
        mTvPermission.setVisibility(View.GONE);
        mIvAdd.setVisibility(View.GONE);
        mIvPhone.setVisibility(View.GONE);
        mIvDv.setVisibility(View.GONE);
        lv_xrv.setVisibility(View.VISIBLE);
        RequestParams params = ApiClient.setSecDataToParams();
        // unique_id is the logged-in user and follow_unique_id is the channel being viewed;
        // together they let the server judge permissions.
        params.put("unique_id", mUserInfo.getUniqueId());
        params.put("follow_unique_id", uniqueid);//用户fun号 ,用来判断权限
        // Sends the string "0" when refreshing, otherwise the int count.
        params.put("page", isRefresh ? "0" : count);//页数，默认为0
        ApiClient.getClientInstance().post("http://live.app-host.example/live-api_3_2_4-live_index", params, new BaseHttpResponseHandler(context, "http://live.app-host.example/live-api_3_2_4-live_index", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                //加载播主&我收藏的直播信息
                JsonBroaderBean mBean = GsonUtils.jsonToBean(responseString, JsonBroaderBean.class);
                // Stops the refresh or load indicator before the result is checked, so it ends
                // even when result is not 1 or data is missing.
                lv_xrv.loadComplete();

                if (mBean != null) {
                    // Result 1 is success. Any other result shows errmsg in a dialog whose OK
                    // button closes the host activity.
                    if (mBean.result == 1) {
                        final JsonBroaderBean.JsonBroaderInfo mBroaderInfo = mBean.data;
                        if (mBroaderInfo != null) {
                            cStatus = mBroaderInfo.getBz_status();
                            JsonBroaderBean.JsonBroader mBroader = mBroaderInfo.getMember_info();//播主个人信息
                            if (mBroader != null) {
                                // Per the existing comment, is_bz 0 means the owner has not opened
                                // live streaming; any other value counts as opened.
                                boolean isNotBz = mBroader.getIs_bz() == 0 ? true : false;//1 已开播,0未开播
                                boolean isSelf = uniqueid.equals(mUserInfo.getUniqueId());
                                // Only the owner sees a permission prompt, and without permission
                                // the list is hidden and the apply button shown. With permission
                                // the phone and DV start buttons appear instead.
                                if (isSelf) {
                                    if (isNotBz)
                                    {
                                        mTvPermission.setText("您暂未开通频道直播权限，\n开通后即可进行直播");
                                        mTvPermission.setVisibility(View.VISIBLE);
                                        mIvAdd.setVisibility(View.VISIBLE);
                                        lv_xrv.setVisibility(View.GONE);
                                    } else
                                    {
                                        mIvDv.setVisibility(View.VISIBLE);
                                        mIvPhone.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Today's lives for the channel. mSource is cleared in place and
                                // refilled from this list when it is non-empty.
                                List<JsonLiveBean> mBeans = mBroaderInfo.getJintian();
                                mSource.clear();
                                boolean isAddHeader = false;
                                if (mBeans != null && !mBeans.isEmpty()) {
                                    mSource.addAll(mBeans);
                                } else {
                                    // An owner with permission and no lives gets the "no lives
                                    // yet" text in place of the list. An owner without permission
                                    // keeps the permission prompt already shown.
                                    if (isSelf) {
                                        if (!isNotBz) {
                                            //去发布直播
                                            mTvPermission.setText("还没有发任何直播哦~");
                                            mTvPermission.setVisibility(View.VISIBLE);
                                            lv_xrv.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A visitor to an empty channel falls back to the hot
                                        // recommended list, under the empty-state header. For
                                        // example, an empty today list and 3 top lives give
                                        // mSource 3 rows with the header above them.
                                        List<JsonLiveBean> mTop = mBroaderInfo.getTop_livelist();//热播推荐
                                        if (mTop != null && !mTop.isEmpty()) {
                                            isAddHeader = true;
                                            mSource.addAll(mTop);
                                        }
                                    }
                                }

                                //判断header是否存在
                                int count = lv_xrv.getHeaderViewsCount();
                                // One header view is treated as the baseline. Below 2 means the
                                // empty-state header is absent, above 1 means it is present, so
                                // repeated refreshes never add it twice.
                                if (isAddHeader) {
                                    if (count < 2)
                                        lv_xrv.addHeaderView(header);
                                } else {
                                    if (count > 1)
                                        lv_xrv.removeHeaderView(header);
                                }
                                // Creates the adapter on the first load, or only notifies it
                                // afterwards.
                                setListViewAdapter();
                            }

                        }
                    } else {
                        DialogUtil.getInstance().showHintDialog(context, "提示", mBean.errmsg, "确定", new IOnClickOkListener() {
                            @Override
                            public void onClickOk() {
                                getActivity().finish();
                            }

                            @Override
                            public void onFailed() {

                            }
                        }, false, false);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // On network failure only the indicator stops; the list keeps its previous rows.
                lv_xrv.loadComplete();
            }
        });
    }

    /**
     * The adapter is chosen by comparing uniqueid with the logged-in user's id. Each adapter is
     * created once on mSource and later loads only notify it.
     */
    private void setListViewAdapter() {
        if (uniqueid.equals(mUserInfo.getUniqueId()))//主播自己
        {
            if (mSelfAdapter == null) {
                mSelfAdapter = new IFBaseRecyclerAdapter<JsonLiveBean>(context, mSource, R.layout.item_live) {

                    @Override
                    public void convert(IFRecyViewHolder holder, JsonLiveBean t, int position) {

                        // Each row shows start time, title and cover image. The broadcaster block
                        // is hidden, the time block shown, and the small status badge visible
                        // until the status switch changes it.
                        holder.setHtmlText(R.id.tv_time, "时间：<font color='#41D2BB'>" + DateUtils.getLiveTime(t.starttime) + "</font>")
                                .setVisible(R.id.iv_small_status, true)
                                .setVisible(R.id.rl_broader, false).setVisible(R.id.rl_time, true)
                                .setText(R.id.tv_live_name, t.title)
                                .setImageUrl(R.id.iv_bg, t.image, options);

                        // Status 2 shows the live icon and hides the small badge. Statuses 1 and
                        // -3 show the preview badge, and status 3 shows the review badge, per the
                        // existing comments.
                        switch (t.getStatus()) {
                            case 2:
                                holder.setImageResource(R.id.iv_status, R.drawable.ic_living)
                                        .setVisible(R.id.iv_small_status, false);
                                // For the owner of a live in progress the wait icon replaces the
                                // live icon. A null bz_info or user id throws here and is
                                // swallowed, leaving the live icon.
                                try {
                                    //播主身份，直播中=待直播
                                    if (mUserInfo.getId().equals(t.bz_info.memberid)) {
                                        holder.setImageResource(R.id.iv_status, R.drawable.ic_live_wait);
                                    }
                                } catch (Exception ignored) {
                                }
                                break;
                            case -3:
                            case 1:
                                holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play)
                                        .setImageResource(R.id.iv_small_status, R.drawable.ic_status_advance);//预告
                                break;
                            case 3:
                                holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play)
                                        .setImageResource(R.id.iv_small_status, R.drawable.ic_status_review);//审核
                                break;
                        }

                        View convertView = holder.getConvertView();
                        // Stores the row's bean under a resource-id key, which View.setTag(int,
                        // Object) requires. The click listener then reads the bean bound to that
                        // row at click time.
                        convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher, t);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JsonLiveBean mBean = (JsonLiveBean) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                                intentItem(mBean);
                            }
                        });
                    }
                };
                lv_xrv.setAdapter(mSelfAdapter);
            } else {
                mSelfAdapter.notifyDataSetChanged();
            }
        } else {
            if (mOtherAdapter == null) {
                // Visitor view: LiveAdapter is built on the same shared mSource.
                mOtherAdapter = new LiveAdapter(context, mSource, 8);
                lv_xrv.setAdapter(mOtherAdapter);
            } else {
                mOtherAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Phone lives (type 3) are routed by owner and status. Every other type opens
     * LiveRoomActivity. Each watch screen gets the liveid and live_from 8.
     */
    private void intentItem(JsonLiveBean mBean) {
        if (mBean.getType() == 3)//手机直播
        {
            // Defaults to "" so a missing bz_info makes the owner check false and the user goes to
            // the watch screen.
            String id = "";
            try {
                id = mBean.bz_info.memberid;
            } catch (Exception ignored) {
            }
            int status = mBean.getStatus();
            if (id.equals(mUserInfo.getId()))//播主本人
            {
                switch (status) {
                    // Status 2 on your own phone live reopens the shooting screen with the
                    // unfinished flag and the bean, to resume it.
                    case 2:
                        Intent it = new Intent(context, PhoneLiveShootActivity.class);
                        it.putExtra("is_unfinish_live", true);
                        it.putExtra("data", mBean);//存储未完成的数据
                        context.startActivity(it);
                        break;
                    // Statuses -3 and 1 open the phone add-live form prefilled with this bean.
                    case -3:
                    case 1:
                        Intent intent = new Intent(context, AddLiveActivity.class);
                        intent.putExtra("add_type_key", "phone");
                        intent.putExtra("LiveBean", mBean);
                        context.startActivity(intent);
                        break;
                    // Any other status on your own live opens the watch screen, the same as for a
                    // visitor.
                    default:
                        Intent intent2 = new Intent(context, PhoneLiveWatchActivity.class);
                        intent2.putExtra("liveid", mBean.liveid);
                        intent2.putExtra("live_from", 8);
                        context.startActivity(intent2);
                        break;
                }
            } else {
                Intent intent = new Intent(context, PhoneLiveWatchActivity.class);
                intent.putExtra("liveid", mBean.liveid);
                intent.putExtra("live_from", 8);
                context.startActivity(intent);
            }
        } else//dv
        {
            Intent intent = new Intent(context, LiveRoomActivity.class);
            intent.putExtra("liveid", mBean.liveid);
            intent.putExtra("live_from", 8);
            context.startActivity(intent);
        }
    }

    /**
     * 更多直播
     */
    public void getBroaderLive() {
        // Paging parameters are built from the refresh flag and the current row count.
        RequestParams params = ApiClient.setSecDataToParams(isRefresh, mSource.size());
        // bz_memberid carries the channel owner's unique id.
        params.put("bz_memberid", uniqueid);
        ApiClient.getClientInstance().post("http://live.app-host.example/live-api_3_2_4-live_today", params, new BaseHttpResponseHandler(context, "http://live.app-host.example/live-api_3_2_4-live_today", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonBroaderLiveList mList = GsonUtils.jsonToBean(responseString, JsonBroaderLiveList.class);
                lv_xrv.loadComplete();

                if (mList != null) {
                    if (mList.result == 1) {
                        // Clears only on refresh; a load-more appends the new page after the rows
                        // already shown.
                        if (isRefresh) {
                            mSource.clear();
                        }

                        mSource.addAll(mList.getData());
                        // Which adapter exists decides the target: a non-null self adapter means
                        // owner mode, otherwise the visitor LiveAdapter is reset.
                        if (mSelfAdapter == null) {
                            mOtherAdapter.resetData(mSource);
                        } else {
                            mSelfAdapter.resetData(mSource);
                        }

                    } else {
                        // Errors on this request show only a toast, and the screen stays open.
                        DialogUtil.getInstance().makeToast(context, mList.errmsg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                lv_xrv.loadComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_broader_live;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone:
                // The phone and DV buttons both open AddLiveActivity, differing only in the
                // add_type_key extra, "phone" or "camera".
                Intent intent = new Intent(context, AddLiveActivity.class);
                intent.putExtra("add_type_key", "phone");
                context.startActivity(intent);
                break;
            case R.id.iv_dv:
                Intent intentCamera = new Intent(context, AddLiveActivity.class);
                intentCamera.putExtra("add_type_key", "camera");
                context.startActivity(intentCamera);
                break;
            case R.id.iv_add://播主
                // If either the server's bz_status or the shared APPLY_STATUS is 2, the
                // application is pending and a hint dialog shows. Otherwise the broadcaster
                // application screen opens.
                if (cStatus == 2 || ConstantValues.APPLY_STATUS == 2)//提交审核
                {
                    DialogUtil.getInstance().showHintDialog(context, "提交成功！", "您的播主申请正在审核中，请关注您的个人消息", "确定", null, true, true);
                } else {
                    context.startActivity(new Intent(context, LiverApplyActivity.class));
                }
                break;
        }
    }
}
