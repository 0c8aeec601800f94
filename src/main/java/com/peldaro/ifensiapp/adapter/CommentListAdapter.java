/*
 * Binds comment records to item_comment rows through the base adapter's convert callback. Each row
 * shows the nickname, content, a formatted time, an avatar, an optional floor label and a VIP
 * badge. A deleted comment (status -2) is greyed and its text replaced. In module 1 a winning
 * comment is drawn in the app color with a win icon. The report icon opens ReportActivity with the
 * comment id and the module id.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.CommentResult;
import com.peldaro.ifensiapp.ui.focus.ReportActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Description 评论列表Adapter
 */

public class CommentListAdapter extends IFBaseAdapter<CommentResult.EventCommentData> {

    private Context mContext;
    private DisplayImageOptions options;
    private int textColor;
    private int whiteColor;
    private int appColor;
    public int state = 0;

    /** 1抢楼 */
    private int moduleid;

    /**
     * The three colors are resolved once here so convert does not look them up for each row.
     */
    public CommentListAdapter(Context ct, List<CommentResult.EventCommentData> list, int moduleid) {
        super(ct, list, R.layout.item_comment);
        this.moduleid = moduleid;
        mContext = ct;
        appColor = getResColor(R.color.app_color);
        textColor = getResColor(R.color.grey);
        whiteColor = getResColor(R.color.white);
        // The same background drawable is shown while loading, on failure and for an empty URL.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.vw_fans_comment_white_bg)
                .showImageOnFail(R.drawable.vw_fans_comment_white_bg)
                .showImageOnLoading(R.drawable.vw_fans_comment_white_bg)
                .build();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void convert(IFRecyViewHolder holder, CommentResult.EventCommentData t) {
        holder.setText(R.id.tv_commentlist_username, t.getNick());
        holder.setText(R.id.tv_commentlist_content, t.getContent());
        // The creation time is reformatted with the pattern held in the time_mouth string
        // resource.
        String timeStr = DateUtils.formatStringTimeToDate(t.getCreatetime(), getResString(R.string.time_mouth));
        holder.setText(R.id.tv_commentlist_time, timeStr);
        holder.setImageUrl(R.id.riv_comment_head, t.getHeadface(), options);
        // The comment id stored here is read back by the report click listener below.
        holder.setTag(R.id.iv_comment_jubao, t.getId()); // 举报

        // The floor text is only written for module 1 with a non-empty floor. Otherwise the view
        // is cleared.
        if (moduleid == 1 && !TextUtils.isEmpty(t.getFloor())) {
            holder.setText(R.id.tv_commentlist_floor, t.getFloor() + getResString(R.string.comment_floor));
        } else {
            holder.setText(R.id.tv_commentlist_floor, "");
        }

        // Only an isvip value of exactly 1 shows the badge; any other value hides it.
        if (1 == t.getIsvip()) {
            holder.setVisible(R.id.iv_comment_vip, true);
            holder.setImageResource(R.id.iv_comment_vip, R.drawable.ic_vip_small);
        } else {
            holder.setVisible(R.id.iv_comment_vip, false);
        }

        // 该评论已经删除，那么需要设置成灰色
        if (t.getStatus() == (-2)) {
            holder.setVisible(R.id.iv_win_floor, false)
                    .setTextColor(R.id.tv_commentlist_username, textColor)
                    .setTextColor(R.id.tv_commentlist_floor, textColor)
                    .setTextColor(R.id.tv_commentlist_time, textColor)
                    .setText(R.id.tv_commentlist_content, getResString(R.string.fans_comment_delete))
                    .setTextColor(R.id.tv_commentlist_content, textColor);
        } else {
            // The content color is reset to white because the deleted branch above turns it grey.
            holder.setTextColor(R.id.tv_commentlist_content, whiteColor);
            // 如果是抢楼，并且是中奖的
            if (moduleid == 1 && t.getIswin() == 1) {
                holder.setVisible(R.id.iv_win_floor, true);
                holder.setImageResource(R.id.iv_win_floor, R.drawable.ic_rob_win);
                holder.setTextColor(R.id.tv_commentlist_username, appColor)
                        .setTextColor(R.id.tv_commentlist_floor, appColor)
                        .setTextColor(R.id.tv_commentlist_time, appColor);
            } else {
                holder.setVisible(R.id.iv_win_floor, false)
                        .setTextColor(R.id.tv_commentlist_username, textColor)
                        .setTextColor(R.id.tv_commentlist_floor, textColor)
                        .setTextColor(R.id.tv_commentlist_time, textColor);
            }
        }

        holder.setOnClickListener(R.id.iv_comment_jubao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a String, since it is cast directly; "articleid" carries the
                // comment id and "type" the module id.
                String commentid = (String) v.getTag();
                Intent intent = new Intent(mContext, ReportActivity.class);
                intent.putExtra("articleid", commentid);
                intent.putExtra("type", moduleid);
                mContext.startActivity(intent);
            }
        });
    }

}
