/*
 * Renders the options of a vote. The constructor fixes two flags that apply to every row:
 * isNotExistImg, taken from whether the first item's image is empty, and isvoteresult, which
 * switches between result mode and choosing mode. Result mode shows the percentage, a progress bar
 * and the vote count, while choosing mode shows a check mark. With no images and results hidden,
 * rows use the no-picture backgrounds with fixed 50dp and 51dp heights.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.VoteItem;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 用于投票活动的Adapter
 */
public class VoteAdapter extends IFBaseAdapter<VoteItem> {


    private boolean isvoteresult = false;//是否显示票数/总票数，默认不显示
    private boolean isdp50height = false;//是否是50dp高，默认不是
    private boolean isNotExistImg = false;
    private DisplayImageOptions options;
    /**
     * The pixel sizes are converted once from dp: dp50 for the row background and dp51 for the
     * checked overlay in compact mode.
     */
    private int dp50;
    private int dp51;

    public VoteAdapter(Context context, List<VoteItem> datas, boolean isvoteresult) {
        super(context, datas, R.layout.item_vote_act);
        this.isvoteresult = isvoteresult;
        dp50 = CommonUtil.dip2px(context, 50);
        dp51 = CommonUtil.dip2px(context, 51);
        options = DisplayOptionsUtil.getDefaultOptionsList();
        // An empty list or a null first item throws here. The exception is caught, so
        // isNotExistImg stays false and pictures stay enabled.
        try {
            VoteItem item = datas.get(0);
            isNotExistImg = TextUtils.isEmpty(item.getImg());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Compact mode needs both conditions. For example, no image with isvoteresult false gives
        // true, but showing results keeps it false even without images.
        isdp50height = isNotExistImg && !isvoteresult;
    }

    @Override
    public void convert(IFRecyViewHolder holder, VoteItem jsonVoteItem) {
        int position = holder.getPosition();

        // 是否显示图片
        if (isNotExistImg) {
            holder.setVisible(R.id.item_vote_iv_pic, false);
        } else {
            holder.setVisible(R.id.item_vote_iv_pic, true).setImageUrl(R.id.item_vote_iv_pic, jsonVoteItem.getImg(), options);
        }

        if (isvoteresult) {
            int progress = jsonVoteItem.getSchedule();
            // The text shows the raw schedule, while the bar is clamped to 0 to 100. For example,
            // 130 shows "130" plus the percent symbol with a full bar, and -5 gives an empty bar.
            holder.setText(R.id.item_vote_tv_progress, progress + getResString(R.string.symbol_percent))
                    .setProgress(R.id.item_vote_pb, progress < 0 ? 0 : (progress > 100 ? 100 : progress))
                    .setVisible(R.id.item_vote_pb, true)
                    .setVisible(R.id.item_vote_rl_result, true)
                    .setVisible(R.id.item_vote_iv_check, false)
                    .setText(R.id.item_vote_tv_num, jsonVoteItem.getVote() + getResString(R.string.club_event_ticket));

        } else {
            holder.setVisible(R.id.item_vote_pb, false)
                    .setVisible(R.id.item_vote_iv_check, true)
                    .setVisible(R.id.item_vote_rl_result, false);
        }

        int checkedimg;
        if (isdp50height) {
            checkedimg = R.drawable.bg_vote_nopic_checked;
        } else {
            checkedimg = R.drawable.bg_vote_pic_checked;
        }

        int bgimg;
        if (isdp50height) {
            bgimg = R.drawable.bg_vote_nopic;
        } else {
            bgimg = R.drawable.bg_vote_pic;
        }

        boolean ischecked = jsonVoteItem.ischecked();

        // The flag is the same for every row, so recycled rows never switch between the fixed
        // compact height and the layout's own height.
        if(isdp50height){
            ViewGroup.LayoutParams layoutParams =  holder.getLayoutParams(R.id.item_vote_rl_bg);
            layoutParams.height = dp50;
            holder.setLayoutParams(R.id.item_vote_rl_bg,layoutParams);
        }

        if (ischecked) {
            if(isdp50height){
                // In compact mode the checked overlay is set to dp51, one dp taller than the
                // background.
                ViewGroup.LayoutParams layoutParams =  holder.getLayoutParams(R.id.item_vote_rl_checked);
                layoutParams.height = dp51;
                holder.setLayoutParams(R.id.item_vote_rl_checked,layoutParams);
            }
            holder.setBackgroundRes(R.id.item_vote_rl_checked, checkedimg).setVisible(R.id.item_vote_rl_checked, true);
        } else {
            holder.setVisible(R.id.item_vote_rl_checked, false);
        }

        holder.setSelected(R.id.item_vote_iv_check, ischecked)
                .setBackgroundRes(R.id.item_vote_rl_bg, bgimg)
                .setText(R.id.item_vote_tv_no, (position + 1) + getResString(R.string.symbol_dot))
                .setText(R.id.item_vote_tv_title, jsonVoteItem.getTitle());
    }
}
