/*
 * Lists the fans rank for one live session under a header row showing the list's deadline. setData
 * stores the star and live ids, passes them and the end time to the adapter, then POSTs a rank
 * request capped at 50 entries. A parsed response with result 1 replaces the list contents through
 * setSource. A failed request, an unparsable response or any other result code leaves the current
 * list unchanged.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LiveFansRankAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.bean.LiveRoomData;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LiveRankFragment extends IFBaseFragment {

    private ListView listView;
    private LiveFansRankAdapter mAdapter;
    private List<JsonLiveRank> ranks = new ArrayList<>();
    private TextView headerTextView;
    private String starId;
    private String liveId;

    @Override
    public void initView() {
        // The fragment's root view must itself be a ListView, or this cast fails.
        listView = (ListView) view;
        headerTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_live_rank_header,null);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listView.addHeaderView(headerTextView);
        mAdapter = new LiveFansRankAdapter(context,ranks, getActivity().findViewById(R.id.rl_container));
        listView.setAdapter(mAdapter);

        // Arguments must carry a JsonLiveBean under "DATA"; setData reads its fields without a
        // null check.
        JsonLiveBean bundle = (JsonLiveBean) getArguments().getSerializable("DATA");
        setData(bundle);
    }

    /**
     * Each call rebuilds the header text and sends a new request, so calling it again refreshes
     * the list for the given ids.
     */
    public void setData(JsonLiveBean bundle) {
        String endTime = bundle.endtime;
        headerTextView.setText("榜单截止时间："+ DateUtils.formatStringTimeToDate(endTime,"yyyy.MM.dd HH:mm:ss"));
        starId = bundle.if_starid;
        liveId = bundle.liveid;
        mAdapter.setId(starId, liveId, endTime);
        getRank();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_rank;
    }

    public void getRank(){
        // The request starts from the shared parameters built by ApiClient, then adds star id,
        // limit and live id.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("starid", starId);
        params.put("limit", 50);
        params.put("liveid", liveId);
        String url = "http://app.fanhub.example/index.php?m=live&c=api_2_6&a=get_rank";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                LiveRoomData mRank = GsonUtils.jsonToBean(responseString, LiveRoomData.class);
                // A null bean from bad JSON, or any result other than 1, skips the update.
                if (mRank != null && mRank.result == 1) setSource(mRank.data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }
        });
    }

    public void setSource(List<JsonLiveRank> mData){
        // A null list is ignored, while an empty list clears the rows. ranks is the same list the
        // adapter was built with; it is refilled in place and then handed to the adapter again.
        if(mData != null){
            ranks.clear();
            ranks.addAll(mData);
            mAdapter.setData(ranks);
        }
    }

}
