/*
 * Shows a paged, pull-to-refresh list of the topics the user launched, with the same
 * offset-in-steps-of-15 paging as the joined-topics list. Pull-down resets `start` to 0 and
 * replaces the list. Pull-up adds 15 and appends. A failure steps the offset back. The write
 * button routes by ConstantValues.ADMINGROUP_ID: when it is empty it returns to MainActivity with
 * index 4; otherwise it copies the id into the global ConstantValues.GROUPID and opens
 * FansActivity with index 1 and type 1. Any non-success result shows the server's error message as
 * a toast.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.SelfTopicAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.SelfTopicResult;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.ui.fans.FansTopicDetailActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我发起的话题
 *
 */
public class LaunchTopicFragment extends IFBaseFragment {

    /**
     * Row click handling treats position 0 as a header and reads mSourceData at position - 1.
     */
    private PullToRefreshListView mListView;

    private SelfTopicAdapter mAdapter;

    /**
     * Shared with the adapter; replaced by the deduplicated list after each successful load.
     */
    private List<SelfTopicResult.SelfTopic> mSourceData = new ArrayList();

    /**
     * Offset of the next page request; 0 means replace, any other value means append.
     */
    private int start = 0;

    /**
     * Assigned in initView, so setListener must run after it to attach the click listener.
     */
    private Button mBtnWrite;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_self_launch_topic;
    }

    @Override
    public void onClick(View v) {
        // Only the write button is handled; any other view id falls through to the empty default.
        switch (v.getId()){
            case R.id.btn_write:
                // TextUtils.isEmpty is true for both null and "", so either case routes back to
                // MainActivity.
                if (TextUtils.isEmpty(ConstantValues.ADMINGROUP_ID)) {
                    Intent intent = new Intent(context, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity instance forward and
                    // finishes the activities stacked above it, rather than adding a new copy on
                    // top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index",4);
                    context.startActivity(intent);
                }else {
                    // The global group id is overwritten before FansActivity starts, so it holds
                    // the admin group id from this point on.
                    ConstantValues.GROUPID = ConstantValues.ADMINGROUP_ID;
                    Intent intent = new Intent(context, FansActivity.class);
                    intent.putExtra("index", 1);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
                break;

            default:break;
        }
    }

    @Override
    public void initView() {
        mListView = (PullToRefreshListView)view.findViewById(R.id.ptr_listview);
        mListView.setEmptyView(view.findViewById(R.id.rl_empty));
        mBtnWrite = (Button)view.findViewById(R.id.btn_write);
        mAdapter = new SelfTopicAdapter(context, mSourceData);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        // The fragment itself is the click listener, which routes to onClick above.
        mBtnWrite.setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offset 0 makes the next success clear the list before adding rows.
                start = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances one page of 15, e.g. from 0 to 15.
                start = start + 15;
                getData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0){
                    SelfTopicResult.SelfTopic topic = mSourceData.get(position -1);
                    // Status -2 marks a deleted topic; only a toast is shown and no screen opens.
                    if (topic.status == -2){
                        DialogUtil.getInstance().makeToast(context, "管理猿删除辣");
                    }else {
                        String huatiid = topic.id;
                        String groupid = topic.groupid;
                        Intent intent = new Intent(context, FansTopicDetailActivity.class);
                        intent.putExtra("huatiid", huatiid);
                        context.startActivity(intent);

                    }
                }
            }
        });
    }

    @Override
    public void getData() {
        // Shared base parameters from ApiClient, plus the paging offset.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("start", start);
        ApiClient.getClientInstance().post("http://member.app.example/member-api_3_2_4-get_topic_index", params, new BaseHttpResponseHandler(context, "http://member.app.example/member-api_3_2_4-get_topic_index", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // When the response cannot be parsed, nothing below runs.
                SelfTopicResult mResult = GsonUtils.jsonToBean(responseString, SelfTopicResult.class);
                if (mResult != null){
                    if(mResult.result == 1){
                        // The first page replaces the old rows; later pages are appended.
                        if(start == 0)
                            mSourceData.clear();
                        mSourceData.addAll(mResult.data);
                        // Reassigned to the deduplicated list, which is then passed to the
                        // adapter.
                        mSourceData = CommonUtil.removeDuplicationWithList(mSourceData);
                    }else {
                        // Every non-success result shows the server's error text.
                        DialogUtil.getInstance().makeToast(context, mResult.errmsg);
                    }
                    // Reset for both result codes, keeping the adapter in step with mSourceData.
                    mAdapter.resetData(mSourceData);
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Steps back one page so a retry asks for the same offset, e.g. 15 becomes 0; 0
                // stays 0.
                start = start>0?start-15:start;
                mListView.onRefreshComplete();
            }
        });
    }
}
