/*
 * Shows a star ranking list but leaves the first three entries of the data list out of it, so row
 * positions are offset by three against mDatas. Each bind fills name, heart count, rank number and
 * avatar, then picks the heart icon and row click behaviour from the shared rankItem. The hit
 * button forwards the vote to the owning fragment, which receives the heart image and counter
 * views to update. Rows fade in once, the first time each position is bound.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonRanks;
import com.peldaro.ifensiapp.bean.JsonStar;
import com.peldaro.ifensiapp.ui.home.StarRankFragment;
import com.peldaro.ifensiapp.util.GlideUtils;

import java.util.List;

public class StarRankAdapter extends IFRBaseRecyclerAdapter<JsonStar> {

    private StarRankFragment mFragment;
    private JsonRanks.RankItem rankItem;
    /**
     * When rankItem's flag equals this value, the heart icon is a fixed drawable and tapping a row
     * opens the home page; with any other flag the icon comes from rankItem and a row tap does
     * nothing.
     */
    private final String FLAG_NETSTAR = "netstar";

    public StarRankAdapter(Context mContext, StarRankFragment mFragment, List<JsonStar> mDatas, JsonRanks.RankItem rankItem) {
        super(mContext, mDatas, R.layout.item_star_rank);
        this.mFragment = mFragment;
        this.rankItem = rankItem;
    }

    @Override
    public int getItemCount() {
        // The first three entries are not listed here, so for example 10 entries give 7 rows and 2
        // entries give 0 rows instead of a negative count.
        int size = mDatas.size();
        return size >= 3 ? size - 3 : 0;
    }


    //*******************************自定义动画***************************************************
    private boolean delayEnterAnimation = true;
    /**
     * Highest position animated so far; only positions above it fade in, so scrolling back up
     * shows already seen rows without animating them again.
     */
    private int lastAnimatedPosition = -1;

    @Override
    public void onBindViewHolder(RVHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        runEnterAnimation(holder.itemView, position);
    }

    private void runEnterAnimation(View view, int position) {
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setAlpha(0.f);
            // The start delay is position × 1 ms, so row 40 waits 40 ms before its 50 ms fade;
            // with delayEnterAnimation false every row starts at once.
            view.animate()
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? position * 1 : 0)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(50)
                    .start();
        }
    }

    @Override
    public JsonStar getItem(int position) {
        // Matches the offset in getItemCount: row 0 shows mDatas[3], row 6 of a 10 entry list
        // shows mDatas[9].
        return mDatas.get(position + 3);
    }

    @Override
    public void convert(IFRecyViewHolder holder, final JsonStar item, final int position) {

        final TextView tvApplaud = (TextView) holder.get(R.id.tv_applaud);
        // Hidden on every bind because rows are recycled; the view is passed to hitRank so the
        // fragment can show it after a vote.
        tvApplaud.setVisibility(View.GONE);

        final ImageView ivHeart = (ImageView) holder.get(R.id.iv_heart);

        if (TextUtils.equals(FLAG_NETSTAR, rankItem.getFlag())) {
            ivHeart.setImageResource(R.drawable.ic_what_hot);
        } else {
            GlideUtils.loadImage(rankItem.getIcon(), ivHeart, R.drawable.ic_heart);
        }

        // Both branches set visibility explicitly so a recycled row never keeps the state of the
        // rank it showed before.
        if (rankItem.getShow_btn() == 0) {
            holder.get(R.id.rl_hit).setVisibility(View.GONE);
        } else {
            holder.get(R.id.rl_hit).setVisibility(View.VISIBLE);
        }

        holder.setBackgroundRes(R.id.rl_item, R.drawable.bg_item_rank)
                .setText(R.id.tv_name, item.getCname())
                .setText(R.id.tv_heart, item.getHeart())
                .setText(R.id.tv_rank, String.valueOf(item.getNo()))
                .setTag(R.id.riv_headface, holder.get(position))
                .setTag(R.id.rl_hit, item);

        holder.setGlideImageHeaderUrl(R.id.riv_headface, item.getImg1_1());

        // The click listener is attached only while the hit area is visible, so show_btn 0 leaves
        // it without a new listener.
        if (((RelativeLayout) holder.get(R.id.rl_hit)).getVisibility() ==View.VISIBLE) {
            holder.setOnClickListener(R.id.rl_hit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.hitRank(rankItem.getId(), item.getStarid(), holder.getImageView(R.id.iv_heart), holder.getTextView(R.id.tv_heart), tvApplaud);
                }
            });
        }

        View convertView = holder.getConvertView();
        convertView.setTag(R.drawable.ic_launcher, item);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(FLAG_NETSTAR, rankItem.getFlag())) {
                    mFragment.intentHomePage(v);
                }
            }
        });
    }

}
