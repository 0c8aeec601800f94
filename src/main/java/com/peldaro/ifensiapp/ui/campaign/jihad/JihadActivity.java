/*
 * Shows one fan battle: getDetail loads its details, then fillStatusView starts a ten-second
 * status poll, opens the live socket when the battle is running or over, and fetches the
 * occupier/challenger list and the message records. Live socket messages arrive through EventBus
 * on a background thread and are passed to the main-thread Handler, which appends them to the
 * records and refreshes the challenger list. The occupy button checks the user's energy against
 * minEnergy and gapEnergy, which fillDetailContent and fillOccupyView derive from server data,
 * before a confirmation dialog calls consumeEnergy. Fling gestures over the content slide the
 * header banner up or down, unless the battle has no banner images.
 */
package com.peldaro.ifensiapp.ui.campaign.jihad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.BannerData;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonChallengers;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.bean.JsonItemRecords;
import com.peldaro.ifensiapp.bean.JsonWar;
import com.peldaro.ifensiapp.bean.JsonWarRecords;
import com.peldaro.ifensiapp.bean.JsonWarStatus;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.liveroom.IfBaseSocketActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xrecyclerview.XRecyclerView;

/**
 * Overrides the initView, setListener and getData hooks of the base socket activity, and uses its
 * mInfo, isBind, initSocket, loading dialog and toast helpers; the getData request writes into the
 * views that initView binds.
 */
public class JihadActivity extends IfBaseSocketActivity {

