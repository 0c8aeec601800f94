/*
 * Shows the live-room gift panel: the user picks a gift from paged grids, chooses which streamer
 * receives it, and sends it. getData reads the room bean and a gift JSON from the intent and
 * splits two gift lists into fragments of six gifts each. Tabs and dots are kept in step with the
 * ViewPager through selectTab. A send posts starid, liveid, combo count and gift id, then updates
 * the shared user info and closes. EventBus events, registered in setListener and dropped in
 * onDestroy, feed in server time, gift-stock changes and combo sends, and the chosen streamer is
 * stored in InfoConfig between openings.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.FenBiConsume;
import com.peldaro.ifensiapp.bean.JsonGift;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveGift;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.live.LiveStarChooseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.GuidManager;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 直播礼物界面
 *
 */
public class LiveGiftActivity extends IFBaseActivity implements View.OnLongClickListener {

    /**
     * Request code for LiveStarChooseActivity; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_MULTI_STAR = 100;

    /**
     * 暗色View
     */
    private View darkView;

    /**
     * 礼物ViewPager,LinearLayout
     */
    private ViewPager vpGift;
    /**
     * Container under the pager; it is repainted for type 0 and released in onDestroy.
     */
    private LinearLayout llGift;

    /**
     * ViewPager小圆点
     */
    private LinearLayout llDots;

    /**
     * 上下两排切换的TextView
     */
    private TextView[] mTextViews = new TextView[2];

    /**
     * 我的币余额TextView,选择主播的TextView及图片,单挑按钮RelativeLayout
     */
    private TextView tvCoin, tvMultiChoose;
    /**
     * Avatar of the chosen streamer; its pending image load is cancelled in onDestroy.
     */
    private RoundedImageView rivStar;
    private RelativeLayout rlMulti, rlChoose;


    /**
     * 送礼按钮
     */
    private Button btnSend;

    /**
     * 传递的类型,默认是1
     */
    private int intentType = 1;

    /**
     * 第二排TextView在ViewPager中的位置
     */
    private int secondPosition = -1;

    /**
     * 两排的小圆点个数
     */
    private int secondDotSize = 0;
    /**
     * Page counts per category; category 0 pages sit at positions 0..firstDotSize-1, so selectTab
     * subtracts firstDotSize to get a dot index on the second tab.
     */
    private int firstDotSize = 0;

    /**
     * 上次选中的礼物的位置和类型
     */
    public int lastIndex = -1;
    /**
     * The page (type, index) of the last selected gift; refreshSelectFragment uses both because
     * page indexes restart at 0 in each category. lastIndex -1 means no selection.
     */
    public int lastType = -1;

    /**
     * ViewPager的数据源
     */
    private List<LiveGiftPagerFragment> mFragments = new ArrayList<>();
    /**
     * Serves the mFragments list as it stands, so every page must be generated before the adapter
     * is attached.
     */
    private GiftFragmentAdapter mAdapter;


    /**
     * Room data from the "data" extra; supplies liveid, the streamer list and the fallback
     * if_starid.
     */
    private JsonLiveBean mBean;



    /**
     * Starts from the device clock in seconds and is replaced by server time from
     * LiveServerTimeEvent, or from a LiveGiftEvent that carries a gift.
     */
    public long serverTime = System.currentTimeMillis() / 1000;

    /**
     * 直播的主播列表
     */
    private ArrayList<JsonLiveRank> mStars;

    /**
     * 当前选中的starid
     */
    private String starId, starName, starImg;

    /**
     * 选中的礼物
     */

    public JsonLiveGift mCurGift;

