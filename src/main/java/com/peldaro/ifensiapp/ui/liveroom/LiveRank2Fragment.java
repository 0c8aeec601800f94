/*
 * Hosts two rank lists, fans and star, in R.id.fl_rank and switches between them with hide/show on
 * the child fragment manager, so each child is created once and then kept. Tapping a tab label
 * swaps both labels' backgrounds and text, the hint line and the coin counter's visibility, then
 * calls selectTab. Rank data passed in through setData/setSource reaches only the fans child, and
 * only after that child exists. The fragment registers with the default EventBus in setListener
 * and unregisters in onDestroy; a Boolean event toggles the drag layout's touch mode.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.live.LiveStarRankFragment;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.view.DragTopLayout;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;

public class LiveRank2Fragment extends IFBaseFragment {

    private TextView tvFansRank;
    private TextView tvStarRank;
    private TextView tvHint;
    private TextView tvCoin;

    private DragTopLayout dragLayout;
    private LiveFansRankFragment mFansRankFragment;
    private LiveStarRankFragment mStarRankFragment;
    private JsonLiveBean bundle;
    private String time;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fans_rank:
                // The selected tab shows its image background with no text, while the other tab
                // gets a plain background and its text label.
                tvStarRank.setBackground(null);
                tvFansRank.setBackgroundResource(R.drawable.bg_fans_rank);
                tvFansRank.setText("");
                tvStarRank.setText("明星魅力榜");
                selectTab(0);
                // Restores the deadline text that setData cached in time.
                tvHint.setText("榜单截止时间："+time);
                tvCoin.setVisibility(View.GONE);
                break;
            case R.id.tv_star_rank:
                tvFansRank.setBackground(null);
                tvStarRank.setBackgroundResource(R.drawable.bg_star_rank);
                tvStarRank.setText("");
                tvFansRank.setText("粉丝贡献榜");
                selectTab(1);
                tvHint.setText("为明星应援一次所需粉币");
                // The coin amount is a fixed string; nothing in this fragment changes it.
                tvCoin.setText("10");
                tvCoin.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initView() {
        tvFansRank = (TextView) view.findViewById(R.id.tv_fans_rank);
        tvStarRank = (TextView) view.findViewById(R.id.tv_star_rank);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvCoin = (TextView) view.findViewById(R.id.tv_bill);
        dragLayout = (DragTopLayout) view.findViewById(R.id.drag_layout);
        // The same JsonLiveBean is later handed to whichever child is created, as that child's
        // "DATA" argument.
        bundle = (JsonLiveBean) getArguments().getSerializable("DATA");
        setData(bundle);
        selectTab(0);
    }

    /**
     * Passing 0 selects the fans list and any other value selects the star list. A child is built
     * lazily, added only if not already added, and the other child is hidden if it exists.
     * commit() schedules the transaction to run later, not at once.
     */
    private void selectTab(int i) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (i == 0) {
            if (mFansRankFragment == null) {
                mFansRankFragment = new LiveFansRankFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", this.bundle);
                mFansRankFragment.setArguments(bundle);
            }
            if (!mFansRankFragment.isAdded()) {
                ft.add(R.id.fl_rank, mFansRankFragment);
            }
            if (mStarRankFragment != null) ft.hide(mStarRankFragment);
            ft.show(mFansRankFragment);
        } else {
            if (mStarRankFragment == null) {
                mStarRankFragment = new LiveStarRankFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DATA", this.bundle);
                mStarRankFragment.setArguments(bundle);
            }
            if (!mStarRankFragment.isAdded()) {
                ft.add(R.id.fl_rank, mStarRankFragment);
            }
            if (mFansRankFragment != null) ft.hide(mFansRankFragment);
            ft.show(mStarRankFragment);
        }
        ft.commit();
    }

    @Override
    public void setListener() {
        tvFansRank.setOnClickListener(this);
        tvStarRank.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_rank2;
    }

    public void setData(JsonLiveBean bundle) {
        // The formatted deadline is kept in a field so the fans tab can restore it after the star
        // tab has overwritten the hint.
        time = DateUtils.formatStringTimeToDate(bundle.endtime, "yyyy.MM.dd HH:mm:ss");
        tvHint.setText("榜单截止时间："+time);
        // During initView this runs before selectTab(0), so no child exists yet; the fans child
        // gets its first data from the arguments instead.
        if (mFansRankFragment != null) mFansRankFragment.setData(bundle);
    }

    public void setSource(List<JsonLiveRank> mData) {
        // Rank lists are passed only to the fans child; the star child is never updated through
        // this method.
        if (mFansRankFragment != null) mFansRankFragment.setSource(mData);
    }

    /**
     * The default EventBus delivers every posted Boolean to this onEvent method: true or false
     * sets whether the drag layout responds to touch.
     */
    public void onEvent(Boolean isDrag) {
        dragLayout.setTouchMode(isDrag);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to null the support Fragment's private child manager field after
            // detach. If the field is missing or cannot be accessed, the exception is rethrown
            // unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
