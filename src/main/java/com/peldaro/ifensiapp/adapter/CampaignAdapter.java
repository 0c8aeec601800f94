/*
 * Binds activity rows from CampaignData and routes taps to the matching activity screen. Each bind
 * sets the publisher avatar, name and title, then picks a type badge and cover from getType.
 * Crowdfunding, type 5, also shows a progress bar and amounts and uses img_outshow as its cover.
 * getStatus sets the time colour and state icon, and the constructor's action sets the from code.
 * The row stores its item as a view tag; the click handler reads it back, chooses a screen from
 * the string type field, and passes from, the activity id and a numeric type as extras.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.CampaignData;
import com.peldaro.ifensiapp.ui.campaign.fans.FansActActivity;
import com.peldaro.ifensiapp.ui.campaign.fans.FansFloorActivity;
import com.peldaro.ifensiapp.ui.campaign.lucky.LuckyActivity;
import com.peldaro.ifensiapp.ui.campaign.vote.VoteActivity;
import com.peldaro.ifensiapp.ui.campaign.zc.ZhongChouActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/** 综合&推荐 活动 列表 **/
public class CampaignAdapter extends IFBaseRecyclerAdapter<CampaignData> {

    /**
     * Source code sent as the action extra. It is set in convert from mAction (-1 gives 2, 0 gives
     * 14, 1 gives 15); any other action leaves it at its default of 0.
     */
    private int from;
    private int mAction;

    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();


    public CampaignAdapter(Context ct, List<CampaignData> list, int action) {
        super(ct, list, R.layout.item_campaign);
        mAction = action;
    }

