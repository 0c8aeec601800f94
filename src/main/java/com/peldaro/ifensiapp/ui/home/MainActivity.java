/*
 * Home screen with seven bottom tabs that share one container. Each tab's fragment is created on
 * its first selection, tagged "tab" plus its index, and afterwards hidden or shown rather than
 * rebuilt. getData selects the starting tab and then passes content sent by the launch screen to
 * ItemOpenContext; onNewIntent only reselects a tab. selectTab checks a radio button, the listener
 * maps it to an index, and showTab swaps the fragments and posts a refresh event with that index.
 * EventBus registration lasts from setListener to onDestroy and also brings the scroll events that
 * hide or show the tab bar.
 */
package com.peldaro.ifensiapp.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面：底部标签 0 首页、1 活动、2 直播、3 排行榜、4 粉团、5 发现、6 圈子（粉丝团主页）。
 * extras：index 选中的标签（新 intent 也读）；由启动页来时 fromtype 与 INTENT_TYPE / INTENT_ID /
 * INTENT_ITEMS 指向要打开的内容。
 */
public class MainActivity extends IFBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * An id's position here is the tab index used by the "index" extra, the fragment tags and
     * newTab, so this order must match newTab's switch.
     */
    private static final int[] TAB_IDS = {R.id.rb_tab_home, R.id.rb_tab_campaign, R.id.rb_tab_live,
            R.id.rb_tab_rank, R.id.rb_tab_ring, R.id.rb_tab_discover, R.id.rb_tab_club};

    /**
     * One fragment per tab; an entry is null until its tab is first shown or until it is found by
     * tag after recreation.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private RadioGroup rgTab;
    private View llTab;
    /**
     * -1 means this instance has shown no tab yet, which makes showTab look up existing fragments
     * by tag.
     */
    private int currentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        rgTab = (RadioGroup) findViewById(R.id.rg_main_tab);
        llTab = findViewById(R.id.rl_main_tab);
    }

    @Override
    public void setListener() {
        EventBus.getDefault().register(this);
        rgTab.setOnCheckedChangeListener(this);
        findViewById(R.id.tv_main_user).setOnClickListener(v -> openActivity(UserCenterActivity.class, null));
    }

    @Override
    public void getData() {
        // An out-of-range index, such as 9, falls back to tab 0 in selectTab.
        selectTab(getIntent().getIntExtra("index", 0));
        openPushed(getIntent());
        CommonRequest.getInstance().getSearchKeyWord(this);
        CommonRequest.getInstance().checkVersion(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest extras. Without an "index" extra
        // the current tab stays.
        setIntent(intent);
        if (intent.hasExtra("index")) {
            selectTab(intent.getIntExtra("index", 0));
        }
    }

    /**
     * 启动页带来的内容（广告、推送链接）交给 ItemOpenContext 打开
     */
    private void openPushed(Intent intent) {
        if (!intent.hasExtra("INTENT_TYPE")) {
            return;
        }
        Intent open = new Intent();
        ItemNews items = (ItemNews) intent.getSerializableExtra("INTENT_ITEMS");
        if (items != null) {
            open.putExtra("INTENT_ITEMS", items);
        }
        // fromtype is passed as the source, which intentByPushType adds as "live_from" or "action"
        // only when it is above 0.
        new ItemOpenContext().intentByPushType(this, intent.getIntExtra("INTENT_TYPE", 0),
                intent.getStringExtra("INTENT_ID"), open, intent.getIntExtra("fromtype", 0));
    }

    public void selectTab(int index) {
        if (index < 0 || index >= TAB_IDS.length) {
            index = 0;
        }
        rgTab.check(TAB_IDS[index]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Maps the checked button id back to its tab index.
            if (TAB_IDS[i] == checkedId && ((RadioButton) findViewById(checkedId)).isChecked()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // RadioGroup.check reports a change twice; the tab shown already is not shown again
        if (index == currentIndex) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // On this instance's first switch, fragments that the FragmentManager restored after
        // recreation are picked up by tag. All but the target are hidden, so restored tabs do not
        // show on top of each other.
        if (currentIndex < 0) {
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = manager.findFragmentByTag("tab" + i);
                if (fragments[i] != null && i != index) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        if (currentIndex >= 0 && fragments[currentIndex] != null) {
            transaction.hide(fragments[currentIndex]);
        }
        // A tab's fragment is built and added once; later selections only show it.
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.fl_main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // Runs the transaction at once, so the fragment is attached before the event below is
        // posted, and it does not throw if the state was already saved.
        transaction.commitNowAllowingStateLoss();
        currentIndex = index;
        llTab.setVisibility(View.VISIBLE);
        // Posted on every real tab switch, carrying the new tab's index.
        EventBus.getDefault().post(new IFEvent.IFTabRefreshEvent(index));
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new CampaignFragment();
            case 2:
                return new LiveFragment();
            case 3:
                return RankFragment.newInstance();
            case 4:
                return new RingFragment();
            case 5:
                return DiscoverFragment.newInstance();
            case 6:
                return new ClubFragment();
            default:
                return InitialFragment.newInstance();
        }
    }

    /**
     * 列表上滑时收起底部标签，下滑时显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFTabScrollEvent event) {
        // Any state other than "scrollup", including null, shows the tab bar.
        llTab.setVisibility("scrollup".equals(event.getState()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 粉团卡片上的贡献能量（粉团页卡牌数据的 min_energy），成功后刷新粉团页
     */
    public void devoteEnergy(String uniqueid) {
        // The energy amount is read from the tab 4 fragment's lowestEnergy. After success, a
        // refresh event for tab 4 reloads that tab.
        ApiClient.getInstance().devoteEnergy(this, uniqueid, ((RingFragment) fragments[4]).lowestEnergy, new IOnClickOkWithParamsListener<String>() {
            @Override
            public void onClickOk(String result) {
                EventBus.getDefault().post(new IFEvent.IFTabRefreshEvent(4));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in setListener, so this activity stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
