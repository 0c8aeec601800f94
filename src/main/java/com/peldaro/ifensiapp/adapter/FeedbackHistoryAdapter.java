/*
 * Shows a user's feedback entries with their text, submission date and reply status. A non-empty
 * reback_content marks the entry as replied.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonFeedbackHistory;
import com.peldaro.ifensiapp.util.DateUtils;

import java.util.List;

/**
 * 反馈 通用
 */
public class FeedbackHistoryAdapter extends IFBaseRecyclerAdapter<JsonFeedbackHistory> {
    /**
     * Both colours are resolved once in the constructor instead of on every bind.
     */
    private int greyTxtColor;
    private int blueTxtColor;
    public FeedbackHistoryAdapter(Context context, List<JsonFeedbackHistory> datas) {
        super(context, datas, R.layout.item_feedback_content);
        greyTxtColor = context.getResources().getColor(R.color.grey_5c5a);
        blueTxtColor = context.getResources().getColor(R.color.blue_90a8);
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonFeedbackHistory item, int pos) {
        // A replied entry shows its status in blue with the go arrow visible, and an unreplied one
        // in grey with the arrow hidden, so each bind sets both views for either state.
        boolean isreback = !TextUtils.isEmpty(item.reback_content);
        holder.setText(R.id.tv_feedback_status, isreback ? "状态：已回复" : "状态：未回复").
                setVisible(R.id.iv_feedback_go,isreback).
                setText(R.id.tv_feedback_content, item.back_content).
                setText(R.id.tv_feedback_time, "提交时间：" + DateUtils.formatStringTimeToDate(item.addtime, "yyyy-MM-dd")).setTextColor(R.id.tv_feedback_status, isreback ? blueTxtColor : greyTxtColor);
    }
}