    @Override
    public void convert(IFRecyViewHolder helper, final CampaignData item, int position) {

        String time = item.time;
        // A null or empty time becomes an empty string before it is shown.
        if (TextUtils.isEmpty(time)) time = "";
        helper.setImageUrl(R.id.riv_club_event_item_icon_new, item.headface, options)
              .setText(R.id.tv_club_event_item_name_new, item.username)
              .setText(R.id.tv_club_event_item_title_new, item.title);

        // 活动类型
        switch (item.getType()) {   // 类型1瀑布流，类型2报名，类型3抽奖，类型4公告，类型5众筹，类型6Vote投票
            case 1:
                helper.setImageResource(R.id.iv_club_event_item_type, R.drawable.club_event_type_ql)
                      .setVisible(R.id.rl_item_club_event_progress, false)
                      .setImageUrl(R.id.riv_club_event_item_cover, item.cover, options);

                break;
            case 2:
                helper.setImageResource(R.id.iv_club_event_item_type, R.drawable.club_event_type_bm)
                      .setVisible(R.id.rl_item_club_event_progress, false)
                      .setImageUrl(R.id.riv_club_event_item_cover, item.cover, options);

                break;
            case 3:
                helper.setImageResource(R.id.iv_club_event_item_type, R.drawable.club_event_type_raffle)
                      .setVisible(R.id.rl_item_club_event_progress, false)
                      .setImageUrl(R.id.riv_club_event_item_cover, item.cover, options);

                break;
            case 4:
                helper.setImageResource(R.id.iv_club_event_item_type, R.drawable.club_event_type_gg)
                      .setVisible(R.id.rl_item_club_event_progress, false)
                      .setImageUrl(R.id.riv_club_event_item_cover, item.cover, options);

                break;
            case 5:
                helper.setImageResource(R.id.iv_club_event_item_type, R.drawable.club_event_type_zc)
                      .setVisible(R.id.rl_item_club_event_progress, true)
                      .setImageUrl(R.id.riv_club_event_item_cover, item.img_outshow, options);
                ProgressBar progressBar = (ProgressBar) helper.get(R.id.pb_zc);
                // Negative schedules draw as 0 on the bar, while the label below prints the raw
                // value: -5 gives an empty bar and the text -5 followed by the percent symbol.
                progressBar.setProgress(item.schedule >= 0 ? item.schedule : 0);
                // The amount label is the yuan symbol, a space, then chou_money.
                helper.setText(R.id.tv_count_show, mContext.getResources().getString(R.string.symbol_yuan) + " " + item.chou_money);
                helper.setText(R.id.tv_progress_show, item.schedule + " " + mContext.getResources().getString(R.string.symbol_percent));

                break;
            case 6:
                helper.setImageResource(R.id.iv_club_event_item_type, R.drawable.club_event_type_vote)
                      .setVisible(R.id.rl_item_club_event_progress, false)
                      .setImageUrl(R.id.riv_club_event_item_cover, item.cover, options);

                break;
            default:
                helper.setInVisible(R.id.iv_club_event_item_type, false);
                Logger.d("exception campaign type!");
                break;
        }

        // 状态 1未开始 ，2进行中 ，3已结束
        switch (item.getStatus()) {
            case 1:
                helper.setText(R.id.tv_club_event_item_time_new, time)
                      .setTextColorRes(R.id.tv_club_event_item_time_new, R.color.live_yellow);
                helper.setImageResource(R.id.iv_club_event_item_state, R.drawable.club_event_state_wks);
                break;
            case 2:
                helper.setText(R.id.tv_club_event_item_time_new, time)
                      .setTextColorRes(R.id.tv_club_event_item_time_new, R.color.app_color);
                helper.setImageResource(R.id.iv_club_event_item_state, R.drawable.club_event_state_jxz);
                break;
            case 3:
                helper.setText(R.id.tv_club_event_item_time_new, time)
                      .setTextColorRes(R.id.tv_club_event_item_time_new, R.color.main_red);
                helper.setImageResource(R.id.iv_club_event_item_state, R.drawable.club_event_state_yjs);
                break;
            default:
                helper.setVisible(R.id.iv_club_event_item_state, false);
                Logger.d("exception campaign status!");
                break;
        }

        // Runs on every bind although it depends only on mAction, so from holds the same value for
        // all rows.
        switch (mAction) {
            case -1:
                from = 2;
                break;
            case 0:
                from = 14;
                break;
            case 1:
                from = 15;
                break;
        }

        View convertView = helper.getConvertView();
        // The item rides on the row view under a resource id used only as a tag key, so the
        // listener always reads the item currently bound to that view.
        convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher, item);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignData contData = (CampaignData) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                Intent mIntent = new Intent();
                // type =1：瀑布流 ，type =2：报名 ，type =3：抽奖，type =4:公告，type =5:众筹，type =6:投票
                String type = contData.type;
                if (!TextUtils.isEmpty(type)) {
                    String activeId = contData.id;  // 活动ID
                    boolean isGo = true;
                    int acttype = -1;
                    // Types 2 and 4 both open FansActActivity and are told apart only by acttype.
                    if (type.equals("1")) {
                        acttype = 1;
                        mIntent.setClass(mContext, FansFloorActivity.class);
                    } else if (type.equals("2")) {
                        acttype = 2;
                        mIntent.setClass(mContext, FansActActivity.class);
                    } else if (type.equals("3")) {
                        acttype = 3;
                        mIntent.setClass(mContext, LuckyActivity.class);
                    } else if (type.equals("4")) {
                        acttype = 4;
                        mIntent.setClass(mContext, FansActActivity.class);
                    } else if (type.equals("5")) {
                        // Crowdfunding passes zc_id as the activity id instead of id.
                        activeId = contData.zc_id;
                        acttype = 5;
                        mIntent.setClass(mContext, ZhongChouActivity.class);
                    } else if (type.equals("6")) {
                        acttype = 6;
                        mIntent.setClass(mContext, VoteActivity.class);
                    } else {
                        // Unknown type strings skip the launch entirely.
                        isGo = false;
                    }

                    if (isGo) {
                        // Any exception from adding extras or starting the screen is caught and
                        // dropped, so the tap then does nothing.
                        try {
                            mIntent.putExtra("action", from);
                            mIntent.putExtra("activityid", activeId);
                            mIntent.putExtra("acttype", acttype);
                            mContext.startActivity(mIntent);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }
}
