/*
 * Shows a live room's comment feed in a RecyclerView, keeping at most the 30 newest entries in
 * commentList. onActivityCreated posts the room's liveid to the comment endpoint, loads the
 * returned history and scrolls to the bottom. Later entries arrive through addComment or
 * addContent, which append an entry, trim the oldest and hide the empty placeholder.
 * refreshAdapter then resubmits the list 500 ms later unless the caller passes isPostDelayed true.
 * The adapter's convert draws each row according to its type code, and the load callback and add
 * methods rely on mAdapter, llEmpty and llComment set in initView.
 */
package com.peldaro.ifensiapp.ui.live;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.JsonLiveDefaultComment;
import com.peldaro.ifensiapp.bean.LiveRoomData;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.common.WrapContentLinearLayoutManager;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LiveCommentFragment extends IFBaseVFragment {

    private LiveRoomActivity activity;
    private RecyclerView llComment;
    /**
     * Newest entries go to the end and the oldest leave from the front, capped at 30 entries.
     */
    private LinkedList< LiveRoomData > commentList = new LinkedList<>();
    private IFBaseRecyclerAdapter< LiveRoomData > mAdapter = null;
    private LinearLayout llEmpty;
    /**
     * Used by refreshAdapter; the initial load posts its scroll on a separate new Handler.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_comment;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initView() {
        activity = (LiveRoomActivity) getActivity();

        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        llComment = (RecyclerView) view.findViewById(R.id.lv_comment);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        llComment.setLayoutManager(layoutManager);

        // The adapter is built on commentList itself, so notifyDataSetChanged after the initial
        // load shows the list's current contents.
        mAdapter = new IFBaseRecyclerAdapter< LiveRoomData >(context, commentList, R.layout.item_live_comment){
            @Override
            public void convert(IFRecyViewHolder ifRecyViewHolder, LiveRoomData liveRoomData, int position) {
                if(liveRoomData == null){
                    return;
                }
                ifRecyViewHolder.setText(R.id.tv_time , DateUtils.formatStringTimeToDate(liveRoomData.send_time , "HH:mm"))
                        .setText(R.id.tv_uname , liveRoomData.getUsername())
                        .setVisible(R.id.iv_rank , false)
                        .setVisible(R.id.iv_yy , false)
                        .setVisible(R.id.iv_gift , false)
                        .setVisible(R.id.tv_combo , false)
                ;
                final int combo = liveRoomData.getCombo();
                int type = liveRoomData.getType();

                // Type codes not listed below leave the comment text unset for this row.
                switch (type){
                    //普通弹幕，用户填写的内容
                    case 2 :
                    case 20007:
                        ifRecyViewHolder.setHtmlText(R.id.tv_comment , "<font color='#333333'>" + liveRoomData.min_content + "</font>");
                        break;
                    //礼物
                    case 20008:
                        // The gift name and thumbnail come from activity.getGiftById using the
                        // entry's gift id, looked up twice in this case.
                        String tempgname = "<font color='#41d2bb'>" + activity.getGiftById(liveRoomData.getGift_id()).gname + "</font>";
                        String tempStar = liveRoomData.getStarname();
                        String temp;

                        // With a star name the text reads "赠送给 <star> <gift>", otherwise "赠送了
                        // <gift>"; a combo of 3 shows " X 3" beside the gift icon.
                        if (!TextUtils.isEmpty(tempStar)) {
                            temp = "<font color='#41d2bb'>赠送给 </font>" +
                                    "<font color='#333333'>" + tempStar + " </font>";
                        } else {
                            temp = "<font color='#41d2bb'>赠送了 </font>";
                        }
                        temp = temp + tempgname;
                        ifRecyViewHolder.setHtmlText(R.id.tv_comment, temp)
                                .setVisible(R.id.iv_gift , true)
                                .setImageUrl(LiveCommentFragment.this.context , R.id.iv_gift , activity.getGiftById(liveRoomData.getGift_id()).thumb)
                                .setVisible(R.id.tv_combo , true)
                                .setText(R.id.tv_combo , " X " + combo)
                        ;
                        break;

                    // 应援
                    case 20011:
                        // Support rows show the star name, the support icon and the combo count,
                        // for example " X 5".
                        String starName = liveRoomData.getStarname();
                        temp = "<font color='#41d2bb'>应援了 </font>" +
                                "<font color='#333333'>" + starName + "</font>";
                        ifRecyViewHolder.setHtmlText(R.id.tv_comment , temp)
                                .setVisible(R.id.iv_yy , true)
                                .setVisible(R.id.tv_combo , true)
                                .setText(R.id.tv_combo , " X " + combo);
                        break;
                    // 晋升至第几名，显示抢位图标
                    case 20010:
                        // Types 20010 and 20009 share the same "晋升 至 第N名" text, with N taken from
                        // getPaiming, and differ only in the rank icon.
                        ifRecyViewHolder.setHtmlText(R.id.tv_comment , "<font color='#41d2bb'>晋升</font>" +
                                "<font color='#333333'> 至 </font>" +
                                "<font color='#41d2bb'>第" + liveRoomData.getPaiming() + "名</font>")
                        .setImageResource(R.id.iv_rank , R.drawable.ic_comment_rob)
                        .setVisible(R.id.iv_rank , true);
                        break;
                    // 晋升至第几名，显示踢出图标
                    case 20009:
                        ifRecyViewHolder.setHtmlText(R.id.tv_comment , "<font color='#41d2bb'>晋升</font>" +
                                "<font color='#333333'> 至 </font>" +
                                "<font color='#41d2bb'>第" + liveRoomData.getPaiming() + "名</font>")
                                .setImageResource(R.id.iv_rank , R.drawable.ic_comment_kick)
                                .setVisible(R.id.iv_rank , true);
                    break;
                }
            }
        };

        llComment.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The room id comes from the hosting activity's intent extra "liveid".
        String liveid = getActivity().getIntent().getStringExtra("liveid");

        String url = UrlClass.newInstance().getLiveComment();
        Map< String, String > map = ApiClient.getNewParamsMap();
        map.put("liveid", liveid);
        // The parameter map is replaced by its encrypted form before posting.
        map = ApiClient.getRsaEncryption(map);
        OkHttp.getInstance().requestPost(url, map, new ResponseCallBack(context, url, map){
            @Override
            public void onSuccess(int statusCode, String content, int ifRequestCode) {
                JsonLiveDefaultComment jsonLiveDefaultComment = GsonUtils.jsonToBean(content, JsonLiveDefaultComment.class);

                // A null parse result, an unsuccessful response or an empty data list leaves the
                // list and placeholder as they were.
                if (jsonLiveDefaultComment != null && jsonLiveDefaultComment.isSuccess()) {
                    List< LiveRoomData > data = jsonLiveDefaultComment.getData();
                    if (data != null && !data.isEmpty()) {
                        commentList.addAll(data);
                        // Trims the list back to the 30-entry cap after the initial load.
                        while (commentList.size() > 30) commentList.removeFirst();
                        mAdapter.notifyDataSetChanged();
                        llEmpty.setVisibility(View.GONE);

                        // The 500 ms delay gives the list time to lay out the new rows before
                        // scrolling.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //进行一次自动滚动置底
                                llComment.smoothScrollToPosition(commentList.size());
                            }
                        } , 500);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Exception error, int ifRequestCode) {

            }
        });
    }

    /**
     * isPostDelayed 为 true 时不刷新列表
     * @param data
     * @param isPostDelayed
     */
    public void addComment(LiveRoomData data , boolean isPostDelayed) {
        // Each call appends one entry, so removing one from the front brings the size back to at
        // most 30.
        commentList.addLast(data);

        if (llEmpty.getVisibility() == View.VISIBLE) {
            llEmpty.setVisibility(View.GONE);
        }

        if (commentList.size() > 30) {
            commentList.removeFirst();
        }
        refreshAdapter(isPostDelayed);
    }

    /**
     * With isPostDelayed true nothing is scheduled and the new entry only appears on a later
     * refresh; each false call schedules its own full reset and scroll 500 ms later.
     */
    public void refreshAdapter(boolean isPostDelayed){
        if(!isPostDelayed){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新提交全部数据并滚动到底部
                    mAdapter.resetData(commentList);
                    llComment.smoothScrollToPosition(commentList.size());
                }
            } , 500);
        }
    }

    /**
     * Same effect as addComment; only the placeholder check comes before the append instead of
     * after it.
     */
    public void addContent(LiveRoomData data , boolean isPostDelayed){
        if (llEmpty.getVisibility() == View.VISIBLE) {
            llEmpty.setVisibility(View.GONE);
        }

        commentList.addLast(data);
        if (commentList.size() > 30) {
            commentList.removeFirst();
        }
        refreshAdapter(isPostDelayed);
    }
}
