/*
 * Binds focus comments to item_group_comment rows in a RecyclerView. The name field and time
 * format depend on intenttype: type 0 uses nick and a formatted "MM-dd" date, and any other value
 * uses username and a slice of the raw time string. The content and avatar are bound the same way
 * for both.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class EListCommentAdapter extends IFBaseRecyclerAdapter<JsonCommentList.FocusComment> {

    private DisplayImageOptions options;

    // 区分是广场还是鲜闻 广场 0 鲜闻 1
    private int intenttype;

    public EListCommentAdapter(int intenttype, Context context, List<JsonCommentList.FocusComment> datas) {
        super(context, datas, R.layout.item_group_comment);
        options = DisplayOptionsUtil.getHeadfaceOptions();
        this.intenttype = intenttype;
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonCommentList.FocusComment focusComment, int position) {
        if (intenttype == 0){
            holder.setText(R.id.tv_name, focusComment.nick)
                    .setText(R.id.tv_time, DateUtils.formatStringTimeToDate(focusComment.createtime,"MM-dd"));
        } else {
            holder.setText(R.id.tv_name, focusComment.username)
                    .setText(R.id.tv_time, focusComment.createtime.substring(5,10));
        }
        holder.setText(R.id.tv_content, focusComment.content)
                .setImageUrl(R.id.iv_head, focusComment.headface, options);

    }
}
