/*
 * Shows a fan team's members as a paged list, with no kick handling in this class. getData
 * requests one page for the team id taken from the arguments. A reply to page 0 replaces the rows,
 * later pages are appended, and the same members list is then handed to the adapter. The loading
 * listener sets page before each getData call, and a failed request moves page back by one.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.MembersAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.bean.JsonFollowList;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 普通成员Fragment
 */
public class MembersNormalFragment extends IFBaseFragment {
    // 广播成员界面
    private BroaderMembersActivity broaderMembersActivity;
    // 提示语
    private TextView tv_hasdatas;

    /**
     * Rows shown by the adapter; each reply adds to or replaces this list in place.
     */
    private List<JsonFans> members = new ArrayList<>();
    private XRecyclerView rcy_members;
    private MembersAdapter adapter;
    /**
     * Zero-based page sent as the page parameter.
     */
    private int page = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_members;
    }

    @Override
    public void initView() {
        // The cast throws ClassCastException unless the host is a BroaderMembersActivity.
        broaderMembersActivity = (BroaderMembersActivity) getActivity();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_members = (XRecyclerView) view.findViewById(R.id.rcy_members);
        rcy_members.setLayoutManager(layoutManager);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        defaultItemAnimator.setRemoveDuration(100);
        rcy_members.setItemAnimator(defaultItemAnimator);
        rcy_members.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Page 0 makes the next successful reply clear the old rows before adding.
                page = 0;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The next page's rows are appended to the current ones.
                page = page + 1;
                getData();
            }
        });

        tv_hasdatas = (TextView) view.findViewById(R.id.tv_hasdatas);
        // tv_hasdatas appears instead of the list while the list is empty.
        rcy_members.setEmptyView(tv_hasdatas);

        // No kick listener is passed here, unlike the manage screen.
        adapter = new MembersAdapter(context, members, 3);
        rcy_members.setAdapter(adapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void getData() {
        // This throws if the fragment was created without arguments; a missing key puts null into
        // the request map.
        String uniqueid = getArguments().getString("unique_id");
        TreeMap<String, Object> map = ApiClient.getLatestTreeMap();
        map.put("follow_unique_id", uniqueid);
        map.put("page", page);
        // The sorted map is turned by ApiClient into the query string added to the list URL.
        String params = ApiClient.getLatestEncryption(map);
        ApiClient.getClientInstance().get("http://api.fanapp.example/Fteam_member/m_list/?" + params,
                new BaseHttpResponseHandler(broaderMembersActivity, "http://api.fanapp.example/Fteam_member/m_list/?" + params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        // Closing the indicator first means it stops even for a reply that does
                        // not parse.
                        rcy_members.loadComplete();
                        JsonFollowList memberInfo = GsonUtils.jsonToBean(responseString, JsonFollowList.class);
                        if (memberInfo != null) {
                            // page is read on arrival, so a reply that follows a refresh clears
                            // the old rows before adding.
                            if (page == 0) {
                                members.clear();
                            }
                            // A null getData() adds no rows.
                            try {
                                if (memberInfo.getData() != null) {
                                    members.addAll(memberInfo.getData());
                                }
                                // 更新适配器
                                adapter.resetData(members);
                            } catch (Exception e) {}
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        rcy_members.loadComplete();
                        // Example: a load of page 3 fails and page becomes 2, so the next load
                        // more asks for 3 again. Page 0 is never lowered.
                        if (page > 0) {
                            page = page - 1;
                        }
                    }
                });
    }
}
