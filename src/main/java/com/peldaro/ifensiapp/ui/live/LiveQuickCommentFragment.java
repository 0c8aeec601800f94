/*
 * Loads quick-comment strings from the server and lists them in a RecyclerView, closing the host
 * activity when the back area is tapped or a LiveQuickCommentMessageEvent arrives. getData keeps
 * the host activity, builds the adapter over the shared quickComments list and calls getComment. A
 * successful POST response goes to fillData, which replaces the list contents and hands them to
 * the adapter. EventBus registration in initView is paired with unregistration in onDestroyView.
 */
package com.peldaro.ifensiapp.ui.live;

import android.content.res.ColorStateList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LiveQuickCommentAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.JsonLiveQuickComment;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveQuickCommentFragment extends IFBaseFragment {

    protected static final String TAG = "LiveQuickCommentFragment";

    private LiveQuickCommentAdapter mAdapter;
    /**
     * Single list instance shared with the adapter; fillData changes its contents in place rather
     * than replacing it.
     */
    private List<String> quickComments = new ArrayList<>();
    private RecyclerView recyclerView;
    private String quickComment;
    /**
     * Assigned in getData, so onClick and the event handler depend on getData having run before
     * they are called.
     */
    private LiveQuickCommentActivity activity;
    private RelativeLayout rl_back;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                activity.finish();
                break;
        }
    }

    @Override
    public void initView() {
        // Must be matched by the unregister call in onDestroyView, or the bus keeps a reference to
        // the destroyed view.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.qc_lv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
    }

    @Override
    public void setListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void getData() {
        activity = (LiveQuickCommentActivity) getActivity();
        getActivity().getIntent().getIntExtra("type", 1);
        // A single-colour state list built from TextColorBlack, passed to the adapter for its
        // items.
        ColorStateList stateList = ColorStateList.valueOf(getResources().getColor(R.color.TextColorBlack));

        mAdapter = new LiveQuickCommentAdapter(context, quickComments, stateList);
        recyclerView.setAdapter(mAdapter);
        Logger.i(TAG + " , " + "quickComment = " + quickComment);
        getComment();
    }

    /**
     * 获取快捷留言
     */
    public void getComment() {
        Logger.i(TAG + " , " + "getComment");

        final String url = UrlClass.newInstance().getQuickCommmet();
        Map<String, String> paramsMap = ApiClient.getXXTParamsMap();
        // The failure callback is empty, so on a failed request the list keeps whatever it showed
        // before.
        OkHttp.getInstance().requestPost(url, paramsMap, new ResponseCallBack(context, url, paramsMap) {
            @Override
            public void onSuccess(int status, String responseString, int id) {
                Logger.i(TAG + " responseString = " + responseString);
                fillData(responseString);
            }

            @Override
            public void onFailure(int status, String responseString, Exception e, int id) {

            }
        });
    }

    /**
     * A null parse or an unsuccessful response leaves the list untouched. Otherwise
     * clear-then-addAll replaces the contents, so repeated loads do not append duplicates.
     */
    private void fillData(String repsonse) {

        JsonLiveQuickComment json = GsonUtils.jsonToBean(repsonse, JsonLiveQuickComment.class);
        if (json != null && json.isSuccess()) {
            quickComments.clear();
            quickComments.addAll(json.data);
            mAdapter.setData(quickComments);
        }
    }


    /**
     * Delivered on the main thread, so finishing the activity from here is done on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.LiveQuickCommentMessageEvent event) {
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super so that no event reaches this fragment once its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_qucik_comment;
    }
}
