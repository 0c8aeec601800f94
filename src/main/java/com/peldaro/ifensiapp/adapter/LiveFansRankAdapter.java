/*
 * Binds the rows of a live room's fan leaderboard and launches the seat-taking confirmation.
 * ucharm tracks the current user's charm from the row whose unique_id matches the logged-in user;
 * it is taken from the whole list in the constructor and in setData, and again whenever that row
 * is bound. A tap on a row's seat button asks for login first, then sends the required charm, live
 * id, star id and type to RankHintConfirmActivity; a tap on the avatar opens that user's page.
 * setBean must be called before taps so liveId and starId are filled, while setData supplies isEnd
 * and uPosition, which decide where the seat button shows.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.ui.live.RankHintConfirmActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;

import java.util.List;

public class LiveFansRankAdapter extends IFBaseAdapter<JsonLiveRank> implements View.OnClickListener {
    private long ucharm = 0;// 当前用户魅力值
    private String liveId;//  // 直播间ID
    private String starId;  //  // 明星ID
    private String endtime;  //  // 结束时间戳
    private long need;  //  需要增加的魅力值
    /**
     * Index from which rows lose their seat button; -1 means no such limit.
     */
    private int uPosition = -1;

    private UserInfo mInfo = UserInfo.getInstance();
    /**
     * With level above 0 or isEnd equal to 1, convert hides the seat button on every row.
     */
    private int level = 0;
    private int isEnd = 0;


    public LiveFansRankAdapter(Context context, List<JsonLiveRank> datas) {
        super(context, datas, R.layout.item_live_rank);
        updateUserCharm(datas);
    }

    private void updateUserCharm(List<JsonLiveRank> lives) {
        // Reset first, so a list without the user's row leaves ucharm at 0; if several rows match,
        // the last one wins.
        ucharm = 0;
        if (lives == null)
            return;
        for (JsonLiveRank r : lives) {
            if (!TextUtils.isEmpty(r.unique_id) && r.unique_id.equals(mInfo.getUniqueId()))
                ucharm = r.charm;
        }
    }

    public void setBean(JsonLiveBean jb) {
        this.starId = jb.if_starid;
        this.endtime = jb.endtime;
        this.liveId = jb.liveid;
        this.level = jb.getLevel();
    }

    public void setData(List<JsonLiveRank> lives, int isEnd, int uPosition) {
        resetData(lives);
        updateUserCharm(lives);
        this.uPosition = uPosition;
        this.isEnd = isEnd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                if (!mInfo.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                int operate = 0;
                // The rank row comes from the keyed tag set in convert, not from the plain tag,
                // which holds the position.
                JsonLiveRank liveRank = (JsonLiveRank) v.getTag(R.drawable.ic_launcher);
                if (liveRank != null) {
                    // An empty unique_id or "0" marks a vacant seat, the same test convert uses
                    // for its display.
                    if (!TextUtils.isEmpty(liveRank.unique_id) && !liveRank.unique_id.equals("0")) {
                        // An occupied seat needs one more than the gap to the user's own charm.
                        // For example, charm 500 and ucharm 200 give 301, and a result of zero or
                        // below becomes 1. An empty seat needs 1, with type 1.
                        need = liveRank.charm - ucharm + 1;
                        operate = 0;
                        if (need <= 0) {
                            need = 1;
                        }
                    } else {
                        need = 1;
                        operate = 1;
                    }
                    Intent intent = new Intent(mContext, RankHintConfirmActivity.class);
                    intent.putExtra("need", need);
                    intent.putExtra("liveid", liveId);
                    intent.putExtra("starid", starId);
                    intent.putExtra("type", operate);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.rl_headface:
                // The avatar container's plain tag holds the row's unique_id, set in convert.
                ItemOpenContext.getInstance().intentToUserPage(mContext, (String) v.getTag());
                break;
        }
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonLiveRank rank) {
        if (!TextUtils.isEmpty(rank.unique_id) && !rank.unique_id.equals("0")) {
            holder.setHtmlText(R.id.tv_charm, "魅力贡献：<font color='#ffc946'>" + rank.charm + "</font>");
            holder.setImageResource(R.id.iv_location, R.drawable.ic_live_kick);
            // ucharm is set from the whole list when data is set, and is also refreshed when the
            // current user's row is bound.
            if (rank.unique_id.equals(mInfo.getUniqueId()))
                ucharm = rank.charm;
        } else {
            holder.setHtmlText(R.id.tv_charm, "魅力贡献：<font color='#ffc946'>------</font>");
            holder.setImageResource(R.id.iv_location, R.drawable.ic_live_rob);
        }

        holder.setBoldText(R.id.tv_name, TextUtils.isEmpty(rank.nick) ? "虚位以待" : rank.nick);

        // Every bind sets the button's visibility anew, since recycled rows carry the previous
        // row's state.
        if (level <= 0 && isEnd != 1)
            holder.setVisible(R.id.iv_location, true);
        else
            holder.setVisible(R.id.iv_location, false);

        int location = holder.getPosition();

        // 从uPosition开始的排名不显示抢位按钮
        if (uPosition > -1 && location >= uPosition)
            holder.setVisible(R.id.iv_location, false);
        holder.setHtmlText(R.id.tv_prize, "排名奖励：<font color='#41d2bb'>--</font>");
        // iv_location gets a plain tag holding the position and a keyed tag holding the rank
        // object that onClick reads.
        holder.setTag(R.id.iv_location, location).setTag(R.id.rl_headface, rank.unique_id).setTag(R.id.iv_location, R.drawable.ic_launcher, rank);
        holder.setGlideImageHeaderUrl(R.id.iv_headface, rank.headface, R.drawable.head2);
        holder.setOnClickListener(R.id.iv_location, this).setOnClickListener(R.id.rl_headface, this);

        // Starts from the medal image; the first three rows keep it, while other rows switch to
        // number text, e.g. location 5 shows "6".
        holder.setVisible(R.id.tv_rank, false).setVisible(R.id.iv_rank, true);
        if (location == 0) {
            holder.setImageResource(R.id.iv_rank, R.drawable.ic_live_rank_one);
        } else if (location == 1) {
            holder.setImageResource(R.id.iv_rank, R.drawable.ic_live_rank_two);
        } else if (location == 2) {
            holder.setImageResource(R.id.iv_rank, R.drawable.ic_live_rank_three);
        } else {
            holder.setVisible(R.id.tv_rank, true).setVisible(R.id.iv_rank, false);
            holder.setText(R.id.tv_rank, Integer.toString(location + 1));
        }
    }

}