    /**
     * 小圆点的宽度
     */
    private int dotWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_gift);
        // Dot size is 7dp converted to pixels, and it must be set before selectTab creates any
        // dot.
        dotWidth = CommonUtil.dip2px(this, 7);
        // Marks the first tab and dot as selected; llDots and the tab views must already be bound.
        selectTab(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view:
                finish();
                break;
            case R.id.tv_first:
                vpGift.setCurrentItem(0, true);
                break;
            case R.id.tv_second:
                // secondPosition is the pager index of the first page of category 1.
                vpGift.setCurrentItem(secondPosition, true);
                break;
            case R.id.btn_send:
                if (null == mCurGift) {
                    showToast("请选择");
                } else {
                    sendGift();
                }
                break;
            case R.id.rl_multi_choose:
                // mStars is the same list object as mBean.live_stars, so these flags travel with
                // mBean to the chooser.
                setSelectByStarId();
                Intent intent = new Intent(this, LiveStarChooseActivity.class);
                intent.putExtra("DATA", mBean);
                startActivityForResult(intent, REQUEST_MULTI_STAR);
                break;
            default:
                break;
        }
    }

    /**
     * Flags each star whose id equals starId; TextUtils.equals also treats two nulls as equal.
     */
    private void setSelectByStarId() {
        for (JsonLiveRank star : mStars) {
            star.isSelected = TextUtils.equals(star.starid, starId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_MULTI_STAR == requestCode && RESULT_OK == resultCode) {
            // The chooser must return a JsonLiveRank under "DATA"; a cancelled result leaves the
            // current streamer unchanged.
            final JsonLiveRank star = (JsonLiveRank) data.getSerializableExtra("DATA");
            this.starId = star.starid;
            this.starName = star.starname;
            this.starImg = star.star_img;
            ImageLoader.getInstance().displayImage(starImg, rivStar, DisplayOptionsUtil.getHeadfaceOptions());
            tvMultiChoose.setText(starName);
            // Saved so that getData can restore this streamer next time, but only if it is still
            // in that room's list.
            InfoConfig.setData(this, "starid", starId);
            InfoConfig.setData(this, "starname", starName);
            InfoConfig.setData(this, "starimg", starImg);
        }
    }

    /**
     * 刷新指定位置的fragment对象
     */
    public void refreshSelectFragment() {
        // Clears the highlight on the page that held the previous gift; -1 means nothing was
        // selected.
        if (lastIndex == -1)
            return;

        for (LiveGiftPagerFragment fragment : mFragments) {
            if (null != fragment) {
                Bundle bundle = fragment.getArguments();
                int type = bundle.getInt("type");
                int index = bundle.getInt("index");

                if ((type == lastType) && (lastIndex == index)) {
                    fragment.clearSelect();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Builds label plus balance as HTML. For example, with type 1 and bill "120" the text is
        // the plain label followed by 120 in #41d2bb; type 0 also wraps the label in white. This
        // runs on every resume, so the balance is current after returning from the purchase
        // screen.
        String begin = "<font color='#ffffff'>";
        String end = "</font>";
        String tab = "我的粉币：";
        tab = intentType == 0 ? begin + tab + end : tab;
        tvCoin.setText(Html.fromHtml(tab + "<font color='#41d2bb'>"
                + mInfo.getBill() + "</font>"));
        super.onResume();
    }

    /**
     * Compares the balance with the gift price. An unparsable bill stays 0, so any priced gift
     * goes to the purchase screen.
     */
    private void sendGift() {
        long need = 0;
        int bill = 0;
        try {
            bill = Integer.parseInt(mInfo.getBill());
        } catch (Exception e) {
        }

        need = mCurGift.getFensicoin();

        // 余额不足,进入充值界面
        if (bill < need) {
            Intent intent = new Intent();
            intent.putExtra("need", need);
            intent.putExtra("todo", 2);
            intent.putExtra("type", intentType);
            intent.putExtra("liveid", mBean.liveid);
            openActivity(LivePurchaseActivity.class, intent);
            // Type 0 also closes this panel; other types keep it under the purchase screen.
            if (intentType == 0) {
                finish();
            }
        } else {//正常送普通礼物
            // A plain send is a combo of 1 with flag false, which shows the simple success toast.
            combo(1, false);
        }
    }

    @Override
    public void initView() {
        darkView = findViewById(R.id.view);
        vpGift = (ViewPager) findViewById(R.id.vp_gift);
        llGift = (LinearLayout) findViewById(R.id.ll_gift);
        llDots = (LinearLayout) findViewById(R.id.ll_gift_dots);
        mTextViews[0] = (TextView) findViewById(R.id.tv_first);
        mTextViews[1] = (TextView) findViewById(R.id.tv_second);
        tvCoin = (TextView) findViewById(R.id.tv_coin);
        btnSend = (Button) findViewById(R.id.btn_send);
        tvMultiChoose = (TextView) findViewById(R.id.tv_multi_choose);
        rivStar = (RoundedImageView) findViewById(R.id.riv_star);
        rlMulti = (RelativeLayout) findViewById(R.id.rl_multi);
        rlChoose = (RelativeLayout) findViewById(R.id.rl_multi_choose);
        // These backgrounds are set in code so that onDestroy can release them with
        // releaseBackground.
        btnSend.setBackgroundResource(R.drawable.btn_live_send);
        rlChoose.setBackgroundResource(R.drawable.bg_live_multi_star);
    }

    @Override
    public void setListener() {
        btnSend.setOnClickListener(this);
        btnSend.setOnLongClickListener(this);
        rlChoose.setOnClickListener(this);
        darkView.setOnClickListener(this);
        for (int i = 0; i < mTextViews.length; i++) {
            mTextViews[i].setOnClickListener(this);
        }
        // Maps each page to its tab. For example, with 3 category-0 pages and 2 category-1 pages
        // secondPosition is 3, so page 4 calls selectTab(1, 4), which lights dot 1 of the second
        // tab.
        vpGift.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (pos < secondPosition) {
                    selectTab(0, pos);
                } else {
                    selectTab(1, pos);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Without this registration none of the @Subscribe handlers below receive events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * 切换选中的标签并更新小圆点
     *
     * @param position 选中的标签
     * @param index    ViewPager的位置
     */
    private void selectTab(int position, int index) {
        // position is the tab (0 or 1), index the pager position; for tab 1 the index becomes
        // relative to that category's pages.
        int dotCount = firstDotSize;
        if (position == 1) {
            dotCount = secondDotSize;
            index = index - firstDotSize;
        }

        // Existing dots are reused only when their count matches, so two categories with equal
        // page counts share the views and only the selection moves.
        if (llDots.getChildCount() == dotCount) {
            for (int i = 0; i < dotCount; i++) {
                View v = llDots.getChildAt(i);
                if (i == index) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                }
            }
        } else {
            // 创建小圆点
            llDots.removeAllViews();

            // 大于1就创建相应数量的小圆点
            if (dotCount > 1) {
                for (int i = 0; i < dotCount; i++) {
                    View v = new View(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotWidth, dotWidth);
                    // The margin is raw pixels, while the dot size is converted from dp.
                    lp.leftMargin = 20;
                    v.setLayoutParams(lp);
                    v.setBackgroundResource(R.drawable.ic_gift_dot);
                    if (i == index) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                    llDots.addView(v);
                }
            }
        }

        // The selected tab gets an underline drawable, dark for type 1 and white otherwise; the
        // other tab loses it.
        for (int i = 0; i < 2; i++) {
            TextView radioButton = mTextViews[i];
            if (i == position) {
                radioButton.setSelected(true);
                // 设置TextView底部图片
                if (intentType == 1) {
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                            R.drawable.ic_live_scroll_bar);
                } else {
                    radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                            R.drawable.ic_live_scroll_bar_white);
                }
            } else {
                radioButton.setSelected(false);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void getData() {
        // Shows the guide images over ll_content under the key "firstGift".
        GuidManager.getInstance(this).setGuidImage(R.id.ll_content, "firstGift", R.drawable.guide_gift_one,
                R.drawable.guide_gift_two, R.drawable.guide_combo_gift);


        Intent intent = getIntent();
        mBean = (JsonLiveBean) intent.getSerializableExtra("data");
        // Kept as a reference to the bean's own list, not a copy.
        mStars = mBean.live_stars;
        //为空则不展示
        if (mStars == null || mStars.isEmpty()) {
            // With no streamer list the gift goes to the room's if_starid and the chooser row is
            // hidden.
            starId = mBean.if_starid;
            rlMulti.setVisibility(View.GONE);
        } else {
            // Restores the saved streamer if it belongs to this room; otherwise the first streamer
            // in the list is used.
            final String id = InfoConfig.getData(this, "starid", "");
            boolean isIn = false;
            for (JsonLiveRank star : mStars) {
                if (TextUtils.equals(star.starid, id)) {
                    isIn = true;
                    break;
                }
            }
            if (isIn) {
                this.starId = id;
                this.starName = InfoConfig.getData(this, "starname", "");
                this.starImg = InfoConfig.getData(this, "starimg", "");

            } else {
                JsonLiveRank bean = mStars.get(0);
                this.starId = bean.starid;
                this.starName = bean.starname;
                this.starImg = bean.star_img;
            }
            // The chooser row appears only when there is more than one streamer to pick from.
            if (mStars.size() == 1) {
                rlMulti.setVisibility(View.GONE);
            } else {
                rlMulti.setVisibility(View.VISIBLE);
            }
        }
        ImageLoader.getInstance().displayImage(starImg, rivStar, DisplayOptionsUtil.getHeadfaceOptions());
        tvMultiChoose.setText(starName);
        // Defaults to 1; onResume, selectTab, sendGift and onLongClick read it to choose colours
        // and whether to close.
        intentType = intent.getIntExtra("type", 1);
        // 设置暗色区域的高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppContext.width,
                getProportion());
        // Full screen width with height from getProportion; tapping this area closes the panel.
        darkView.setLayoutParams(params);
        // 类型为0时设置半透明的颜色,否则保持原来的颜色
        if (intentType == 0) {
            // 设置礼物的背景颜色
            int transBlack = Color.argb(80, 0, 0, 0);
            // Alpha 80 of 255 gives a light translucent black behind the gifts.
            vpGift.setBackgroundColor(transBlack);

            int transWhite = Color.argb(51, 255, 255, 255);
            findViewById(R.id.v_content_line).setBackgroundColor(transWhite);
            findViewById(R.id.v_vp_line).setBackgroundColor(transWhite);
            findViewById(R.id.v_coin_line).setBackgroundColor(transWhite);

            int silvery = Color.argb(153, 0, 0, 0);
            // Alpha 153 of 255, a darker translucent black for the gift area and the coin row.
            llGift.setBackgroundColor(silvery);
            findViewById(R.id.rl_coin).setBackgroundColor(silvery);
            tvCoin.setBackground(null);
            // 上方TextView的颜色
            ColorStateList csl = getResources().getColorStateList(
                    R.color.tv_gift_selector_silvery);
            // Both tabs take the silvery colour list only in type 0.
            if (csl != null) {
                mTextViews[0].setTextColor(csl);
                mTextViews[1].setTextColor(csl);
            }
        }
        String gift = intent.getStringExtra("gift");
        JsonGift jsonGift = GsonUtils.jsonToBean(gift, JsonGift.class);
        // The "gift" extra must parse into a JsonGift with data; the li list becomes category 0
        // and hua category 1.
        JsonGift.JsonGiftData mGift = jsonGift.getData();

        // Order matters: category 0 must be generated first so that secondPosition equals its page
        // count.
        generateFragment(mGift.getLi(), 0);
        generateFragment(mGift.getHua(), 1);

        // Created only after both categories have added their fragments.
        mAdapter = new GiftFragmentAdapter(getSupportFragmentManager());
        vpGift.setAdapter(mAdapter);
    }

    /**
     * 生成所有的Fragment对象
     *
     * @param data
     * @param category 礼物类型:0或1
     */
    private void generateFragment(List<JsonLiveGift> data, int category) {
        // A null list adds no pages and leaves that category's counters as they were. Each page
        // gets its own index, the exclusive end of its slice and its category, for example 14
        // gifts give pages ending at 6, 12 and 14.
        if (null != data) {
            int dSize = data.size();
            int vSize = getViewPagerSize(dSize);
            if (category == 0)
                firstDotSize = vSize;
            else {
                // Taken before this category's pages are added, so it points at the first of them.
                secondPosition = mFragments.size();
                secondDotSize = vSize;
            }
            for (int i = 0; i < vSize; i++) {
                int end = getCurEnd(dSize, i);
                LiveGiftPagerFragment fragment = new LiveGiftPagerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putInt("end", end);
                bundle.putInt("type", category);
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }
        }
    }

    /**
     * 计算ViewPager的总个数
     *
     * @param size
     * @return
     */
    private int getViewPagerSize(int size) {
        // Rounds size/6 up with a minimum of 1: 0 gives 1, 6 gives 1, 7 gives 2, 12 gives 2.
        int vSize = 1;
        if (size < 6) {
            vSize = 1;
        } else {
            int tempSize = size % 6;
            if (tempSize == 0) {
                vSize = size / 6;
            } else {
                vSize = size / 6 + 1;
            }
        }
        return vSize;
    }

    /**
     * 计算每个adapter的终点
     *
     * @param dSize
     * @param position
     * @return
     */
    private int getCurEnd(int dSize, int position) {
        // min(dSize, (position + 1) * 6); with 14 gifts page 1 ends at 12 and page 2 at 14.
        return dSize > ((position + 1) * 6) ? (position + 1) * 6 : dSize;

    }

    /**
     * Returns the prebuilt instances in mFragments by position rather than creating pages on
     * demand.
     */
    class GiftFragmentAdapter extends FragmentPagerAdapter {

        public GiftFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    /**
     * 获取服务器的时间
     */
    @Subscribe
    public void onEvent(IFEvent.LiveServerTimeEvent event) {
        serverTime = event.getTime();
    }

    @Subscribe
    public void onEvent(IFEvent.LiveComboEvent event) {
        // Only combo events of type 0 send, with flag true so the combo toast shows the count and
        // charm.
        if (event.getType() == 0) {
            combo(event.getCombo(), true);
        }
    }

    /**
     * 接受更新礼物的event
     *
     * @param event
     */
    @Subscribe
    public void onEvent(IFEvent.LiveGiftEvent event) {
        int intentIndex = event.getIndex();
        int intentType = event.getType();
        // Turns a gift's overall index into its page index: index 13 lands on page 2 of the given
        // type.
        int index = intentIndex / 6;
        for (LiveGiftPagerFragment fragment : mFragments) {
            if (null != fragment) {
                Bundle bundle = fragment.getArguments();
                int ftype = bundle.getInt("type");
                int findex = bundle.getInt("index");
                // 位置,类型一样
                if ((findex == index) && (ftype == intentType)) {
                    JsonLiveGift gift = event.getGift();
                    // Without a gift object only the remaining count of giftid is updated; with
                    // one the gift is replaced and serverTime taken from the event.
                    if (null == gift) {
                        fragment.modifyGiftNumById(event.getGiftid(),
                                event.getRemain());
                    } else {
                        serverTime = event.getTime();
                        fragment.setGiftById(gift);
                    }
                }
            }

        }
    }



    /**
     * 连送礼物
     *
     * @param combo
     */
    void combo(final int combo, final boolean flag) {
        // An empty starid is sent as "0".
        if (TextUtils.isEmpty(starId)) {
            starId = "0";
        }
        // ApiClient supplies the base parameters, and the request adds star, room, combo count and
        // gift id.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("starid", starId);
        params.put("liveid", mBean.liveid);
        params.put("combo", combo);
        params.put("giftid", mCurGift.getId());

        ApiClient.getClientInstance().post("http://gift.app.example/coin-api_3_2_4-live_star_combo", params, new BaseHttpResponseHandler(this, "http://gift.app.example/coin-api_3_2_4-live_star_combo", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                FenBiConsume baseBean = GsonUtils.jsonToBean(responseString, FenBiConsume.class);
                if (baseBean != null) {
                    // Result 1 broadcasts a live refresh, shows a toast, updates bill and charm in
                    // mInfo and closes the panel; any other result shows errmsg. A response that
                    // does not parse does nothing.
                    if (baseBean.result == 1) {
                        Intent intent = new Intent("com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH");
                        intent.putExtra("isrefresh", true);
                        sendBroadcast(intent);
                        if (flag) {
                            DialogUtil.getInstance().showSendGiftToast(LiveGiftActivity.this, 0,
                                    combo, baseBean.starcharm);
                        } else {
                            DialogUtil.getInstance().makeToast(
                                    LiveGiftActivity.this, "送礼成功");
                        }
                        // 更新信息
                        mInfo.setBill(baseBean.coin);
                        mInfo.setUCharm(baseBean.charm);
                        finish();
                    } else {
                        DialogUtil.getInstance().makeToast(
                                LiveGiftActivity.this, baseBean.errmsg);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery first so that no handler runs against views that are being
        // released.
        EventBus.getDefault().unregister(this);
        releaseBackground(btnSend, rlChoose);
        ImageLoader.getInstance().cancelDisplayTask(rivStar);
        // Clears ImageLoader's whole memory cache, not just this panel's images.
        ImageLoader.getInstance().clearMemoryCache();
        releaseViewGroup(vpGift, llGift, rlMulti, rlChoose);
        super.onDestroy();
    }

    /**
     * 长按送礼:余额不足进入充值界面,否则开启连送页面
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so releasing does not also trigger onClick's
        // single send.
        switch (v.getId()) {
            case R.id.btn_send:
                // Without room data or a chosen gift the press is consumed and nothing happens.
                if (mBean == null || mCurGift == null)
                    return true;
                int bill = 0;
                try {
                    bill = Integer.parseInt(mInfo.getBill());
                } catch (Exception e) {
                }
                long price = mCurGift.getFensicoin();
                // 余额不足,进入充值界面
                if (bill < price) {
                    Intent intent = new Intent();
                    intent.putExtra("need", price);
                    intent.putExtra("todo", 2);
                    intent.putExtra("type", intentType);
                    intent.putExtra("liveid", mBean.liveid);
                    openActivity(LivePurchaseActivity.class, intent);
                    if (intentType == 0) {
                        finish();
                    }
                } else {//余额够用,开启连送礼物界面
                    // With enough balance only gifts of gtype 0 open the combo screen, which
                    // receives the type and price; other types do nothing.
                    int type = mCurGift.getGtype();
                    if (type == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("gift_type", 0);
                        intent.putExtra("gift_price", mCurGift.getFensicoin());
                        openActivity(LiveGiftComboActivity.class, intent);
                    }

                }
                break;
        }
        return true;
    }
}
