/*
 * Shows a paged, pull-to-refresh list of the lives the user follows, and routes taps on them.
 * getData posts the current start offset and merges each page into mList, which the adapter built
 * in initView renders; pull-down resets the offset to 0 and pull-up adds 15. The follow icon opens
 * a confirm dialog, and its confirm button calls unfollow for the bean kept in mJsonLiveBean.
 * Tapping the broadcaster area opens the broadcaster's page, and tapping a row opens a live screen
 * that intentItem picks from the live's type, status and owner.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.SelfLiveList;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.liveroom.AddLiveActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveShootActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveWatchActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelfFollowLiveActivity extends IFBaseActivity {

    private PullToRefreshListView ptrListView;
    /**
     * Offset sent as "start" in the list request. It moves in steps of 15, is rolled back after a
     * failed page, and drops by one for each unfollowed live.
     */
    private int start;

    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
    /**
     * Backing rows for the adapter. A first-page load clears it, later pages append to it, and
     * after each merge it is replaced by the list that removeDuplicationWithList returns.
     */
    private List<JsonLiveBean> mList = new ArrayList<>();
    private IFBaseAdapter<JsonLiveBean> mAdapter;
    /**
     * Confirm dialog opened from the follow icon; it is kept so either dialog button can dismiss
     * it.
     */
    private Dialog mDialog;
    /**
     * Live picked by the last follow-icon tap; unfollow reads it after the user confirms.
     */
    private JsonLiveBean mJsonLiveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_follow_live);
    }

    @Override
    public void initView() {
        ptrListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);

        LinearLayout llEmpty = ((LinearLayout) findViewById(R.id.ll_empty));
        TextView textView = (TextView) llEmpty.findViewById(R.id.tv_empty_hint);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("直播");
        textView.setText("还没有任何直播哟");
        // The empty view shows the hint text while the adapter holds no rows.
        ptrListView.setEmptyView(llEmpty);
        mAdapter = new IFBaseAdapter<JsonLiveBean>(this, mList, R.layout.item_live) {
            @Override
            public void convert(final IFRecyViewHolder holder, JsonLiveBean t) {
                // Each bind first hides the identity, VIP and delete icons and shows the follow
                // and small status icons, so a recycled row does not keep badges bound for another
                // live; the branches below turn badges back on. The follow icon and the
                // broadcaster area both carry the bean as their tag and report clicks to this
                // activity's onClick.
                holder.setImageResource(R.id.iv_follow, R.drawable.ic_live_me_follwed)
                        .setHtmlText(R.id.tv_broader_time, "时间：<font color='#41D2BB'>" + DateUtils.getLiveTime(t.starttime) + "</font>")
                        .setVisible(R.id.iv_follow, true).setVisible(R.id.iv_identify, false).setVisible(R.id.iv_vip, false)
                        .setVisible(R.id.iv_delete, false).setVisible(R.id.iv_small_status, true)
                        .setText(R.id.tv_live_name, t.title).setImageUrl(R.id.iv_bg, t.image, options)
                        .setTag(R.id.iv_follow, t).setTag(R.id.rl_broader, t).setOnClickListener(R.id.iv_follow, SelfFollowLiveActivity.this)
                        .setOnClickListener(R.id.rl_broader, SelfFollowLiveActivity.this);
                BroaderInfo mBroaderInfo = t.bz_info;
                // Stays "0" when the live has no broadcaster info, so in that case the status 2
                // owner check compares the user id against "0".
                String memberId = "0";
                if (mBroaderInfo != null) {
                    memberId = mBroaderInfo.memberid;
                    holder.setImageUrl(R.id.iv_broader_headface, mBroaderInfo.headface, headfaceOptions)
                            .setText(R.id.tv_broader_name, mBroaderInfo.nick);

                    int identity = mBroaderInfo.getUseridentity();
                    int type = mBroaderInfo.getType();
                    // Broadcaster type 11 or 12 shows a fixed identity badge and skips the VIP
                    // check. Any other type shows the VIP badge when isvip is 1. Otherwise it
                    // shows an identity badge for useridentity 1 or 2 and leaves both badges
                    // hidden for other values.
                    switch (type) {
                        case 11:
                            holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_net_vip);
                            break;
                        case 12:
                            holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_net_teacher);
                            break;
                        default:
                            if (mBroaderInfo.getIsvip() == 1) {
                                holder.setVisible(R.id.iv_vip, true);
                            } else {
                                switch (identity) {
                                    case 1:
                                        holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_v_blue);
                                        break;
                                    case 2:
                                        holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_v_orange);
                                        break;
                                }
                            }
                            break;
                    }
                }

                int type = t.getType();

                // Type 3 is the value that intentItem treats as a phone live, so it gets the phone
                // device icon; every other type gets the camera icon.
                switch (type) {
                    case 3:
                        holder.setImageResource(R.id.iv_broader_device, R.drawable.ic_live_phone);
                        break;
                    default:
                        holder.setImageResource(R.id.iv_broader_device, R.drawable.ic_live_dv);
                        break;
                }

                int status = t.getStatus();

                // Statuses 1 and -3 share the advance marker and 3 gets the review marker. Status
                // 2 hides the small marker and shows the live icon, or the waiting icon when the
                // current user is the broadcaster. For example, status 2 with bz_info.memberid
                // equal to mInfo.getId() ends with ic_live_wait.
                switch (status) {
                    case 1:
                    case -3:
                        holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play).setImageResource(R.id.iv_small_status, R.drawable.ic_status_advance);
                        break;
                    case 3:
                        holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play).setImageResource(R.id.iv_small_status, R.drawable.ic_status_review);
                        break;
                    case 2:
                        holder.setImageResource(R.id.iv_status, R.drawable.ic_living).setVisible(R.id.iv_small_status, false);
                        if (mInfo.getId().equals(memberId)) {
                            holder.setImageResource(R.id.iv_status, R.drawable.ic_live_wait);
                        }
                        break;
                }

                if(t.isnew(mContext)){
                    holder.setVisible(R.id.iv_live_new, true);
                }else{
                    holder.setVisible(R.id.iv_live_new, false);
                }

                View convertView = holder.getConvertView();
                // The bean is stored on the row view under a resource id that serves only as a tag
                // key. This lets the click listener read the bean from the view it receives
                // without capturing the non-final parameter t.
                convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher, t);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonLiveBean mBean = (JsonLiveBean) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);

                        // A tap on a row that shows the new marker hides the marker and stores "0"
                        // in InfoConfig under "livenew" plus the live id, before the live is
                        // opened.
                        if(holder.getView(R.id.iv_live_new).getVisibility() == View.VISIBLE){
                            holder.setVisible(R.id.iv_live_new, false);
                            InfoConfig.setData(mContext, "livenew" + mBean.liveid, "0");
                        }

                        intentItem(mBean);
                    }
                });
            }
        };

        ptrListView.setAdapter(mAdapter);
    }

    /**
     * 跳转到直播详情
     *
     * @param mBean
     */
    private void intentItem(JsonLiveBean mBean) {
        // Only type 3 lives branch on owner and status; every other type opens LiveRoomActivity.
        // Every watch route passes live_from 12.
        if (mBean.getType() == 3) {
            String memberId = "";
            // A missing bz_info throws here and leaves memberId empty, so the live is handled as
            // someone else's and opened for watching.
            try {
                memberId = mBean.bz_info.memberid;
            } catch (Exception e) {
            }
            int status = mBean.getStatus();

            // The owner of a phone live goes to AddLiveActivity for status 1 or -3, back into the
            // shooting screen with is_unfinish_live for status 2, and to the watch screen for any
            // other status.
            if (memberId.equals(mInfo.getId())) {
                switch (status) {
                    case 1:
                    case -3:
                        Intent intent = new Intent();
                        intent.putExtra("add_type_key", "phone");
                        intent.putExtra("LiveBean", mBean);
                        openActivity(AddLiveActivity.class, intent);
                        break;

                    //已经开始
                    case 2:
                        Intent it = new Intent();
                        it.putExtra("is_unfinish_live", true);
                        it.putExtra("data", mBean);
                        openActivity(PhoneLiveShootActivity.class, it);

                        break;

                    default:
                        Intent intent2 = new Intent();
                        intent2.putExtra("liveid", mBean.liveid);
                        intent2.putExtra("live_from", 12);
                        openActivity(PhoneLiveWatchActivity.class, intent2);
                        break;
                }
            } else {
                Intent intent2 = new Intent();
                intent2.putExtra("liveid", mBean.liveid);
                intent2.putExtra("live_from", 12);
                openActivity(PhoneLiveWatchActivity.class, intent2);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("liveid", mBean.liveid);
            intent.putExtra("live_from", 12);
            openActivity(LiveRoomActivity.class, intent);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Pull-down restarts at offset 0 so that onSuccess clears the list first; pull-up moves on
        // by one page of 15.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                start += 15;
                getData();
            }
        });

    }

    @Override
    public void getData() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("start", start);
        String postUrl = "http://zhibo.app.example/live-api_3_2_4-get_my_gz";
        ApiClient.getClientInstance().post(postUrl, params, new BaseHttpResponseHandler(this, postUrl, params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                // A null parse result skips both the merge and the toast, but the refresh is still
                // ended below.
                SelfLiveList mResult = GsonUtils.jsonToBean(responseString, SelfLiveList.class);

                if (mResult != null) {
                    if (mResult.result == 1) {
                        // Offset 0 means a fresh load, so old rows are dropped before the page is
                        // appended. mList is then replaced by the list that
                        // removeDuplicationWithList returns, and that list goes to the adapter.
                        if (start == 0) {
                            mList.clear();
                        }
                        mList.addAll(mResult.data);
                        mList = CommonUtil.removeDuplicationWithList(mList);
                        mAdapter.resetData(mList);
                    } else {
                        showToast(mResult.errmsg);
                    }
                }
                // Runs whether or not the result is 1, so the pull indicator always stops after a
                // reply.
                ptrListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Undoes the 15 added by pull-up so the same page is asked for again, while offset
                // 0 stays 0. For example, a failed load at 30 sets start back to 15.
                start = start > 0 ? start - 15 : start;
                ptrListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_hint_cancel:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case R.id.btn_hint_sure:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (mJsonLiveBean != null) {
                    unfollow();
                }
                break;
            case R.id.iv_follow:
                // The dialog reports its buttons to this activity, which handles btn_hint_cancel
                // and btn_hint_sure above. The bean is stored here, before either button can be
                // tapped.
                mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "", "是否取消关注该直播？", "确定", this);
                mJsonLiveBean = (JsonLiveBean) v.getTag();
                break;
            case R.id.rl_broader:
                JsonLiveBean bean = (JsonLiveBean) v.getTag();
                // Opens the broadcaster's page only when the live has broadcaster info with a
                // non-empty member id.
                String id = bean.bz_info == null ? null : bean.bz_info.memberid;
                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent();
                    intent.putExtra("memberid", id);
                    intent.putExtra("broader_type", 0);
                    openActivity(BroaderInfoActivity.class, intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reached only from the confirm button, and only when mJsonLiveBean is non-null.
     */
    private void unfollow() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("liveid", mJsonLiveBean.liveid);
        String postUrl = "http://zhibo.app.example/live-api_3_2_4-cancel_guanzhu";
        ApiClient.getClientInstance().post(postUrl, params, new BaseHttpResponseHandler(this, postUrl, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        // One row fewer before the next offset means the next page should start
                        // one earlier. For example, after loading offset 15, one unfollow sets
                        // start to 14, so the next pull-up asks for 29. The toast below shows
                        // errmsg whatever the result.
                        if (mList.remove(mJsonLiveBean)) {
                            start--;
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    showToast(baseBean.errmsg);
                }
            }
        });
    }
}
