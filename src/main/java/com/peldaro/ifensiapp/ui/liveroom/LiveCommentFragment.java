/*
 * Shows a live room's message feed as a vertical list that keeps only the newest 30 entries, with
 * the oldest at the head. When the activity is created, it fetches a batch of default comments for
 * the intent's "liveid" and puts them in front of anything already received. The hosting
 * LiveRoomActivity then pushes live entries through addComment, which drops the current user's own
 * messages, or through addContent, which keeps everything. Both trim the list and call
 * refreshAdapter, which posts a delayed reset-and-scroll unless the room is in the background.
 * Gift names and icons are looked up in maps held by the activity.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.Intent;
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
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonLiveDefaultComment;
import com.peldaro.ifensiapp.bean.LiveRoomData;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class LiveCommentFragment extends IFBaseFragment{

    /**
     * Set in initView by casting the host activity; convert needs it for the gift maps and
     * onResume reads the user info from it.
     */
    private LiveRoomActivity activity;
    private RecyclerView llComment;
    /**
     * Shared backing list that the adapter receives at construction and that all three insertion
     * paths mutate in place; capped at 30 with the newest entry last.
     */
    private LinkedList<LiveRoomData> commentList = new LinkedList<>();
    private IFBaseRecyclerAdapter<LiveRoomData> mAdapter = null;
    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptionsGift();
    private LinearLayout llEmpty;
    /**
     * Id used to filter out the user's own comments in addComment; getData sets it from UserInfo
     * and onResume overwrites it from the activity's mInfo.
     */
    private String userId;

    /**
     * Runs the delayed refreshes posted by refreshAdapter.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_comment;
    }

    @Override
    public void initView() {
        activity = (LiveRoomActivity) getActivity();
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        llComment = (RecyclerView) view.findViewById(R.id.lv_comment);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        llComment.setLayoutManager(manager);
        // Each subtype gets its own comment markup: 1 is plain text, 3 and 4 are rank promotions
        // with different icons, 5 is cheering for a star with a combo count, and 6 is a gift. Any
        // other subtype only sets the time and user name.
        mAdapter = new IFBaseRecyclerAdapter<LiveRoomData>(context, commentList, R.layout.item_live_comment) {
            @Override
            public void convert(IFRecyViewHolder holder, LiveRoomData liveRoomData, int position) {
                int subtype = liveRoomData.getSubtype();
                // Holders are recycled, so all four optional views are hidden first and each case
                // re-shows only the views it uses; otherwise a gift icon could linger on a plain
                // text row.
                holder.setText(R.id.tv_time, liveRoomData.send_time).setText(R.id.tv_uname, liveRoomData.getUsername()).setVisible(R.id.iv_rank, false).setVisible(R.id.iv_yy, false).setVisible(R.id.iv_gift, false).setVisible(R.id.tv_combo, false);
                int combo = liveRoomData.getCombo();
                switch (subtype){
                    case 1:
                        holder.setHtmlText(R.id.tv_comment, "<font color='#333333'>"+htmlEncode(liveRoomData.min_content)+"</font>");
                        break;
                    case 3:
                        holder.setHtmlText(R.id.tv_comment, "<font color='#41d2bb'>晋升</font><font color='#333333'> 至 </font><font color='#41d2bb'>第"+liveRoomData.getPaiming()+"名</font>").setImageResource(R.id.iv_rank, R.drawable.ic_comment_kick).setVisible(R.id.iv_rank, true);
                        break;
                    case 4:
                        holder.setHtmlText(R.id.tv_comment, "<font color='#41d2bb'>晋升</font><font color='#333333'> 至 </font><font color='#41d2bb'>第"+liveRoomData.getPaiming()+"名</font>").setImageResource(R.id.iv_rank, R.drawable.ic_comment_rob).setVisible(R.id.iv_rank, true);
                        break;
                    case 5:
                        holder.setHtmlText(R.id.tv_comment, "<font color='#41d2bb'>应援了 </font><font color='#333333'>"+htmlEncode(liveRoomData.getStarname())+"</font>").setVisible(R.id.iv_yy, true).setVisible(R.id.tv_combo, true).setText(R.id.tv_combo, " X "+combo);
                        break;
                    case 6:
                        // Looks up the gift's display name by gift id in the activity's map; case
                        // 6 later uses the same id to find the icon URL.
                        String gift = "<font color='#41d2bb'>"+activity.mGiftNameMap.get(liveRoomData.getGift_id())+"</font>";
                        String target = "<font color='#41d2bb'>赠送了 </font>";
                        String starName = liveRoomData.getStarname();
                        // With a star name, the row reads as a gift to that star; with a null or
                        // empty name, it falls back to the generic phrase.
                        if (!TextUtils.isEmpty(starName)){
                            target = "<font color='#41d2bb'>赠送给 </font><font color='#333333'>" + htmlEncode(starName) +" </font>";
                        }
                        holder.setHtmlText(R.id.tv_comment, target+gift).setVisible(R.id.iv_gift, true).setImageUrl(R.id.iv_gift, activity.mGiftHeadfaceMap.get(liveRoomData.getGift_id()),options).setVisible(R.id.tv_combo, true).setText(R.id.tv_combo, " X "+ combo);
                        break;
                    default:
                        break;
                }
            }
        };
        llComment.setAdapter(mAdapter);
    }

    /**
     * Escapes server text before it is placed inside font markup, so characters like < or & in
     * names and content show literally instead of being parsed; null passes through unchanged.
     */
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null){
            userId = activity.mInfo.getId();
        }
    }

    @Override
    public void getData() {
        userId = new UserInfo(context).getId();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        String liveid = intent.getStringExtra("liveid");

        // The default-comment endpoint is keyed by the live id taken from the launching intent.
        String url = "http://live.api.example/default_comment_" + liveid + ".html";
        ApiClient.getClientInstance().get(url, new BaseHttpResponseHandler(context, url){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonLiveDefaultComment mComment = GsonUtils.jsonToBean(responseString, JsonLiveDefaultComment.class);
                // Only a parsed response with result 1 and non-empty data changes the list;
                // failures and empty batches leave it untouched and the empty view visible.
                if (mComment!=null&&mComment.result==1){
                    List<LiveRoomData> mData = mComment.getData();
                    if (mData!=null&&!mData.isEmpty()){
                        // Default comments are older, so they go before any live entries that arrived first.
                        // Trimming from the head keeps the newest 30.
                        commentList.addAll(0, mData);
                        // keep at most 30 comments
                        while(commentList.size()>30)
                            commentList.removeFirst();
                        // A full notify is used because the prepend shifts every existing
                        // position.
                        mAdapter.notifyDataSetChanged();
                        llEmpty.setVisibility(View.GONE);
                        // The 500 ms delay gives the list time to lay out the new rows. Scrolling
                        // to size, one past the last index, brings the newest entry into view.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                llComment.smoothScrollToPosition(commentList.size());
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }
        });
    }

    /**
     * Skips the entry only when both userId and memberid are non-empty and equal, for example both
     * "42", but still trims and refreshes. The list is at most 30 before this call and grows by at
     * most one, so a single removeFirst restores the cap.
     */
    public void addComment(final LiveRoomData content, boolean backgroundState){
        String id = content.getMemberid();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(id) || !id.equals(userId)){
            commentList.addLast(content);
            if (llEmpty.getVisibility() == View.VISIBLE){
                llEmpty.setVisibility(View.GONE);
            }
        }

        if(commentList.size()>30)
            commentList.removeFirst();
        refreshAdapter(backgroundState);

    }

    /**
     * When backgroundState is true nothing is posted, but the list has already changed, so the
     * next foreground refresh shows everything that accumulated. Each call posts its own runnable,
     * so bursts of messages cause repeated resets.
     */
    public void refreshAdapter(boolean backgroundState){
        if (!backgroundState)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.resetData(commentList);
                    llComment.smoothScrollToPosition(commentList.size());
                }
            },500);
    }

    /**
     * Same as addComment but with no own-message filter, and the empty view is hidden before the
     * insert.
     */
    public void addContent(final LiveRoomData content, boolean backgroundState){
        if (llEmpty.getVisibility() == View.VISIBLE){
            llEmpty.setVisibility(View.GONE);
        }
        commentList.addLast(content);
        if(commentList.size()>30)
            commentList.removeFirst();
        refreshAdapter(backgroundState);
    }

    @Override
    public void onClick(View v) {

    }

}
