/*
 * Lists the members of a fan team in a paged XRecyclerView and lets the host screen remove one.
 * getData fetches one page of members for the team id from the fragment arguments, then either
 * replaces the rows (page 0) or appends them. The loading listener sets the page before each call.
 * A kick posts a removal request. When the reply reports success, parseResult drops that member
 * from the members list and notifies the adapter. The members list and the page counter are the
 * state shared by the loading listener, the reply handlers and parseResult.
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
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.bean.JsonFollowList;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 所有成员Fragment
 */
public class MembersManageFragment extends IFBaseFragment {

    // 广播成员界面
    private BroaderMembersActivity broaderNInfoActivity;
    // 提示语
    private TextView tv_hasdatas;

    /**
     * The list given to the adapter; loads and kicks change it in place and then notify the
     * adapter.
     */
    private List<JsonFans> members = new ArrayList<>();
    private XRecyclerView rcy_members;
    private MembersAdapter adapter;
    /**
     * Zero-based page number sent with each list request.
     */
    private int page = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_members;
    }

    @Override
    public void initView() {
        tv_hasdatas = (TextView) view.findViewById(R.id.tv_hasdatas);
        // The host must be a BroaderMembersActivity, or this cast throws ClassCastException; it
        // also serves as the context for the kick request.
        broaderNInfoActivity = (BroaderMembersActivity) getActivity();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_members = (XRecyclerView) view.findViewById(R.id.rcy_members);
        rcy_members.setLayoutManager(layoutManager);

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // A kicked row takes 100 ms to animate out of the list.
        defaultItemAnimator.setRemoveDuration(100);

        // tv_hasdatas is shown in place of the list while the list has no rows.
        rcy_members.setEmptyView(tv_hasdatas);
        rcy_members.setItemAnimator(defaultItemAnimator);

        // The adapter calls this listener with a member's unique id and row index; the id goes to
        // the server, and the index is used only to pick the member object.
        adapter = new MembersAdapter(context, members, 4, new OnKickMembersListener() {
            @Override
            public void onKick(String uniqueId, final int position) {
                // The object is kept rather than the index because a refresh or another kick can
                // shift rows before the reply arrives; an index outside the list leaves kicked
                // null.
                final JsonFans kicked = position >= 0 && position < members.size() ? members.get(position) : null;
                HashMap<String, Object> map = ApiClient.getNewParamsMap();
                map.put("remove_unique_id", uniqueId);
                String requrl = "http://api.fanapp.example/Fteam_member/remove_follow/";
                // ApiClient builds the POST body from the map, with the host activity as context.
                RequestParams params = ApiClient.getNativeRsaParams(broaderNInfoActivity, map);
                ApiClient.getClientInstance().post(requrl, params, new BaseHttpResponseHandler(broaderNInfoActivity,
                        requrl, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        // The kicked member is looked up again when the answer arrives. parseResult
                        // decides from the server's answer whether to remove it.
                        parseResult(responseString, members.indexOf(kicked));
                    }
                });
            }
        });
        rcy_members.setAdapter(adapter);
        rcy_members.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Starting over at page 0 makes the success handler clear the old rows before
                // adding the new ones.
                page = 0;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Moves to the next page, whose rows are appended; a failed request moves page
                // back again.
                page = page + 1;
                getData();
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
        // 获取粉团unique_id
        String uniqueid = getArguments().getString("unique_id");
        TreeMap<String, Object> map = ApiClient.getLatestTreeMap();
        map.put("follow_unique_id", uniqueid);
        map.put("page", page);
        String params = ApiClient.getLatestEncryption(map);
        // The page this request asked for, kept so the failure handler can tell whether page has
        // moved on since.
        final int requestPage = page;
        ApiClient.getClientInstance().get("http://api.fanapp.example/Fteam_member/m_list/?" + params,
                new BaseHttpResponseHandler(broaderNInfoActivity, "http://api.fanapp.example/Fteam_member/m_list/?",
                        params) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        // The loading indicator is closed before parsing, so it also stops when
                        // the reply cannot be parsed.
                        rcy_members.loadComplete();
                        JsonFollowList memberInfo = GsonUtils.jsonToBean(responseString, JsonFollowList.class);
                        // A reply that does not parse leaves the current rows as they are.
                        if (memberInfo != null) {
                            // page is read when the reply arrives, so 0 here means the latest
                            // request came from a refresh and the old rows are dropped first.
                            if (page == 0) {
                                members.clear();
                            }
                            // If getData() returns null, nothing is added and the adapter is still
                            // updated.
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
                        // Only a load-more that is still current is rolled back. Example: page 2,
                        // load more sets 3, the request fails, and page goes back to 2, so the
                        // next load more asks for 3 again. If a refresh has set page to 0
                        // meanwhile, 0 != 3 and page stays 0. A failed page 0 is never changed.
                        if (requestPage > 0 && page == requestPage) {
                            page = requestPage - 1;
                        }
                        rcy_members.loadComplete();
                    }
                });
    }

    /**
     * Removes the row only when the reply parses, its result is 1, and position lies inside the
     * list. A position of -1 from indexOf, for example when a refresh has already cleared that
     * member, is skipped.
     */
    private void parseResult(String responseString, int position) {
        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (baseBean != null && baseBean.result == 1) {
            if (members != null && members.size() > 0 && position >= 0 && position < members.size()) {
                members.remove(position);
                // Adapter positions count the header rows above the members: with one header,
                // member index 2 is reported as position 3.
                adapter.notifyItemRemoved(position + rcy_members.getHeaderViewsCount());
                // Rebinds every member row from the first one after the headers, so rows below the
                // removed one are bound again at their shifted positions.
                adapter.notifyItemRangeChanged(rcy_members.getHeaderViewsCount(), members.size());
            }
        }
    }

    /**
     * Implemented in initView and passed to MembersAdapter; position is the member's index in
     * members.
     */
    public interface OnKickMembersListener {
        void onKick(String uniqueId, int position);
    }
}
