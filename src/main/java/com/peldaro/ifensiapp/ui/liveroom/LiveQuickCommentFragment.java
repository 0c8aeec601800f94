/*
 * Lists quick comments for the live room in a RecyclerView. They are loaded by a POST request
 * whose JSON reply refills the list behind the adapter. The Intent extra type picks the look: 0
 * switches to translucent dark backgrounds, light divider lines and a selector text color, and any
 * other value (default 1) keeps black text. The fragment closes its host LiveQuickCommentActivity
 * when the back area is tapped or a LiveQuickCommentMessageEvent arrives on the EventBus. It
 * registers for those events in initView and unregisters in onDestroyView.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LiveQuickCommentAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonLiveQuickComment;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间 发送快捷评论
 */

public class LiveQuickCommentFragment extends IFBaseFragment {
    private RecyclerView listView;
    private RelativeLayout rl_back;
    private String quickComment;
    protected static final String TAG = "LiveQuickCommentFragment";


    /**
     * The same list instance is handed to the adapter, and fillData refills it in place.
     */
    private List<String> quickComments = new ArrayList<>();
    private LiveQuickCommentAdapter mAdapter;
    /**
     * Set in getData; the cast requires the host to be a LiveQuickCommentActivity, and onClick and
     * the event handler use it to close the screen.
     */
    private LiveQuickCommentActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_qucik_comment;
    }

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
        // Registered here and unregistered in onDestroyView, so event delivery follows the life of
        // the view.
        EventBus.getDefault().register(this);
        listView = (RecyclerView) view.findViewById(R.id.qc_lv);
        listView.setLayoutManager(new LinearLayoutManager(context));
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
    }

    @Override
    public void setListener() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void getData() {
        activity = (LiveQuickCommentActivity) getActivity();
        int type = getActivity().getIntent().getIntExtra("type", 1);
        // Default text color, kept for any type other than 0.
        ColorStateList csl = ColorStateList.valueOf(getResources().getColor(R.color.TextColorBlack));
        if (type == 0) {
            csl = getResources().getColorStateList(R.color.tv_quick_wg_selector);
            ((TextView) view.findViewById(R.id.tv_comment_title)).setTextColor(Color.WHITE);
            int bgColor = Color.argb(0x66, 0, 0, 0);
            view.findViewById(R.id.rl_bg).setBackgroundColor(bgColor);
            int silveryColor = Color.argb(0x4c, 0, 0, 0);
            view.findViewById(R.id.rg_title).setBackgroundColor(silveryColor);
            listView.setBackgroundColor(silveryColor);
            int lineColor = Color.argb(0x33, 0xff, 0xff, 0xff);
            view.findViewById(R.id.vire_line).setBackgroundColor(lineColor);
            view.findViewById(R.id.list_line).setBackgroundColor(lineColor);
            // A 1x1 drawable in the line color becomes a one-pixel divider between rows.
            GradientDrawable divider = new GradientDrawable();
            divider.setColor(lineColor);
            divider.setSize(1, 1);
            DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(divider);
            listView.addItemDecoration(decoration);
            ((ImageView) view.findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_live_close_silvery);
        }
        // The adapter is built before the request is sent, so the reply in fillData has an adapter
        // to update.
        mAdapter = new LiveQuickCommentAdapter(context, quickComments, csl);
        listView.setAdapter(mAdapter);
        Logger.i(TAG + " , quickComment = " + quickComment);
        getComment();
    }

    public void getComment() {
        Logger.i(TAG + " , getComment");
        // Request parameters come from ApiClient.setSecDataToParams, and the reply is parsed in
        // onSuccess after the base handler has run.
        RequestParams params = ApiClient.setSecDataToParams();
        String url = "http://stream.example/live-api_3_2_4-quick_comment_data";
        ApiClient.getClientInstance().post(url, params,
                new BaseHttpResponseHandler(context, url, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        Logger.i(TAG + " responseString = " + responseString);
                        fillData(responseString);
                    }
                });
    }

    private void fillData(String jsonData) {
        JsonLiveQuickComment mJsonLiveQuickComment = GsonUtils.jsonToBean(jsonData, JsonLiveQuickComment.class);
        // A reply that fails to parse or has a result other than 1 leaves the current list
        // untouched.
        if (mJsonLiveQuickComment != null && mJsonLiveQuickComment.result == 1) {
            quickComments.clear();
            quickComments.addAll(mJsonLiveQuickComment.data);
            mAdapter.setData(quickComments);
        }

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so the host activity is finished from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.LiveQuickCommentMessageEvent event) {
        activity.finish();
    }
}
