/*
 * Shows the live rooms the user follows in a pull-to-refresh list that is paged by an offset. The
 * offset grows by 15 on pull-up and goes back to 0 on pull-down. getData posts the offset and
 * merges the parsed page into mList, clearing the list first when the offset is 0, then hands the
 * list to the adapter; a failed request steps the offset back. Each row is bound from a
 * JsonLiveBean, and a tap leads to a watch screen, a broadcaster profile, or a confirm dialog.
 * Confirming sends an unfollow request for the bean saved at the follow-icon tap and, on success,
 * drops that bean from mList.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.app.Dialog;
import android.content.Intent;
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
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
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

/**
 * 用户关注直播厅
 */
public class SelfFollowLiveFragment extends IFBaseFragment {

    private PullToRefreshListView ptrListView;
    private IFBaseAdapter<JsonLiveBean> mAdapter;
    /**
     * Paging offset sent as "start"; 0 marks the first page and makes a successful load replace
     * the rows instead of appending to them.
     */
    private int start;
    /**
     * Confirmation dialog from the last follow-icon tap; both dialog buttons dismiss it.
     */
    private Dialog mDialog;
    /**
     * Live room picked for unfollowing at the follow-icon tap; the confirm button and unfollow's
     * success handler both read it later.
     */
    private JsonLiveBean mJsonLiveBean;
    private DisplayImageOptions options =
            DisplayOptionsUtil.getDefaultOptions();

