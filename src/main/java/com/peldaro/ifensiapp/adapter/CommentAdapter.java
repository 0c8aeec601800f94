/*
 * Binds comment entries to rows, switching between a plain content view and a reply view prefixed
 * with 回复 and the reply nick, depending on whether reply_nick is empty. Each row also shows the
 * author's avatar, nick and time. Its report button opens ReportActivity with the comment id after
 * a login check.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonCommentItem;
import com.peldaro.ifensiapp.ui.news.ReportActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;

import java.util.List;

/**
 * 评论列表通用
 */
public class CommentAdapter extends IFBaseRecyclerAdapter<JsonCommentItem> {

    public CommentAdapter(Context context, List<JsonCommentItem> datas) {
        super(context, datas, R.layout.item_comment);
    }


    @Override
    public void convert(IFRecyViewHolder holder, JsonCommentItem item, int pos) {
        // Both branches set all three visibilities explicitly, because the same row layout can
        // show either form.
        if (TextUtils.isEmpty(item.reply_nick)) {
            holder.setText(R.id.tv_comment_content, item.content).setVisible(R.id.tv_comment_reply_author, false).setVisible(R.id.tv_comment_content, true).setVisible(R.id.tv_comment_reply_content, false);
        } else {
            holder.setText(R.id.tv_comment_reply_content, item.content).setText(R.id.tv_comment_reply_author, "回复" + item.reply_nick + "：").setVisible(R.id.tv_comment_reply_author, true).setVisible(R.id.tv_comment_content, false).setVisible(R.id.tv_comment_reply_content, true);
        }
        // The comment id is stored as the report button's tag and read back in the click listener.
        holder.setText(R.id.tv_comment_author, item.nick).setGlideImageHeaderUrl(R.id.riv_comment_author, item.headface, R.drawable.head2).setText(R.id.tv_comment_time, DateUtils.formatStringTimeToDate(item.createtime, "MM-dd HH:mm")).setTag(R.id.rl_comment_report, item.id).setOnClickListener(R.id.rl_comment_report, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isNoLogin returns true, the tap stops here and the report screen is not
                // opened.
                if(CommonUtil.isNoLogin(mContext)) return;
                Intent it = new Intent(mContext, ReportActivity.class);
                // The id reaches ReportActivity as a string under the intent_id key.
                it.putExtra("intent_id", v.getTag().toString());
                mContext.startActivity(it);
            }
        });
    }
}
