/*
 * Shows the user's messages as a pull-to-refresh list, using requests with type 1. The start field
 * doubles as a mode flag: 1 asks for the first page by sending from=1 instead of an offset, and
 * pull-up moves on to offsets 15, 30 and so on. parseInfo merges each reply into itemMsgs and
 * shows tv_hint when the reply's from is 1; tapping that hint goes back to the first page and
 * reloads.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.SelfInfoAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.InfoGetMessage;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelfInfoFragment extends IFBaseFragment {
    private SelfInfoAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * 1 marks the first-page request; any other value is a real offset.
     */
    private int start = 1;

    private TextView tvHint;
    private List<InfoGetMessage.ItemSelfMsg> itemMsgs = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hint:
                // Clearing here empties the list at once, without waiting for the reply.
                start = 1;
                itemMsgs.clear();
                getData();
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_self_system_info;
    }

    @Override
    public void initView() {
        mListView = (PullToRefreshListView)view.findViewById(R.id.ptr_listview);
        tvHint = (TextView)view.findViewById(R.id.tv_hint);
        ((TextView)view.findViewById(R.id.tv_empty_hint)).setText("大杯具！还没有您的任何消息！");
        mListView.setEmptyView(view.findViewById(R.id.ll_empty));
        mAdapter = new SelfInfoAdapter(context, itemMsgs);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        tvHint.setOnClickListener(this);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Leaving first-page mode counts offsets from 0, so the first pull-up asks for 15
                // rather than 16.
                if(start == 1){
                    start = 0;
                }
                start += 15;
                getData();
            }
        });
    }

    @Override
    public void getData() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("type", 1);
        // Only the first-page request sends from; later pages send start instead.
        if(start == 1){
            params.put("from", "1");
        }else{
            params.put("start", start);
        }
        String postUrl = "http://member.app.example/member-api_3_2_4-message_show";
        ApiClient.getClientInstance().post(postUrl,params,new BaseHttpResponseHandler(context, postUrl, params){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Ended before parsing, so the indicator stops even when parsing yields null.
                mListView.onRefreshComplete();
                parseInfo(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Undoes a pull-up step and leaves the first-page marker 1 alone. For example, a
                // failed load at 30 returns start to 15, and a failed load at 15 sets it to 0.
                start = start > 1 ? start - 15 : start;
                mListView.onRefreshComplete();
            }
        });
    }

    protected void parseInfo(String responseString) {
        InfoGetMessage mResult = GsonUtils.jsonToBean(responseString, InfoGetMessage.class);
        if(mResult != null){
            if(mResult.result == 1){
                // First-page replies replace the list instead of adding to it.
                if(start == 1){
                    itemMsgs.clear();
                }
                if(mResult.from == 1){
                    tvHint.setVisibility(View.VISIBLE);
                }else{
                    tvHint.setVisibility(View.GONE);
                }
                itemMsgs.addAll(mResult.data);
                // itemMsgs is replaced by the list the helper returns, and that same list is
                // handed to the adapter.
                itemMsgs = CommonUtil.removeDuplicationWithList(itemMsgs);

                mAdapter.resetData(itemMsgs);
            }else{
                DialogUtil.getInstance().makeToast(context, mResult.error_msg);
            }
        }
    }
}