    /**
     * Backing rows for the adapter; after each successful load this field is reassigned to the
     * result of removeDuplicationWithList, and unfollow edits whichever list the field holds at
     * that moment.
     */
    private List<JsonLiveBean> mList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_self_follow_live;
    }

    @Override
    public void getData() {
        // Shared request params from setSecDataToParams plus the current paging offset.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("start", start);
        ApiClient.getClientInstance().post("http://app.host.example/live-api_2_6-get_my_gz", params
                , new BaseHttpResponseHandler(context, "http://app.host.example/live-api_2_6-get_my_gz", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        SelfLiveList mResult = GsonUtils.jsonToBean(responseString, SelfLiveList.class);
                        if (null != mResult) {
                            if (mResult.result == 1) {
                                // On the first page the old rows are dropped, so a pull-down
                                // refresh replaces them rather than stacking a second copy; later
                                // pages append.
                                if (start == 0) {
                                    mList.clear();
                                }
                                mList.addAll(mResult.data);
                                mList = CommonUtil.removeDuplicationWithList(mList);
                                mAdapter.resetData(mList);
                            } else {
                                // Server reported failure: its errmsg is shown and the rows stay
                                // as they were.
                                DialogUtil.getInstance().makeToast(context, mResult.errmsg);
                            }
                        }
                        // Reached on every success path, including a body that does not parse, so
                        // the refresh indicator always stops.
                        ptrListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        // Undoes the pull-up step so the same page is requested next time; e.g. a
                        // failed pull-up from 15 to 30 puts start back to 15, while a failed first
                        // page stays at 0.
                        start = start > 0 ? start - 15 : start;
                        ptrListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void initView() {
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        LinearLayout llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        TextView tvHint = (TextView) llEmpty.findViewById(R.id.tv_empty_hint);
        tvHint.setText("还没有任何直播哟");
        ptrListView.setEmptyView(llEmpty);
        // convert runs for each visible row, so every view whose state depends on the item is set
        // explicitly here.
        mAdapter = new IFBaseAdapter<JsonLiveBean>(context, mList, R.layout.item_live_campaign) {
            @Override
            public void convert(final IFRecyViewHolder holder, JsonLiveBean t) {
                // Identity badge, delete icon and small status icon are hidden first because the
                // row view may be reused from another item; later branches turn them back on. The
                // bean is tagged on the follow icon and on the broadcaster area so that onClick
                // can read it back with getTag.
                holder.setImageResource(R.id.iv_follow, R.drawable.ic_live_me_follwed)
                        .setHtmlText(R.id.tv_broader_time, "时间：<font color='#41D2BB'>" + DateUtils.getLiveTime(t.starttime) + "</font>")
                        .setVisible(R.id.iv_identify, false)
                        .setVisible(R.id.iv_delete, false)
                        .setVisible(R.id.iv_small_status, false)
                        .setText(R.id.tv_live_name, t.title)
                        .setImageUrl(R.id.iv_bg, t.image, options)
                        .setTag(R.id.iv_follow, t)
                        .setTag(R.id.rl_broader, t)
                        .setOnClickListener(R.id.iv_follow, SelfFollowLiveFragment.this)
                        .setOnClickListener(R.id.rl_broader, SelfFollowLiveFragment.this);
                BroaderInfo mBroaderInfo = t.bz_info;
                if (mBroaderInfo != null) {
                    holder.setImageUrl(R.id.iv_broader_headface, mBroaderInfo.headface, headfaceOptions)
                            .setText(R.id.tv_broader_name, mBroaderInfo.nick);
                    String identity = mBroaderInfo.useridentity;
                    // Any identity other than "2" or "1" leaves the badge hidden, as reset above.
                    if (!TextUtils.isEmpty(identity)) {
                        //查看主播V身份，值为“1”则蓝v, 值为“2”则橙v
                        if (identity.equals("2")) {
                            holder.setVisible(R.id.iv_identify, true)
                                    .setImageResource(R.id.iv_identify, R.drawable.v_small_orange);
                        } else if (identity.equals("1")) {
                            holder.setVisible(R.id.iv_identify, true)
                                    .setImageResource(R.id.iv_identify, R.drawable.v_small_blue);
                        }
                    }
                }
                String type = t.type;
                // Type "3" gets the phone icon and any other non-empty type gets the DV icon; an
                // empty type sets no device icon.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("3")) {
                        //Phone直播
                        holder.setImageResource(R.id.iv_broader_device, R.drawable.ic_live_phone);
                    } else {
                        holder.setImageResource(R.id.iv_broader_device, R.drawable.ic_live_dv);
                    }
                }

                String status = t.status;
                //this.status标记后台状态,1 为直播看点，2 :直播中 ，其他 为直播回顾
                if (!TextUtils.isEmpty(status)) {
                    // A live row shows only the living icon; every other non-empty status shows
                    // the play icon and the small badge, the preview badge for "1" and the review
                    // badge otherwise.
                    if (status.equals("2")) {
                        holder.setImageResource(R.id.iv_status, R.drawable.ic_living);
                    } else {
                        holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play)
                                .setVisible(R.id.iv_small_status, true);
                        if (status.equals("1")) {
                            holder.setImageResource(R.id.iv_small_status, R.drawable.ic_status_advance);
                        } else {
                            holder.setImageResource(R.id.iv_small_status, R.drawable.ic_status_review);
                        }
                    }
                } else {
                    // No status at all: play icon only, and the small badge stays hidden.
                    holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play);
                }

                // createtime is read as epoch seconds, compared against currentTimeMillis()/1000.
                // The "new" badge shows when the age is at most 86,400 seconds and the value
                // stored under "livenew"+liveid is empty; e.g. now 1,000,000 and createtime
                // 950,000 give an age of 50,000, so the badge shows. A non-numeric createtime
                // lands in the catch and hides the badge.
                try {
                    long time = Long.parseLong(t.createtime);
                    if ((System.currentTimeMillis() / 1000 - time) <= 24 * 3600 && TextUtils.isEmpty(InfoConfig.getData(mContext, "livenew" + t.liveid, ""))) {
                        holder.setVisible(R.id.iv_live_new, true);
                    } else {
                        holder.setVisible(R.id.iv_live_new, false);
                    }
                } catch (Exception e) {
                    holder.setVisible(R.id.iv_live_new, false);
                }

                View convertView = holder.getConvertView();
                // setTag(int, Object) needs a key that is a resource id, so this drawable id
                // serves as a unique key for storing the bean on the row view.
                convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher, t);
                // A new listener is made on every bind, so the captured holder always belongs to
                // the row's current item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonLiveBean mBean = (JsonLiveBean) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                        // The first open clears the badge and stores "0" under the same key, so
                        // the age check above no longer shows it on later binds.
                        if (holder.getView(R.id.iv_live_new).getVisibility() == View.VISIBLE) {
                            holder.setVisible(R.id.iv_live_new, false);
                            InfoConfig.setData(mContext, "livenew" + mBean.liveid, "0");
                        }
                        // Type "3" opens the phone watch screen and anything else, null included,
                        // opens LiveRoomActivity; both get the liveid extra.
                        if ("3".equals(mBean.type)) {
                            Intent intent = new Intent(mContext, PhoneLiveWatchActivity.class);
                            intent.putExtra("liveid", mBean.liveid);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LiveRoomActivity.class);
                            intent.putExtra("liveid", mBean.liveid);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        };
        ptrListView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        // Pull-down restarts at offset 0; pull-up advances by the page size of 15, which getData's
        // onFailure reverses.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = start + 15;
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_broader:
                JsonLiveBean bean = (JsonLiveBean) v.getTag();
                // The profile opens only when the bean has bz_info with a non-empty memberid;
                // otherwise the tap does nothing.
                String id = bean.bz_info != null ? bean.bz_info.memberid : null;
                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent(context, BroaderInfoActivity.class);
                    intent.putExtra("memberid", id);
                    context.startActivity(intent);
                }
                break;
            case R.id.btn_hint_cancel:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case R.id.btn_hint_sure:
                // Confirm closes the dialog and unfollows the pending bean, if a follow-icon tap
                // saved one.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (mJsonLiveBean != null) {
                    unfollow();
                }
                break;
            case R.id.iv_follow:
                // This fragment is passed as the dialog's click listener; the cancel and confirm
                // cases above handle its buttons.
                mDialog = DialogUtil.getInstance().showVeryfyDialog(context, "", "是否取消关注该直播？", "确定", this);
                mJsonLiveBean = (JsonLiveBean) v.getTag();
                break;
        }
    }

    /**
     * Posts the liveid of mJsonLiveBean. On result 1 that bean is removed from mList and the
     * adapter is refreshed; errmsg is toasted whenever the body parses, whether the request
     * succeeded or not.
     */
    private void unfollow() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("liveid", mJsonLiveBean.liveid);
        ApiClient.getClientInstance().post("http://app.host.example/live-api_2_7-cancel_guanzhu", params
                , new BaseHttpResponseHandler(context, "http://app.host.example/live-api_2_7-cancel_guanzhu", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.result == 1) {
                                mList.remove(mJsonLiveBean);
                                mAdapter.notifyDataSetChanged();
                            }
                            DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
                        }
                    }
                });
    }
}
