/*
 * Runs a ring tab inside a pull-to-refresh scroll view. The tab holds a swipeable strip of
 * fan-team cards, a scrolling notice marquee, two task badges, a paged war list and a mall icon.
 * initView builds the views, setListener wires clicks, EventBus and refresh callbacks, and
 * initData loads the war list and the mall state. Card data comes from getCard and passes through
 * parseCard into the card list, the badges and the marquee. getCard runs on resume when the tab is
 * visible, on pull-down, or on a tab-refresh event. War pages pass through getWarList and
 * parseWar, where isRefresh chooses between reloading from the start and appending.
 */
package com.peldaro.ifensiapp.ui.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ClipAdapter;
import com.peldaro.ifensiapp.adapter.RingWarAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.bean.JsonItemRecords;
import com.peldaro.ifensiapp.bean.RingCardResult;
import com.peldaro.ifensiapp.bean.RingWarResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.MarqueenClickListener;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.campaign.jihad.JihadActivity;
import com.peldaro.ifensiapp.ui.fans.DutyActivity;
import com.peldaro.ifensiapp.ui.mall.IMallIsOpen;
import com.peldaro.ifensiapp.ui.mall.IMallURL;
import com.peldaro.ifensiapp.ui.mall.MallWebActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.ClipViewPager;
import com.peldaro.ifensiapp.view.ScalePageTransformer;
import com.loopj.android.http.RequestParams;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RingFragment extends IFBaseVFragment implements View.OnClickListener {

    private RecyclerView mRecyclerViewWar;
    private RingWarAdapter mAdapter;

    private ImageView iv_mall;
    private ClipViewPager mViewPager;
    private PullToRefreshScrollView scrollView;
    private TextView tvEmpty;

    private TextView tv_red_experience;
    private TextView tv_red_energy;

    private TextView tv_no_more;
    private MainActivity activity;
    private ClipAdapter clipAdapter;
    private UserInfo userInfo;

    private MarqueeView marqueeView;

    /**
     * Set from min_energy whenever a parsed card response carries data.
     */
    public int lowestEnergy;

    private RelativeLayout rl_focus_experience, rl_focus_energy;

    /**
     * Backing list for the marquee; initCard creates it and marqueeRefresh refills it.
     */
    private List<JsonItemRecords> warinfo;

    /**
     * Rebuilt from scratch by cardData on every successful card response.
     */
    private List<JsonFans> mListCard = new ArrayList<>();

    /**
     * True makes the next war response replace the list, starting from page 0; false makes it
     * append the page held in page.
     */
    private boolean isRefresh = true;

    private List<RingWarResult.RingWar> mListWar = new ArrayList<>();

    /**
     * The next page to ask for when appending. A refresh response resets it to 1, and every append
     * response increments it, even an empty one.
     */
    private int page = 1;

    /**
     * When true, the next parsed card response moves the pager to its default card; it stays true
     * while the user is logged out.
     */
    private boolean isFirst = true;

    ArrayList<String> testinfo = new ArrayList<>();

    /**
     * Must run after initView sets activity, because both ClipAdapter and the marquee click
     * handler use it.
     */
    public void initCard() {
        rl_focus_experience = (RelativeLayout) view.findViewById(R.id.rl_focus_experience);
        rl_focus_energy = (RelativeLayout) view.findViewById(R.id.rl_focus_energy);

        tv_red_experience = (TextView) view.findViewById(R.id.tv_red_experience);
        tv_red_energy = (TextView) view.findViewById(R.id.tv_red_energy);
        // 声明一个ClipViewPager
        mViewPager = (ClipViewPager) view.findViewById(R.id.viewpager);

        mViewPager.setPageTransformer(true, new ScalePageTransformer());

        // 将容器的触摸事件转交给viewpager
        view.findViewById(R.id.rl_page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches anywhere in the container go to the pager, so gestures outside the
                // pager's own bounds still move the cards.
                return mViewPager.dispatchTouchEvent(event);
            }
        });


        clipAdapter = new ClipAdapter(activity);

        // 为viewpager搭配适配器
        mViewPager.setAdapter(clipAdapter);
        clipAdapter.setViewPager(mViewPager);

        warinfo = new ArrayList<>();

        //布局中的view
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);
        //给整个view设置一个点击事件
        marqueeView.setItemClickListener(new MarqueenClickListener() {
            @Override
            public void marqueenClick(String id) {
                Intent mIntent = new Intent(activity, JihadActivity.class);
                mIntent.putExtra("club_from", 4);
                // The id of the clicked notice is passed on as activityid.
                mIntent.putExtra("activityid", id);
                activity.startActivity(mIntent);
            }
        });
        //循环播放
        marqueeView.startWithList(warinfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ring;
    }

    @Override
    public void initView() {
        activity = (MainActivity) getActivity();
        // userInfo is captured once here; parseCard and cardData then check its login state on
        // every response.
        userInfo = activity.mInfo;
        iv_mall = (ImageView) view.findViewById(R.id.iv_mall_menu);

        // These two calls create every view that setListener and the load methods touch, so
        // initView must run first.
        initCard();
        initWar();
    }

    @Override
    public void setListener() {
        // This registration is balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        iv_mall.setOnClickListener(this);
        rl_focus_experience.setOnClickListener(this);
        rl_focus_energy.setOnClickListener(this);
        tv_red_experience.setOnClickListener(this);
        tv_red_energy.setOnClickListener(this);

        // Pull-down resets isRefresh and isFirst, then reloads the war list from page 0, the cards
        // and the mall state. Pull-up only appends the next war page and rechecks the mall; the
        // cards are left as they are.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = true;
                isFirst = true;
                getWarList();
                getCard();
                mallCheck();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefresh = false;
                getWarList();
                mallCheck();
            }
        });


        scrollView.setScrollListener(new PullToRefreshScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollUp() {
                // The scroll direction is broadcast as an IFTabScrollEvent for other EventBus
                // subscribers.
                EventBus.getDefault().post(new IFEvent.IFTabScrollEvent("scrollup"));
            }

            @Override
            public void onScrollDown() {
                EventBus.getDefault().post(new IFEvent.IFTabScrollEvent("scrolldown"));
            }
        });
    }

    @Override
    public void getData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible comes from the base class; cards reload each time the visible tab resumes.
        if (isVisible) {
            getCard();
        }
    }

    @Override
    public void initData() {
        getWarList();
        mallCheck();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFTabRefreshEvent event) {
        // Only events with index 4 are handled. When the tab is visible, the refresh header is
        // shown and the pull-down listener runs the full reload; when it is hidden, only the cards
        // are fetched.
        if (event.getIndex() == 4) {
            if (isVisible) {
                isRefresh = true;
                scrollView.setRefreshing();
            } else {
                getCard();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns a count string into a badge. Empty text or "0" hides the badge. Counts from 1 to 99
     * show as they are at 10sp, and larger counts show "99+" at 7sp; for example, "150" shows
     * "99+". Non-numeric text makes Integer.parseInt throw.
     */
    private void showTask(TextView view, String ceil) {
        if (TextUtils.isEmpty(ceil)) {
            view.setVisibility(View.GONE);
        } else {
            int ceiling = Integer.parseInt(ceil);
            if (ceiling == 0) {
                view.setVisibility(View.GONE);
            } else {
                if (ceiling > 99) {
                    view.setVisibility(View.VISIBLE);
                    view.setText("99+");
                    view.setTextSize(7f);
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setText(ceil);
                    view.setTextSize(10f);
                }
            }
        }
    }

    /**
     * 根据卡牌数据中的任务字段设置角标数量
     *
     * @param tasks
     */
    private void resetTask(RingCardResult.Tasks tasks) {
        if (tasks == null) {//没有任务数据时直接隐藏角标
            tv_red_experience.setVisibility(View.GONE);
            tv_red_energy.setVisibility(View.GONE);
        } else {
            showTask(tv_red_experience, tasks.getExp());
            showTask(tv_red_energy, tasks.getPower());
        }
    }

    /**
     * 解析卡牌数据
     *
     * @param mResult
     */
    private void cardData(RingCardResult mResult) {
        // Clearing first means every response rebuilds the card list rather than adding to it.
        mListCard.clear();
        // A logged-out user sees one type "4" card, whatever the response contains.
        if (!userInfo.isLogin()) {
            JsonFans login = new JsonFans();
            login.setType("4");
            mListCard.add(login);
        } else {
            // Cards are ordered as follows: the recommended team, the user's own team, the
            // followed teams, then a trailing type "3" card. If data is null, a logged-in user
            // gets an empty list.
            RingCardResult.RingData mData = mResult.data;
            if (mData != null) {
                if (mData.recommendFansteam != null) {
                    mListCard.add(mData.recommendFansteam);
                }
                JsonFans myFansTeam = mData.myFansteam;
                if (myFansTeam != null) {
                    mListCard.add(myFansTeam);
                    // The own team's power is saved into UserInfo as the energy value, stored as a
                    // string.
                    new UserInfo(context).setEnergy(String.valueOf(myFansTeam.getPower()));
                }
                if (mData.followFansteam != null) {
                    mListCard.addAll(mData.followFansteam);
                }

                JsonFans more = new JsonFans();
                more.setType("3");
                mListCard.add(more);
            }
        }
    }

    //跑马灯公告
    private void marqueeRefresh(RingCardResult mResult) {
        // Reads mResult.data without a check, so callers must ensure data is present; parseCard
        // does. A null notice list keeps the previous notices running.
        if (mResult.data.holywarInformation != null) {
            warinfo.clear();
            warinfo.addAll(mResult.data.holywarInformation);
            marqueeView.setNotices(warinfo);
            marqueeView.start();
        }
    }

    /**
     * 解析卡牌
     *
     * @param responseString
     */
    private void parseCard(String responseString) {
        RingCardResult mResult = GsonUtils.jsonToBean(responseString, RingCardResult.class);
        if (mResult != null) {

            // When result is not 1, cardData is skipped, so the pager below is filled again with
            // the previous cards.
            if (mResult.result == 1) {
                // Card content, lowest energy, badges and notices are updated by every card
                // response.
                RingCardResult.RingData mRingData = mResult.data;
                if (null != mRingData) {
                    lowestEnergy = mRingData.getMin_energy();
                }

                cardData(mResult);

                resetTask(null != mRingData ? mRingData.uncompleteTasks : null);

                if (null != mRingData) {
                    marqueeRefresh(mResult);
                }
            } else {
                DialogUtil.getInstance().makeToast(context, mResult.errmsg);
            }
            // The offscreen limit is capped at 5: 8 cards give 5 and 2 cards give 2. A value of 0
            // is raised to 1 by ViewPager.
            mViewPager.setOffscreenPageLimit(Math.min(mListCard.size(), 5));

            clipAdapter.addAll(mListCard);

            if (isFirst) {
                //首次展示时有多张卡牌则默认选中第二张
                mViewPager.setCurrentItem((mListCard.size() > 1) ? 1 : 0);
            }
            // For a logged-in user, the default card is chosen once; later responses keep the
            // current card until a pull-down sets isFirst again.
            isFirst = !activity.mInfo.isLogin();
        }
    }

    /**
     * 获取粉丝卡牌列表
     */
    public void getCard() {
        final HashMap map = ApiClient.getNewParamsMap();
        final RequestParams params = ApiClient.getNativeRsaParams(activity, map);
        ApiClient.getClientInstance().post("http://ring.fansapp.example/Fansteam/my_fansteam_info/", params, new BaseHttpResponseHandler(context, "http://ring.fansapp.example/Fansteam/my_fansteam_info/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseCard(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A failed request leaves the cards, badges and marquee unchanged.
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * 获取圣战列表
     */
    public void getWarList() {
        final HashMap map = ApiClient.getNewParamsMap();
        // A refresh always asks for page 0, while an append asks for the stored page. For example,
        // a refresh requests 0 and sets page to 1; the next pull-up requests 1 and sets page to 2.
        if (isRefresh) {
            map.put("page", 0);
        } else {
            map.put("page", page);
        }
        final RequestParams params = ApiClient.getNativeRsaParams(activity, map);
        ApiClient.getClientInstance().post("http://ring.fansapp.example/holywar/holywar_list/", params, new BaseHttpResponseHandler(context, "http://ring.fansapp.example/holywar/holywar_list/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // The refresh indicator is stopped on both success and failure, before any
                // parsing.
                scrollView.onRefreshComplete();
                parseWar(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                scrollView.onRefreshComplete();
            }
        });
    }

    /**
     * 解析圣战列表信息
     *
     * @param responseString
     */
    private void parseWar(String responseString) {
        RingWarResult mResult = GsonUtils.jsonToBean(responseString, RingWarResult.class);
        if (mResult != null) {
            if (mResult.result == 1) {
                if (isRefresh) {
                    page = 1;
                    mListWar.clear();
                    // An empty first page shows the empty text and hides the list; adding the
                    // empty data changes nothing.
                    if (mResult.data.size() == 0) {
                        mListWar.addAll(mResult.data);
                        tv_no_more.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        mRecyclerViewWar.setVisibility(View.GONE);
                    } else {
                        mListWar.addAll(mResult.data);
                        tv_no_more.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.GONE);
                        mRecyclerViewWar.setVisibility(View.VISIBLE);
                    }
                } else {
                    page++;
                    if (mResult.data.size() == 0) {
                        mListWar.addAll(mResult.data);
                        // When an append brings nothing new, "no more" appears only if the empty
                        // text is not already showing.
                        if (tvEmpty.getVisibility() == View.VISIBLE) {
                            tv_no_more.setVisibility(View.GONE);
                        } else {
                            tv_no_more.setVisibility(View.VISIBLE);
                            tv_no_more.setText(R.string.nomore_loading);
                        }
                    } else {
                        mListWar.addAll(mResult.data);
                        tv_no_more.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.GONE);
                        mRecyclerViewWar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // On a server error, the list is hidden and the empty text shown, but mListWar
                // keeps its items.
                DialogUtil.getInstance().makeToast(context, mResult.errmsg);
                tvEmpty.setVisibility(View.VISIBLE);
                tv_no_more.setVisibility(View.GONE);
                mRecyclerViewWar.setVisibility(View.GONE);
            }
            // The adapter is reset on every parsed response, error replies included, with whatever
            // mListWar now holds.
            mAdapter.resetData(mListWar);
        }
    }

    public void initWar() {
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.sv_ring);
        mRecyclerViewWar = (RecyclerView) view.findViewById(R.id.rv_ring_war);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewWar.setLayoutManager(manager);

        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        tvEmpty.setText(R.string.war_empty);

        scrollView.setFocusable(false);
        mRecyclerViewWar.setFocusable(false);
        mAdapter = new RingWarAdapter(context, mListWar);
        mRecyclerViewWar.setAdapter(mAdapter);

        tv_no_more = (TextView) view.findViewById(R.id.tv_no_more);

    }

    /**
     * 判断商城是否开启
     */
    private void mallCheck() {
        // The icon is shown for reply type 10002 with flag 1 and hidden for flag 0; any other
        // reply leaves it unchanged.
        activity.getMallCheck(10002, new IMallIsOpen() {
            @Override
            public void mallIsOpen(int type, int b) {
                if (type == 10002 && b == 1) {//商城开启 显示Icon
                    iv_mall.setVisibility(View.VISIBLE);
                    iv_mall.setImageResource(R.drawable.ic_mall);
                } else if (type == 10002 && b == 0) {
                    iv_mall.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取商城URL
     */
    public void mallUrl() {
        // A fresh mall URL is requested on every click, and the reply opens MallWebActivity with
        // that URL.
        activity.getMallToken(10002, 1, new IMallURL() {
            @Override
            public void mallUrl(int type, String url) {
                Intent intent = new Intent();
                intent.putExtra("URL", url);
                activity.openActivity(MallWebActivity.class, intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two badge views are also registered in setListener but have no case here, so
        // clicking them does nothing in this method.
        switch (v.getId()) {
            case R.id.iv_mall_menu:
                mallUrl();
                break;

            case R.id.rl_focus_experience:
                Intent exp = new Intent(activity, DutyActivity.class);
                // DutyActivity gets type 0 from the experience entry and type 1 from the energy
                // entry.
                exp.putExtra("type", 0);
                startActivity(exp);
                break;

            case R.id.rl_focus_energy:
                Intent duty = new Intent(activity, DutyActivity.class);
                duty.putExtra("type", 1);
                startActivity(duty);
                break;
        }
    }
}
