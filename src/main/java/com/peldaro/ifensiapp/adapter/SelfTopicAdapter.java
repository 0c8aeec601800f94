/*
 * Fills the user's topic rows with a date from DateUtils.getYMD on createtime, plus the title,
 * content and group name, and hides the bottom divider on the last row.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.SelfTopicResult;
import com.peldaro.ifensiapp.util.DateUtils;

import java.util.List;

/**
 * SelfTopicAdapter: 个人中心的话题列表
 */

public class SelfTopicAdapter extends IFBaseAdapter<SelfTopicResult.SelfTopic> {

    public SelfTopicAdapter(Context mContext, List<SelfTopicResult.SelfTopic> data) {
        super(mContext, data, R.layout.item_self_topic);
    }

    @Override
    public void convert(IFRecyViewHolder holder, SelfTopicResult.SelfTopic t) {
        int position = holder.getPosition();
        //控制最后行是否有分割横线
        if (position + 1 == getCount()) {
            holder.setVisible(R.id.v_line_bottom, false);
        } else {
            holder.setVisible(R.id.v_line_bottom, true);
        }
        //日期+标题+内容+归属圈子
        holder.setText(R.id.tv_self_topic_time, DateUtils.getYMD(t.createtime))
                .setText(R.id.tv_self_topic_title, t.title)
                .setText(R.id.tv_self_topic_content, t.content)
                .setText(R.id.tv_self_topic_gname, t.groupname);
    }
}