    /**
     * Battle status codes as carried in the server's status field. previousStatus and the status
     * poll compare against these values, and fillSelfView relies on their order, treating anything
     * above STATUS_UNBEGIN as started.
     */
    public static final int STATUS_UNBEGIN = 1;
    public static final int STATUS_ING = 2;
    public static final int STATUS_END = 3;
    /**
     * Polling period of GetStateRunnable in milliseconds: 10 * 1000 = 10000, so the status is
     * fetched again every ten seconds until the battle ends or the activity is destroyed.
     */
    private static final long INTEVAL = 10 * 1000;
    private String jihadId;
    private RelativeLayout rlDownTool, rlUpTool, rlOccupyInfo, rlChallengers;
    private ConvenientBanner convenientBanner;
    private LinearLayout llAct, llTouch, llChallengers;
    /**
     * Guards for the header slide animations. Each one is set when its animation starts and is
     * cleared only when the opposite animation ends, so repeated flings in one direction do not
     * restart the same slide.
     */
    private boolean isAnimationDown, isAnimationUp;
    /**
     * Cached layout params of llAct. fillDetailContent changes their bottom margin and applies
     * them again.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Pixel sizes computed in initView: imgHeight is the banner height, dp48 the collapsed title
     * height, and animHeight the distance the content slides when the header collapses.
     */
    private int animHeight, imgHeight, dp48;
    /**
     * True when the battle has no banner images. onFling then ignores every gesture, so the header
     * stays at title-bar height.
     */
    private boolean isImgsEmpty;
    private RoundedImageView rivOccupyHeadface, rivLaunchHeadface;
    private TextView tvJihadCountDown, tvOccupyEmpty, tvOccupyLevel, tvLaunchUname, tvOccupyUname, tvTitle, tvTime, tvDays,
            tvSelfRank, tvSelfEnergy, tvOccupyEnergy, tvEnergyHint, tvChallengersEmpty, tvEndHint;
    private Button btnOccupy;
    private RecyclerView rvChallengers;
    private JihadChallengersAdapter mChallengersAdapter;
    /**
     * Last status known from getDetail. getWarStatus compares each polled value with it to detect
     * transitions.
     */
    private int previousStatus;
    private DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptionsbylist();
    private String imgUrl, shareUrl, shareTitle;
    private String socketIp;
    private int socketPort;
    private JihadRecordsAdapter mRecordsAdapter;
    private XRecyclerView xrvRecords;
    /**
     * getRecords replaces this list as a whole, and live socket messages append to it; the adapter
     * is handed this same list through resetData each time.
     */
    private LinkedList<JsonItemRecords> mRecords = new LinkedList<>();
    private List<JsonFans> mChallengers = new ArrayList<>();
    /**
     * HTML font tags wrapped around values before Html.fromHtml, which gives ranks and energies
     * their highlight colours.
     */
    private String rankColorPrefix = "<font color='#ffc946'>", energyColorPrefix = "<font color='#41d2bb'>", colorSuffix = "</font>";
    /**
     * Bound to the main looper, so runnables posted from the async EventBus handler and from the
     * status poll run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private GetStateRunnable stateRunnable = new GetStateRunnable();
    //区分成员是否加固对方
    private boolean isSelfOccupy;
    /**
     * These numbers drive the occupy button: minEnergy is the minimum per spend, gapEnergy the
     * suggested amount needed to take over, selfConsumeEnergy what the user has already spent, and
     * lasttime the seconds until the final ranking is ready.
     */
    private int gapEnergy, minEnergy, selfConsumeEnergy, lasttime;
    GestureDetector mDetecotr;
    JihadTouchListener listener = new JihadTouchListener();
    /**
     * Set by the placedTop callback of the records list and cleared by upward flings or new
     * records. A downward fling on the records expands the header only while this is true.
     */
    private boolean isRecordsTop;
    private int occupyEnergy;
    /**
     * Id of the view that last received a touch; onFling reads it to tell which area a fling came
     * from.
     */
    private int curTouchViewId;
    /**
     * Entry source passed to setPingBackBrowse and to the share call. It falls back to 5 when the
     * intent has no club_from extra.
     */
    private int from=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jihad);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        from = intent.getIntExtra("club_from",5);
        // This id identifies the battle and is sent as id or room_id in every request below.
        jihadId = intent.getStringExtra("activityid");
        // The banner keeps a 128:79 ratio to the screen width, using integer division: a 1080 px
        // wide screen gives 1080 * 79 / 128 = 666 px. If the dp48 dimension resolves to 144 px,
        // animHeight is 666 - 144 = 522 px, which is the distance the content slides up when
        // collapsing.
        imgHeight = AppContext.width * 79 / 128;
        dp48 = getResources().getDimensionPixelSize(R.dimen.dp48);
        animHeight = imgHeight - dp48;
        convenientBanner = (ConvenientBanner) findViewById(R.id.cb_jihad);
        convenientBanner.setTitleVisible(false);
        llAct = (LinearLayout) findViewById(R.id.ll_act);
        rlDownTool = (RelativeLayout) findViewById(R.id.rl_act_downtool);
        rlUpTool = (RelativeLayout) findViewById(R.id.rl_act_uptool);
        rlOccupyInfo = (RelativeLayout) findViewById(R.id.rl_occupy_info);
        rlChallengers = (RelativeLayout) findViewById(R.id.rl_challengers);
        llTouch = (LinearLayout) findViewById(R.id.ll_content);
        llChallengers = (LinearLayout) findViewById(R.id.ll_challengers);
        xrvRecords = (XRecyclerView) findViewById(R.id.xrv_jihad_records);
        rvChallengers = (RecyclerView) findViewById(R.id.rv_challengers);
        tvJihadCountDown = (TextView) findViewById(R.id.tv_jihad_countdown);
        tvOccupyEmpty = (TextView) findViewById(R.id.tv_occupy_empty);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvRecords.setLayoutManager(manager);
        LinearLayoutManager managerChallengers = new LinearLayoutManager(this);
        managerChallengers.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Challengers scroll horizontally in a single row, spaced by a decoration built from the
        // textandiconmargin dimension.
        rvChallengers.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.textandiconmargin), 2));
        rvChallengers.setLayoutManager(managerChallengers);

        // The records list shows the tv_empty view while it has no items.
        xrvRecords.setEmptyView(findViewById(R.id.tv_empty));

        rivOccupyHeadface = (RoundedImageView) findViewById(R.id.riv_occupy_headface);
        rivLaunchHeadface = (RoundedImageView) findViewById(R.id.riv_act_headface);
        btnOccupy = (Button) findViewById(R.id.btn_occupy);
        tvOccupyLevel = (TextView) findViewById(R.id.tv_occupy_level);
        tvLaunchUname = (TextView) findViewById(R.id.tv_act_name);
        tvTitle = (TextView) findViewById(R.id.tv_act_title);
        tvTime = (TextView) findViewById(R.id.tv_act_time);
        tvDays = (TextView) findViewById(R.id.tv_act_days);
        tvOccupyEnergy = (TextView) findViewById(R.id.tv_occupy_energy);
        tvOccupyUname = (TextView) findViewById(R.id.tv_occupy_uname);
        tvEnergyHint = (TextView) findViewById(R.id.tv_energy_hint);
        tvChallengersEmpty = (TextView) findViewById(R.id.tv_challenge_empty);
        tvEndHint = (TextView) findViewById(R.id.tv_end_hint);

        tvSelfRank = (TextView) findViewById(R.id.tv_self_rank);
        tvSelfEnergy = (TextView) findViewById(R.id.tv_self_energy);
        // The cast assumes llAct sits in a RelativeLayout. These params are edited later in
        // fillDetailContent.
        layoutParams = (RelativeLayout.LayoutParams) llAct.getLayoutParams();
        TextView tvToolTitle = (TextView) findViewById(R.id.tv_title);
        tvToolTitle.setText(getText(R.string.club_event_jihad));
        // Both adapters start with the initial empty lists. Later data arrives through resetData,
        // because mChallengers and mRecords are replaced with new list objects.
        mChallengersAdapter = new JihadChallengersAdapter(this, mChallengers);
        rvChallengers.setAdapter(mChallengersAdapter);
        mRecordsAdapter = new JihadRecordsAdapter(this, mRecords);
        xrvRecords.setAdapter(mRecordsAdapter);
        setPingBackBrowse(124, from, jihadId);
    }

    @Override
    public void setListener() {
        // This registration pairs with unregister in onDestroy. It enables onEventAsync for socket
        // messages and onEventMainThread for logins.
        EventBus.getDefault().register(this);
        // A single detector handles touches from all three areas below, and JihadGestureListener
        // decides what each fling does.
        mDetecotr = new GestureDetector(this, new JihadGestureListener());
        btnOccupy.setOnClickListener(this);
        findViewById(R.id.iv_act_back).setOnClickListener(this);
        findViewById(R.id.iv_act_share).setOnClickListener(this);
        findViewById(R.id.rl_act_back).setOnClickListener(this);
        findViewById(R.id.rl_act_share).setOnClickListener(this);
        llChallengers.setOnClickListener(this);
        findViewById(R.id.iv_jihad_rule).setOnClickListener(this);

        // Only placedTop has an effect: it marks the records list as scrolled to its top, so a
        // later downward fling can expand the header.
        xrvRecords.setOnChangeScrollListener(new XRecyclerView.OnChangeScrollListener() {
            @Override
            public void placedTop() {
                isRecordsTop = true;
            }

            @Override
            public void onUpWard() {
            }
        });
        // The same listener is attached to three views, so onFling can tell them apart through
        // curTouchViewId.
        llTouch.setOnTouchListener(listener);
        llChallengers.setOnTouchListener(listener);
        xrvRecords.setOnTouchListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fillSelfView writes energy and rank only for logged-in users, so a logged-out user sees
        // placeholder text again each time the screen resumes.
        if (!mInfo.isLogin()) {
            tvSelfEnergy.setText(Html.fromHtml("我的能量：" + rankColorPrefix + "未登录" + colorSuffix));
            tvSelfRank.setText(Html.fromHtml("排名：" + rankColorPrefix + "未登录" + colorSuffix));
        }
    }

    @Override
    public void getData() {
        // The loading dialog shown here is dismissed in the success or failure callback of
        // getDetail.
        showLoadingDialog(0);
        getDetail();
    }


    /**
     * The order inside the success branch matters. The socket address and previousStatus are
     * stored before fillStatusView, which may open the socket, and before fillSelfView, which
     * reads previousStatus to decide whether to show a rank. A result other than 1 shows the
     * server's errmsg; a null parse result or null data leaves the screen unchanged.
     */
    private void getDetail() {
        HashMap<String, String> map = ApiClient.getNewParamsMap();
        map.put("id", jihadId);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("http://api.fanclub.example/holywar/get_holywar_info/", params, new BaseHttpResponseHandler(this, "http://api.fanclub.example/holywar/get_holywar_info/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                TBaseBean<JsonWar> mResult = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonWar>>() {
                });
                if (mResult == null) {
                    return;
                }
                if (mResult.result == 1) {
                    JsonWar mDetail = mResult.data;
                    if (mDetail != null) {
                        socketIp = mDetail.getIp();
                        socketPort = mDetail.getPort();
                        lasttime = mDetail.getLasttime();
                        // When the poll sees unbegun turn into running, getWarStatus calls
                        // getDetail again. This overwrite is what keeps the same transition from
                        // being handled twice.
                        previousStatus = mDetail.getStatus();
                        fillStatusView();
                        fillSelfView(mDetail.getMemberinfo());
                        fillDetailContent(mDetail);
                    }
                } else {
                    showToast(mResult.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fills the static part of the page and sets the header layout. With no banner images, the
     * banner shrinks to dp48 height and the title bar shows at once. Otherwise the banner takes
     * imgHeight, and llAct gets a negative bottom margin of animHeight, matching the -animHeight
     * translation in animUp.
     */
    private void fillDetailContent(JsonWar mDetail) {
        shareUrl = mDetail.getSharelink();
        tvDays.setText(mDetail.getTime());
        shareTitle = mDetail.getTitle();
        tvTitle.setText(shareTitle);
        tvLaunchUname.setText(mDetail.getNick());
        ImageLoader.getInstance().displayImage(mDetail.getHeadface(), rivLaunchHeadface, options);
        tvTime.setText(DateUtils.formatStringTimeToDate(mDetail.getStart_time(), getString(R.string.time_full))
                + getString(R.string.symbol_line) +
                DateUtils.formatStringTimeToDate(mDetail.getEnd_time(), getString(R.string.time_full)));
        List<BannerData> mImages = mDetail.getInner_img_list();
        convenientBanner.setPages(mImages);
        //为空
        if (mImages == null || mImages.isEmpty()) {
            isImgsEmpty = true;
            showFullTitle();
            layoutParams.bottomMargin = 0;
            //图片高度等于标题高度
            convenientBanner.setLayoutParams(dp48);
            // With no banner pages, the share image falls back to the cover image; otherwise it is
            // the first banner's url.
            imgUrl = mDetail.getCover_image();
        } else {
            convenientBanner.setLayoutParams(imgHeight);
            layoutParams.bottomMargin = -animHeight;
            isImgsEmpty = false;
            imgUrl = mImages.get(0).url;
        }
        //设置布局
        llAct.setLayoutParams(layoutParams);

        // Until fillOccupyView knows the occupier, the suggested amount is just the minimum spend.
        gapEnergy = minEnergy = mDetail.getMin_power();
        tvEnergyHint.setText(Html.fromHtml("占领至少需付出" + energyColorPrefix + minEnergy + colorSuffix + "能量"));

        llAct.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the ten-second status poll and sets up the view for the current status. Running and
     * ended battles open the socket once (isBind is checked) and then load challengers and
     * records. An unbegun battle only gets a rank placeholder. Any other status value only starts
     * the poll.
     */
    private void fillStatusView() {
        // post runs the first poll right away; GetStateRunnable then schedules itself again.
        mHandler.post(stateRunnable);
        switch (previousStatus) {
            case STATUS_UNBEGIN:
                if (mInfo.isLogin()) {
                    tvSelfRank.setText(Html.fromHtml("排名：" + rankColorPrefix + "未开始" + colorSuffix));
                }
                break;
            case STATUS_ING:
                if (!isBind) {
                    initSocket(jihadId, socketIp, socketPort);
                }
                tvOccupyEmpty.setVisibility(View.VISIBLE);
                btnOccupy.setBackgroundResource(R.drawable.ic_occupy);
                btnOccupy.setVisibility(View.VISIBLE);
                tvEnergyHint.setVisibility(View.VISIBLE);
                tvEndHint.setVisibility(View.GONE);
                getChallengers();
                getRecords();
                break;
            case STATUS_END:
                if (!isBind) {
                    initSocket(jihadId, socketIp, socketPort);
                }
                fillEndStatusView();
                getChallengers();
                getRecords();
                break;
        }
    }

    /**
     * Replaces the records with the server's latest messages. A result other than 1, or a parse
     * failure, leaves the current list in place.
     */
    private void getRecords() {
        HashMap<String, String> map = ApiClient.getNewParamsMap();
        map.put("room_id", jihadId);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("http://api.fanclub.example/holywar/getLastMessage/", params, new BaseHttpResponseHandler(this, "http://api.fanclub.example/holywar/getLastMessage/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonWarRecords mRecordsResult = GsonUtils.jsonToBean(responseString, JsonWarRecords.class);
                if (mRecordsResult == null) {
                    return;
                }
                if (mRecordsResult.result == 1) {
                    mRecords = mRecordsResult.getData();
                    mRecordsAdapter.resetData(mRecords);
                    // Scrolling waits 100 ms after resetData has handed the new rows to the
                    // adapter, and targets position mRecords.size(), the end of the list.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xrvRecords.smoothScrollToPosition(mRecords.size());
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Switches to the ended layout and stops the status poll, since no transition after STATUS_END
     * is handled. lasttime is the number of seconds until the final ranking is ready: a value of 0
     * or less shows the ready text at once, while 30, for example, shows the in-progress text and
     * swaps it after 30 * 1000 = 30000 ms.
     */
    private void fillEndStatusView() {
        tvEndHint.setText("大作战已结束");
        if (lasttime <= 0) {
            tvJihadCountDown.setText("最终排名已生成");
        } else {
            tvJihadCountDown.setText("最终排名生成中");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvJihadCountDown.setText("最终排名已生成");
                }
            }, lasttime * 1000);
        }
        tvJihadCountDown.setVisibility(View.VISIBLE);
        tvEnergyHint.setVisibility(View.GONE);
        btnOccupy.setVisibility(View.GONE);
        tvEndHint.setVisibility(View.VISIBLE);
        tvOccupyEmpty.setVisibility(View.GONE);
        removeRunnable();
    }

    /**
     * Self-rescheduling poll: each run fires an asynchronous status request and queues itself
     * again INTEVAL later on mHandler, so removeCallbacks on this instance is what ends the loop.
     */
    private class GetStateRunnable implements Runnable {

        @Override
        public void run() {
            getWarStatus();
            if (mHandler != null) {
                mHandler.postDelayed(this, INTEVAL);
            }
        }
    }

    /**
     * Cancels the next queued poll. A status request already in flight still delivers its
     * response.
     */
    private void removeRunnable() {
        if (stateRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(stateRunnable);
        }
    }

    /**
     * EventBus calls this on a background thread for each live socket message. Only records with a
     * type from 1 to 4 are kept, and anything that fails to parse is dropped. The list change,
     * adapter refresh and scroll are posted to the main-thread handler 200 ms later, so mRecords
     * and the views are only touched on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(IFEvent.LiveMessageEvent event) {
        String message = event.getMessage();
        final JsonItemRecords mRecordsItem = GsonUtils.jsonToBean(message, JsonItemRecords.class);
        if (mRecordsItem == null) {
            return;
        }
        int type = mRecordsItem.getType();
        //只接受类型1到4的记录
        if (type < 1 || type > 4) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each accepted message also triggers getChallengers, so the occupier, energies
                // and hint are refreshed along with the new record.
                mRecords.add(mRecordsItem);
                getChallengers();
                mRecordsAdapter.resetData(mRecords);
                xrvRecords.smoothScrollToPosition(mRecords.size());
                // After scrolling to the newest record the list is no longer at its top, so a
                // downward fling there does not expand the header until placedTop fires again.
                isRecordsTop = false;
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_jihad_rule:
                Intent intent = new Intent();
                intent.putExtra("TITLE", "规则");
                intent.putExtra("URL", "http://api.fanclub.example/holywar/holywar_rules/?id=" + jihadId);
                openActivity(WebViewActivity.class, intent);
                break;
            // Occupy flow: a logged-out user is sent to login; energy below minEnergy is rejected;
            // energy below gapEnergy offers to spend all of it; otherwise a dialog shows the
            // user's energy with gapEnergy as the proposed spend and returns the chosen value. For
            // example, with minEnergy 10 and gapEnergy 50, an energy of 5 is rejected, 30 opens
            // the spend-all dialog and sends 30, and 80 opens the input dialog prefilled with 50.
            case R.id.btn_occupy:
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                    return;
                }
                // fillSelfView keeps this energy in sync with the latest member info, so it holds
                // the last fetched value rather than a fresh server read.
                final int selfOwnEnergy = mInfo.getIntegerEnergy();
                if (selfOwnEnergy < minEnergy) {
                    showToast("您的能量低于单次能量消耗最小值");
                } else {
                    if (selfOwnEnergy < gapEnergy) {
                        DialogUtil.getInstance().showFansJihadDialog(this, true, true, false, R.drawable.ic_dialog_challenge, new IOnClickOkWithParamsListener() {
                            @Override
                            public void onClickOk(Object value) {
                                consumeEnergy(String.valueOf(selfOwnEnergy));
                            }
                        }, "提示", "能量不足，一次无法挑战成功\n是否投入所有能量分次挑战");
                    } else {
                        // isSelfOccupy switches the dialog between reinforcing one's own
                        // occupation and challenging another member. The listener receives the
                        // amount chosen in the dialog.
                        DialogUtil.getInstance().showFansJihadDialog(this, false, true, false, isSelfOccupy ? R.drawable.ic_dialog_reinforce : R.drawable.ic_dialog_challenge, new IOnClickOkWithParamsListener() {
                                    @Override
                                    public void onClickOk(Object value) {
                                        consumeEnergy(value.toString());
                                    }
                                }, isSelfOccupy ? "加固" : "挑战能量提示", "我的能量", String.valueOf(selfOwnEnergy), (isSelfOccupy ? "加固" : "投入") + "能量", String.valueOf(gapEnergy)
                                , isSelfOccupy ? "大作战战斗激烈，结果以最新排名为准" : "投入能量越多，挑战成功率越高哦。\n挑战战斗激烈，挑战结果以最新排名为准");
                    }
                }
                break;
            // Tapping a challenger row also lands here, because JihadChallengersAdapter registers
            // this activity as the click listener for each item.
            case R.id.ll_challengers:
            case R.id.item_jihad_challenger:
                intent = new Intent();
                intent.putExtra("activityid", jihadId);
                openActivity(ChallengersActivity.class, intent);
                break;
            case R.id.iv_act_back:
            case R.id.rl_act_back:
                finish();
                break;
            case R.id.iv_act_share:
            case R.id.rl_act_share:
                // shareUrl is only set once getDetail has succeeded, so sharing does nothing
                // before the details load.
                if (!TextUtils.isEmpty(shareUrl)) {
                    ShareUtil.getInstance().showShareByPingback(this, 124, from, jihadId, -1, "", "我在粉丝网，快来一起为爱豆而战吧", shareTitle, shareUrl, imgUrl, null, "");
                }
                break;
        }
    }

    /**
     * After a login, the logged-out text is replaced with dash placeholders until getChallengers
     * returns the member info and fillSelfView writes the real energy and rank.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        tvSelfEnergy.setText(Html.fromHtml("我的能量：" + rankColorPrefix + "-" + colorSuffix));
        tvSelfRank.setText(Html.fromHtml("排名：" + rankColorPrefix + "-" + colorSuffix));
        getChallengers();
    }

    /**
     * The first entry of the member list is the occupier and the rest are challengers: for [A, B,
     * C], A fills the occupier card and [B, C] becomes the challenger row. The user's own stats
     * are updated first. An empty or missing list returns early and leaves the previous occupier
     * and challengers on screen; a list holding only the occupier leaves the challenger row's
     * visibility unchanged.
     */
    private void getChallengers() {
        //获取占领者和挑战者列表
        HashMap<String, String> map = ApiClient.getNewParamsMap();
        map.put("id", jihadId);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("http://api.fanclub.example/holywar/bigbattlelist/", params, new BaseHttpResponseHandler(this, "http://api.fanclub.example/holywar/bigbattlelist/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                TBaseBean<JsonChallengers> mResult = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonChallengers>>() {
                });
                if (mResult == null) {
                    return;
                }
                if (mResult.result == 1) {
                    JsonChallengers mData = mResult.data;
                    if (mData == null) {
                        return;
                    }
                    fillSelfView(mData.getMemberinfo());
                    List<JsonFans> mFans = mData.getMemberlist();
                    //暂无
                    if (mFans == null || mFans.isEmpty()) {
                        return;
                    }
                    fillOccupyView(mFans.get(0));
                    // Removes the occupier from the parsed list, which then becomes mChallengers.
                    mFans.remove(0);
                    //去除占领者，后面的成员为挑战列表
                    if (!mFans.isEmpty()) {
                        tvChallengersEmpty.setVisibility(View.GONE);
                        rlChallengers.setVisibility(View.VISIBLE);
                    }
                    mChallengers = mFans;
                    mChallengersAdapter.resetData(mChallengers);
                }
            }
        });
    }

    /**
     * Updates the user's own stats from member info. The energy is written into mInfo whether or
     * not the user is logged in, so the occupy button's checks use the latest value, but the texts
     * change only for logged-in users. The rank shows only once the battle has started, and a rank
     * of 0 means the user has not taken part.
     */
    private void fillSelfView(JsonFans mData) {
        if (mData == null) {
            return;
        }
        selfConsumeEnergy = mData.getSpendpower();
        String selfEnergy = mData.getHavepower();
        mInfo.setEnergy(selfEnergy);
        int selfRank = mData.getRank();
        if (mInfo.isLogin()) {
            tvSelfEnergy.setText(Html.fromHtml("我的能量：" + rankColorPrefix + selfEnergy + colorSuffix));
            if (previousStatus > STATUS_UNBEGIN) {
                tvSelfRank.setText(Html.fromHtml("排名：" + rankColorPrefix + (selfRank == 0 ? "未参与" : selfRank) + colorSuffix));
            }
        }
    }

    /**
     * Shows the current occupier and recomputes gapEnergy, the suggested spend for the occupy
     * button.
     */
    private void fillOccupyView(JsonFans mOccupy) {
        if (mOccupy == null) {
            return;
        }
        tvOccupyUname.setText(mOccupy.getNick());
        ImageLoader.getInstance().displayImage(mOccupy.getHeadface(), rivOccupyHeadface, options);
        int level = mOccupy.getIntegerLevel();
        // Levels below 10 get a leading space to pad the label: 7 gives ' Lv7', while 12 gives
        // 'Lv12'.
        tvOccupyLevel.setText((level < 10 ? " " : "") + "Lv" + level);
        //占领者付出的能量
        occupyEnergy = mOccupy.getPower();
        tvOccupyEnergy.setText("能量付出：" + occupyEnergy + "点");
        //自己占领，无需计算被占领者能量
        if (mInfo.getId().equals(mOccupy.getMemberid())) {
            gapEnergy = minEnergy;
            isSelfOccupy = true;
            btnOccupy.setBackgroundResource(R.drawable.ic_reinforce);
            tvEnergyHint.setText(Html.fromHtml("可继续付出能量进行加固，每次至少付出" + energyColorPrefix + minEnergy + colorSuffix + "能量"));
        } else {
            isSelfOccupy = false;
            //差值 = 被占领者能量 - 已付出能量 + 最小值
            gapEnergy = occupyEnergy - selfConsumeEnergy + minEnergy;
            if (gapEnergy <= 0) {
                //忽略负数和0
                gapEnergy = minEnergy;
            }
            String hint = "想成为占领者，至少再付出" + energyColorPrefix + gapEnergy + colorSuffix + "能量<br>作战激烈，结果以最新排名为准";
            if (mInfo.isLogin()) {
                tvEnergyHint.setText(Html.fromHtml("已付出" + energyColorPrefix + selfConsumeEnergy + colorSuffix + "能量，" + hint));
            } else {
                tvEnergyHint.setText(Html.fromHtml(hint));
            }
            btnOccupy.setBackgroundResource(R.drawable.ic_challenge);
        }
        tvOccupyEmpty.setVisibility(View.GONE);
        rlOccupyInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Polls the status and reacts only when it differs from previousStatus. Unbegun to running
     * reloads everything through getDetail, which also updates previousStatus; running to ended
     * switches to the ended view, which stops polling. Any other change, such as unbegun straight
     * to ended, only refreshes the days text, because previousStatus is not updated here.
     */
    private void getWarStatus() {
        HashMap<String, String> map = ApiClient.getNewParamsMap();
        map.put("id", jihadId);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("http://api.fanclub.example/Holywar/get_holywar_status/", params, new BaseHttpResponseHandler(this, "http://api.fanclub.example/Holywar/get_holywar_status/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                TBaseBean<JsonWarStatus> mResult = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonWarStatus>>() {
                });
                if (mResult == null) {
                    return;
                }
                if (mResult.result == 1) {
                    JsonWarStatus mStatus = mResult.data;
                    if (mStatus == null) {
                        return;
                    }
                    int currentStatus = mStatus.getStatus();
                    if (currentStatus != previousStatus) {
                        if (currentStatus == STATUS_ING && previousStatus == STATUS_UNBEGIN) {
                            getDetail();
                        }
                        if (currentStatus == STATUS_END && previousStatus == STATUS_ING) {
                            fillEndStatusView();
                        }
                        tvDays.setText(mStatus.getTime());
                    }
                }
            }
        });
    }

    /**
     * Spends the given amount of energy. The params are built from a sorted TreeMap, encoded by
     * getLatestEncryption and sent as a GET query string. Whatever the result code, the server's
     * errmsg is shown as a toast. No data is reloaded here, so the occupier and records change
     * only through later challenger fetches or live messages.
     */
    private void consumeEnergy(String power) {
        showLoadingDialog(0);
        TreeMap<String, String> map = ApiClient.getLatestTreeMap();
        map.put("id", jihadId);
        map.put("power", power);
        String params = ApiClient.getLatestEncryption(map);
        ApiClient.getClientInstance().get("http://api.fanclub.example/holywar/bigbattle/?" + params, new BaseHttpResponseHandler(this, "http://api.fanclub.example/holywar/bigbattle/?", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (mResult == null) {
                    return;
                }
                showToast(mResult.errmsg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Used when there are no banner images. The upper toolbar is shown opaque at once and the
     * lower one is hidden, because the slide animations that normally switch them never run in
     * that case.
     */
    private void showFullTitle() {
        rlUpTool.setAlpha(1.0f);
        rlDownTool.setAlpha(0.0f);
        rlUpTool.setBackgroundColor(Color.argb(255, 54, 53, 72));
    }

    /**
     * Collapses the header by sliding llAct up by animHeight over 350 ms, fading the lower toolbar
     * out in 100 ms and the upper one in over 300 ms. When it ends, animDown is enabled again;
     * isAnimationUp stays set until animDown ends, so further upward flings are ignored while the
     * header is collapsed.
     */
    private void animUp() {
        if (!isAnimationUp) {
            isAnimationUp = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(llAct, "translationY", 0, -animHeight);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rlDownTool.animate().alpha(0.0f).setDuration(100).start();
                    rlUpTool.setBackgroundColor(Color.argb(255, 54, 53, 72));
                    rlUpTool.animate().alpha(1.0f).setDuration(300).start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimationDown = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(350).start();
        }
    }

    /**
     * Reverse of animUp: slides llAct from -animHeight back to 0, hides the upper toolbar at the
     * start, and fades the lower one back in once the slide ends, which also enables animUp again.
     */
    private void animDown() {
        if (!isAnimationDown) {
            isAnimationDown = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(llAct, "translationY", -animHeight, 0);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rlUpTool.animate().alpha(0.0f).setDuration(100).start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimationUp = false;
                    rlDownTool.animate().alpha(1.0f).setDuration(350).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(350).start();
        }
    }

    /**
     * Stops the status poll before unregistering from EventBus, so no new polls are queued and no
     * further socket events reach this screen.
     */
    @Override
    protected void onDestroy() {
        removeRunnable();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Record rows show the time as hours and minutes, and render the server's content as HTML.
     */
    class JihadRecordsAdapter extends IFBaseRecyclerAdapter<JsonItemRecords> {

        public JihadRecordsAdapter(Context context, List<JsonItemRecords> datas) {
            super(context, datas, R.layout.item_jihad_records);
        }

        @Override
        public void convert(IFRecyViewHolder holder, JsonItemRecords jsonJihadRecords, int position) {
            holder.setText(R.id.item_tv_time, DateUtils.formatStringTimeToDate(jsonJihadRecords.getTime(), "HH:mm"))
                    .setHtmlText(R.id.item_tv_records, jsonJihadRecords.getContent());
        }
    }

    /**
     * Challenger rows show the energy, a VIP badge toggled by isvip == 1, and the avatar. Tapping
     * a row goes to the challenger case in onClick, which opens ChallengersActivity.
     */
    class JihadChallengersAdapter extends IFRBaseRecyclerAdapter<JsonFans> {

        public JihadChallengersAdapter(Context context, List<JsonFans> datas) {
            super(context, datas, R.layout.item_jihad_challengers);
        }

        @Override
        public void convert(IFRecyViewHolder holder, JsonFans jsonFans, int position) {
            holder.setText(R.id.item_tv_energy, CommonUtil.setWText(jsonFans.getPower()))
                    .setInVisible(R.id.item_iv_vip, jsonFans.getIsvip() == 1)
                    .setOnClickListener(R.id.item_jihad_challenger, JihadActivity.this)
                    .setImageUrl(R.id.item_riv_challengers, jsonFans.getHeadface(), options);
        }
    }

    /**
     * Records the touched view for onFling and forwards the event to the shared detector. The
     * content area always returns true, so it keeps receiving the move and up events a fling
     * needs. The lists return the detector's result, which leaves their own scrolling intact when
     * the detector does not consume the event.
     */
    class JihadTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            curTouchViewId = view.getId();
            //内容区域始终消费触摸事件
            if (curTouchViewId == llTouch.getId()) {
                mDetecotr.onTouchEvent(motionEvent);
                return true;
            }
            return mDetecotr.onTouchEvent(motionEvent);
        }
    }

    /**
     * A negative velocityY is an upward fling. On the content or challenger areas, a fling
     * collapses or expands the header. On the records list, an upward fling only clears
     * isRecordsTop, and a downward one expands the header only if the list is at its top.
     * Returning false means the gesture is never consumed, and nothing happens at all when there
     * are no banner images.
     */
    class JihadGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isImgsEmpty) {
                return false;
            }
            if (velocityY < 0) {
                if (curTouchViewId == llTouch.getId() || curTouchViewId == llChallengers.getId()) {
                    animUp();
                } else {
                    isRecordsTop = false;
                }
            } else {
                if (curTouchViewId == llTouch.getId() || curTouchViewId == llChallengers.getId()) {
                    animDown();
                } else if (isRecordsTop) {
                    animDown();
                }
            }
            return false;
        }
    }
}
