/*
 * Shows the user's live entries in a pull-to-refresh list and lets each one be deleted. The list
 * is paged by an offset, start, that grows by 15 on each pull-up and resets to 0 on pull-down.
 * getData posts that offset and merges the reply into mSource. Deleting takes two clicks: the
 * row's delete icon stores its row in curBean and opens a confirm dialog, and confirming posts the
 * delete for curBean and removes it from the list on success. The row icons, the back button and
 * the dialog buttons are all handled in onClick.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.SelfLiveList;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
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

public class LiveManageActivity extends IFBaseActivity {

    private PullToRefreshListView mListView;
    /**
     * Backing list for the adapter. getData replaces it with the de-duplicated list and hands that
     * to resetData, while a successful delete removes from it directly.
     */
    private List<JsonLiveBean> mSource = new ArrayList<>();
    private IFBaseAdapter<JsonLiveBean> mAdapter;

    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();

    /**
     * Offset of the next page request. Each successful delete lowers it by one, so the next
     * pull-up does not skip the item that moved into the removed slot. For example, after loading
     * offsets 0 and 15 it is 15; one delete makes it 14, and the next pull-up asks for 29.
     */
    private int start;
    private String memberId;

    private Dialog mDialog;
    /**
     * Row waiting for confirmation: set by the delete icon and read when the confirm button is
     * pressed.
     */
    private JsonLiveBean curBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_manage);
        // memberId is only sent with deletes, as anchorid.
        memberId = mInfo.getId();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // The row object was attached to the icon as its tag in convert.
                JsonLiveBean mBean = (JsonLiveBean) v.getTag();
                curBean = mBean;
                // This activity is passed as the dialog's click listener, so the dialog's buttons
                // are expected to arrive as the btn_hint cases below. mDialog must be set here
                // before those cases can dismiss it.
                mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "", "确定删除么？", "确认", this);
                break;
            case R.id.btn_hint_cancel:
                mDialog.dismiss();
                break;
            case R.id.btn_hint_sure:
                mDialog.dismiss();
                RequestParams params = ApiClient.setSecDataToParams();
                params.put("liveid", curBean.liveid);
                params.put("anchorid", memberId);
                ApiClient.getClientInstance().post("http://live.api.example/live-anchor_3_2_4-live_del", params, new BaseHttpResponseHandler(this, "http://live.api.example/live-anchor_3_2_4-live_del", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.result == 1) {
                                // start is lowered only if the row was still in the list, so
                                // confirming the same row twice does not shift the offset twice.
                                if (mSource.remove(curBean)) {
                                    start--;
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            // The server message is shown for both success and failure results.
                            showToast(baseBean.errmsg);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new IFBaseAdapter<JsonLiveBean>(this, mSource, R.layout.item_live) {
            @Override
            public void convert(IFRecyViewHolder holder, JsonLiveBean t) {
                // Rows are recycled, so every visibility is set explicitly here. The status icon
                // is hidden first and shown again below only for status 1 or 3.
                holder.setHtmlText(R.id.tv_time, "时间：<font color='#41D2BB'>" + DateUtils.getLiveTime(t.starttime) + "</font>")
                        .setVisible(R.id.rl_broader, false)
                        .setVisible(R.id.rl_time, true)
                        .setVisible(R.id.iv_small_status, false)
                        .setText(R.id.tv_live_name, t.title)
                        .setImageUrl(R.id.iv_bg, t.image, options)
                        .setTag(R.id.iv_delete, t)
                        .setOnClickListener(R.id.iv_delete, LiveManageActivity.this)
                        .setVisible(R.id.iv_delete, true);
                int status = t.getStatus();
                if (status == 1) {
                    holder.setVisible(R.id.iv_small_status, true).setImageResource(R.id.iv_small_status, R.drawable.ic_status_advance);
                } else if (status == 3) {
                    holder.setVisible(R.id.iv_small_status, true).setImageResource(R.id.iv_small_status, R.drawable.ic_status_review);
                }
            }
        };
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up moves to the next page of 15.
                start += 15;
                getData();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 0;
                getData();
            }
        });

    }

    @Override
    public void getData() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("start", start);
        ApiClient.getClientInstance().post("http://live.api.example/live-anchor_3_2_4-member_live", params, new BaseHttpResponseHandler(this, "http://live.api.example/live-anchor_3_2_4-member_live", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                SelfLiveList mResult = GsonUtils.jsonToBean(responseString, SelfLiveList.class);
                if (mResult != null) {
                    if (mResult.result == 1) {
                        // start 0 means a pull-down, so the old rows are dropped before the first
                        // page is added. Later pages are appended and then de-duplicated, which
                        // drops rows repeated across page boundaries.
                        if (start == 0) {
                            mSource.clear();
                        }
                        mSource.addAll(mResult.data);
                        // mSource is replaced by the returned list, which is why resetData is
                        // called with it rather than a plain notify.
                        mSource = CommonUtil.removeDuplicationWithList(mSource);
                        mAdapter.resetData(mSource);
                    } else {
                        showToast(mResult.errmsg);
                    }
                }
                // The refresh indicator is stopped even when the body cannot be parsed.
                mListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Undoes the page step of a failed pull-up, so 30 goes back to 15. At 0 it stays
                // 0.
                start = start > 0 ? start - 15 : start;
                mListView.onRefreshComplete();
            }
        });
    }
}
