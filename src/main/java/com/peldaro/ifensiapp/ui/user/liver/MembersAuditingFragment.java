/*
 * Lists members waiting for review in a paged XRecyclerView and lets each row be approved or
 * ignored. Page numbers start at 0: pull-down resets to 0 and load-more adds 1. getRefreshData
 * fetches that page, and parseResult replaces or appends rows in auResults and sets the
 * empty-state text. Row callbacks call auditMembers with the row's position, and a successful
 * reply removes that row in place. Both requests build their query string from a TreeMap with
 * getLatestEncryption and send it with GET.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.MembersAuditingAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.MembersAuResult;
import com.peldaro.ifensiapp.callback.MemberStateClickListener;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class MembersAuditingFragment extends IFBaseFragment {


    private MembersAuditingAdapter adapter;
    /**
     * The host activity. initView casts getActivity to this type, so the fragment only works
     * inside BroaderMembersActivity.
     */
    private BroaderMembersActivity broaderNInfoActivity;
    private XRecyclerView rcy_members;
    private TextView tv_hasdatas;
    /**
     * Rows shown by the adapter. Both paging in getRefreshData and removals in auditMembers edit
     * this list in place.
     */
    private List<MembersAuResult.AuditingL> auResults=new ArrayList<>();
    /**
     * Zero-based page index sent with each list request.
     */
    int page=0;

    @Override
    public  int getLayoutId(){
        return R.layout.fragment_members;
    }

    @Override
    public void initView() {
        broaderNInfoActivity = (BroaderMembersActivity) getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_members= (XRecyclerView) view.findViewById(R.id.rcy_members);
        rcy_members.setLayoutManager(layoutManager);
        int spaceInPixels = this.getResources().getDimensionPixelSize(R.dimen.dp1);
        // Gap of the dp1 dimension between rows.
        rcy_members.addItemDecoration(new SpaceItemDecoration(spaceInPixels,1));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // A short remove animation, so an audited row disappears quickly.
        itemAnimator.setRemoveDuration(100);
        rcy_members.setItemAnimator(itemAnimator);
        tv_hasdatas= (TextView) view.findViewById(R.id.tv_hasdatas);

        adapter = new MembersAuditingAdapter(broaderNInfoActivity, auResults, R.layout.item_members_auditing, new MemberStateClickListener() {
            @Override
            public void through(String unique_id, int position) {
                auditMembers(1, unique_id, position);
            }

            @Override
            public void ignore(String unique_id, int position) {
                auditMembers(2, unique_id, position);
            }
        });
        rcy_members.setAdapter(adapter);

        rcy_members.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page=0;
                getRefreshData();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request; onFailure undoes it.
                page++;
                getRefreshData();
            }
        });

    }




    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void getData() {
       getRefreshData();
    }


    /**
     * 通过或者忽略成员
     * @param check 1 通过 , 2 忽略
     */
    private void auditMembers(int check, final String unique_id, final int position) {
        TreeMap<String, Object> treeMap = ApiClient.getLatestTreeMap();
        treeMap.put("check_unique_id", unique_id);
        treeMap.put("check", check);
        String params = ApiClient.getLatestEncryption(treeMap);
        ApiClient.getClientInstance().get("http://team.api.example/Fteam_member/follow_check/?" + params, new BaseHttpResponseHandler(context, "http://team.api.example/Fteam_member/follow_check/?",params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean result = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // The position guard covers the list having changed since the row was bound, for
                // example a refresh that shrank it. In that case neither the list nor a message is
                // touched.
                if (result != null && auResults!=null && auResults.size()>0 && position<auResults.size()){
                    if (result.result == 1) {
                        auResults.remove(position);
                        // XRecyclerView counts its header views in adapter positions, so the data
                        // index is shifted. For example, data row 0 under one header is item 1.
                        adapter.notifyItemRemoved(position+rcy_members.getHeaderViewsCount());
                        // Rebinds the rows from the first data item on, so rows below the removed
                        // one get their new positions. Otherwise a later click could pass a stale
                        // index.
                        adapter.notifyItemRangeChanged(rcy_members.getHeaderViewsCount(),auResults.size());
                    }
                    // The server message is shown whether the audit succeeded or not.
                    DialogUtil.getInstance().makeToast(context, result.errmsg);
                }
            }
        });
    }



    private void getRefreshData() {
        TreeMap<String, Object> treeMap = ApiClient.getLatestTreeMap();
        treeMap.put("page", page);
        String params = ApiClient.getLatestEncryption(treeMap);
        ApiClient.getClientInstance().get("http://team.api.example/Fteam_member/waitcheck_list/?" + params, new BaseHttpResponseHandler(broaderNInfoActivity, "http://team.api.example/Fteam_member/waitcheck_list/?" + params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseResult(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Rolls back a failed load-more so the same page is requested next time. Page 0
                // stays 0.
                if (page>0){
                    page--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so both indicators are stopped
                // whichever gesture started the request.
                rcy_members.refreshComplete();
                rcy_members.loadComplete();
            }
        });
    }



    private void parseResult(String responseString) {
        MembersAuResult mResult= GsonUtils.jsonToBean(responseString, MembersAuResult.class);
        if (mResult!=null){
            if (mResult.result==1){
                // A null list returns before the empty text, the rows or the adapter are touched.
                if (mResult.data.list==null) {
                    return;
                }
                // The empty text is set when a first page comes back empty, or when nothing is
                // loaded yet. For example, a load-more on page 2 that returns no rows while 20
                // rows are shown clears the text instead.
                if (mResult.data.list.size()<=0 && (page==0 || auResults.size()<=0)){
                    tv_hasdatas.setText("还没有任何成员哦");
                }else {
                    tv_hasdatas.setText("");
                }
                // Page 0 replaces the rows; other pages append.
                if (page==0){
                    auResults.clear();
                }
                try {
                    auResults.addAll(mResult.data.list);
                    adapter.resetData(auResults);
                }catch (Exception e){

                }
                // Visibility follows the whole list, not the last page, so an empty later page
                // keeps the hint hidden.
                if (auResults.size()<=0){
                    tv_hasdatas.setVisibility(View.VISIBLE);
                }else {
                    tv_hasdatas.setVisibility(View.GONE);
                }
            }
            // Runs for any parsed reply, so a non-1 result still pushes the current rows to the
            // adapter.
            if (adapter!=null){
                adapter.resetData(auResults);
            }
        }else {
            // A reply that cannot be parsed shows the empty text and makes it the list's empty
            // view.
            tv_hasdatas.setText("还没有任何成员哦");
            rcy_members.setEmptyView(tv_hasdatas);
        }

    }


}
