/*
 * Shows one star ranking, chosen by the Serializable "rankItem" argument, as a list whose header
 * holds three top slots plus the user's own heart or ticket count. initView wires the views,
 * builds the list and sets the header style from the rank flag. getRank posts the rank id, and
 * parserResult refills mData, which the adapter also holds, along with the three slots. Tapping a
 * slot's hit button checks login and balance, posts one hit, animates the heart, then updates the
 * balance and count. Pull-to-refresh and EventBus events reload the rank, or call
 * setLoadedData(false) while the fragment is not visible.
 */
package com.peldaro.ifensiapp.ui.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.StarRankAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.JsonHitResult;
import com.peldaro.ifensiapp.bean.JsonListStar;
import com.peldaro.ifensiapp.bean.JsonRanks;
import com.peldaro.ifensiapp.bean.JsonStar;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.user.RechargeWebViewActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 明星榜 ---- > 排行榜
 */
public class StarRankFragment extends IFBaseVFragment {

    /**
     * Message code that mHandler answers by reloading the rank from the server.
     */
    private static final int RESET_RANK_DATA = 0;

    /**
     * Host activity, cast in initView; the cast throws ClassCastException if the fragment sits in
     * any other activity.
     */
    private MainActivity activity;

    private UserInfo mInfo;//用户信息
    /**
     * Rank passed in through arguments; its flag, id, show_btn, icon and rate drive the header,
     * the requests and the slots, and most methods dereference it without a null check.
     */
    private JsonRanks.RankItem rankItem;
    /**
     * Star id of the most recent hit, set by hitRank.
     */
    private String starId;
    /**
     * A single Animation loaded in initView and shared by every +1 text view.
     */
    private Animation animation;

    /**
     * Compared with rankItem.getShow_btn(); only the value 1 makes the slot hit buttons visible in
     * fillThreeAndHeader.
     */
    private final int SHOW_BTN = 1;
    private final int HIDE_SHOW_BTN = 2;
    /**
     * The rank flag values are matched in initShowHeader, onClick and fillThreeAndHeader; any
     * other flag gets the default branches.
     */
    private final String FLAG_DBQ = "dbq";
    private final String FLAG_HEART = "heart";
    private final String FLAG_NETSTAR = "netstar";
    /**
     * Compared with rankItem.getRank_h5() to choose the music branch of a dbq rank.
     */
    private final String SHOW_MUSIC = "yes";

    private RelativeLayout rlHeader, rlHeaderMy;
    private ImageView ivMyHeart;//红心
    private TextView tvHeartSum;//红心/票数
    private TextView tvApplaud;//文字+1动画
    private XRecyclerView xrvRankList;
    //榜单的前三个明星
    private RelativeLayout[] rlArray = new RelativeLayout[3];
    /**
     * These arrays run parallel to rlArray: index i of each one belongs to the same top slot,
     * which shows mData.get(i).
     */
    private ImageView[] rivArray = new ImageView[3];
    private TextView[] tvNameArray = new TextView[3];
    private ImageView[] ivHeartArray = new ImageView[3];
    private TextView[] tvHeartArray = new TextView[3];
    private ImageView[] ivHitArray = new ImageView[3];
    private TextView[] tvApplaudArray = new TextView[3];
    private View header;//头布局
    private LinearLayout llRankHeaderInfo;//排行榜头部显示信息, 请求回来后显示
    private StarRankAdapter adapter = null;
    private LinearLayout llExchange;
    private ImageView ivExchangeIcon;
    private TextView tvTicketSum;
    private ImageView ivHeaderRule;//排行榜规则

    /**
     * Same list object the adapter receives, refilled in place by parserResult; its first three
     * entries feed the header slots.
     */
    private List<JsonStar> mData = new ArrayList<>();//榜单数据

    private String cname = "";//明星名
    private String starImg = "";

    //收到RESET_RANK_DATA时重新请求榜单
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RESET_RANK_DATA) {
                getRank();
            }
        }
    };

    /**
     * Reads the JsonStar that fillThreeAndHeader tagged under the R.drawable.ic_launcher key; the
     * tag is null before the first load and for cleared slots, and then nothing opens.
     */
    public void intentHomePage(View view) {
        JsonStar jsonStar = (JsonStar) view.getTag(R.drawable.ic_launcher);
        if (jsonStar == null) {
            return;
        }
        ItemOpenContext.getInstance().intentToUserPage(activity, jsonStar.getUnique_id());
    }

    @Override
    public void initView() {
        activity = (MainActivity) getActivity();

        rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
        rlHeaderMy = (RelativeLayout) view.findViewById(R.id.rl_header_my);
        ivMyHeart = (ImageView) view.findViewById(R.id.iv_my_heart);
        tvHeartSum = (TextView) view.findViewById(R.id.tv_heart_sum);
        tvApplaud = (TextView) view.findViewById(R.id.tv_applaud);
        xrvRankList = view.findViewById(R.id.xrv_rank);

        //初始化排行榜头部
        header = LayoutInflater.from(context).inflate(R.layout.layout_star_rank_header, null);
        llRankHeaderInfo = header.findViewById(R.id.ll_rank_header_info);
        llExchange = header.findViewById(R.id.ll_exchange);
        ivExchangeIcon = header.findViewById(R.id.iv_exchange_icon);
        tvTicketSum = header.findViewById(R.id.tv_ticket_sum);
        ivHeaderRule = header.findViewById(R.id.iv_rule);

        rlArray[0] = header.findViewById(R.id.rl_rank_headface_one);
        rlArray[1] = header.findViewById(R.id.rl_rank_headface_two);
        rlArray[2] = header.findViewById(R.id.rl_rank_headface_three);

        rivArray[0] = header.findViewById(R.id.riv_headface_one);
        rivArray[1] = header.findViewById(R.id.riv_headface_two);
        rivArray[2] = header.findViewById(R.id.riv_headface_three);

        tvNameArray[0] = header.findViewById(R.id.tv_name_one);
        tvNameArray[1] = header.findViewById(R.id.tv_name_two);
        tvNameArray[2] = header.findViewById(R.id.tv_name_three);

        ivHeartArray[0] = header.findViewById(R.id.iv_heart_one);
        ivHeartArray[1] = header.findViewById(R.id.iv_heart_two);
        ivHeartArray[2] = header.findViewById(R.id.iv_heart_three);

        tvHeartArray[0] = header.findViewById(R.id.tv_heart_one);
        tvHeartArray[1] = header.findViewById(R.id.tv_heart_two);
        tvHeartArray[2] = header.findViewById(R.id.tv_heart_three);

        ivHitArray[0] = header.findViewById(R.id.iv_hit_one);
        ivHitArray[1] = header.findViewById(R.id.iv_hit_two);
        ivHitArray[2] = header.findViewById(R.id.iv_hit_three);

        tvApplaudArray[0] = header.findViewById(R.id.tv_applaud_one);
        tvApplaudArray[1] = header.findViewById(R.id.tv_applaud_two);
        tvApplaudArray[2] = header.findViewById(R.id.tv_applaud_three);

        // Singleton user state; its login flag and bill (balance) are read by checkLogin and
        // heartRank.
        mInfo = UserInfo.getInstance();

        //从榜单传递过来的数据
        Bundle bundle = getArguments();
        // The "rankItem" argument must be present, because initRecyclerView, initShowHeader and
        // later requests use rankItem directly.
        rankItem = (JsonRanks.RankItem) bundle.getSerializable("rankItem");

        // The order matters: initRecyclerView needs header and rankItem, and initShowHeader needs
        // rlHeaderMy and ivMyHeart, so both calls must come after the lookups above.
        initRecyclerView();//初始化RecyclerView
        initShowHeader();//初始化头布局
        animation = AnimationUtils.loadAnimation(activity, R.anim.applaud_animation);

    }

    public XRecyclerView getXrvRankList() {
        return xrvRankList;
    }

    private void initViewNetStar() {
        rlHeaderMy.setVisibility(View.GONE);
    }

    private void initViewHeart() {
        // A show_btn value of 0 hides the user's own header row; any other value keeps it and sets
        // the heart icon.
        if (rankItem.getShow_btn() == 0) {//头部和按钮都隐藏
            rlHeaderMy.setVisibility(View.GONE);
        } else {//头部显示

            ivMyHeart.setImageResource(R.drawable.ic_heart);
        }

    }

    private void initViewDBQ() {
        // TextUtils.equals accepts null, so a missing rank_h5 falls into the ticket branch along
        // with any value other than "yes".
        if (TextUtils.equals(SHOW_MUSIC, rankItem.getRank_h5())) {//dbq音乐榜
            initViewMusicRank();
        } else {//rank_h5为no
            initViewTicket();
        }

    }

    private void initViewMusicRank() {
        if (rankItem.getShow_btn() == 0) {//头部和按钮都隐藏
            rlHeaderMy.setVisibility(View.GONE);
        } else {//头部显示
            ivMyHeart.setImageResource(R.drawable.rank_tickets);
        }
    }

    private void initViewTicket() {
        if (rankItem.getShow_btn() == 0) {//头部和按钮都隐藏
            rlHeaderMy.setVisibility(View.GONE);
        } else {//头部显示
            ivMyHeart.setImageResource(R.drawable.rank_tickets);
        }
    }

    /**
     * 初始化头部信息
     */
    private void initShowHeader() {
        // An empty or unmatched flag leaves the header as the layout defines it.
        String flag = rankItem.getFlag();
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        switch (flag) {
            case FLAG_DBQ:
                initViewDBQ();
                break;

            case FLAG_HEART:
                initViewHeart();
                break;

            case FLAG_NETSTAR:
                initViewNetStar();
                break;
        }
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // The header is added before the adapter is set, so it appears above the first star row.
        xrvRankList.addHeaderView(header);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvRankList.setLayoutManager(manager);//设置管理者
        // The adapter keeps a reference to mData and to this fragment, so later in-place changes
        // to mData are what resetData redraws.
        adapter = new StarRankAdapter(activity, this, mData, rankItem);
        xrvRankList.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when setListener runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ivHeaderRule.setOnClickListener(this);//规则页面

        int length = rlArray.length;
        for (int i = 0; i < length; i++) {
            rlArray[i].setOnClickListener(this);
            ivHitArray[i].setOnClickListener(this);
            // Stores the slot index 0–2 as the untagged view tag, which onClick reads back as the
            // position; the JsonStar goes in a separate keyed tag.
            ivHitArray[i].setTag(i);
        }
        // Refresh reloads the whole rank; load-more does nothing, so the list is always a single
        // page.
        xrvRankList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getRank();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void initData() {
        getRank();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_star_rank;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        String shareUrl = UrlClass.newInstance().getRankShare();
        shareUrl = shareUrl + rankItem.getId();

        switch (v.getId()) {
            case R.id.iv_hit_one:
            case R.id.iv_hit_two:
            case R.id.iv_hit_three:
                // The position comes from the untagged view tag and is checked against mData, so a
                // slot without a star does nothing. With 2 stars, tapping the third button gives
                // position 2, and 2 >= 2 returns.
                int position = (int) v.getTag();
                if (rankItem == null || TextUtils.isEmpty(rankItem.getId())) {
                    return;
                }
                if (mData == null || mData.size() <= 0 || position >= mData.size()) {
                    return;
                }
                hitRank(rankItem.getId(), mData.get(position).getStarid(), ivHeartArray[position],
                        tvHeartArray[position], tvApplaudArray[position]);

                break;
            case R.id.rl_rank_headface_one:
            case R.id.rl_rank_headface_two:
            case R.id.rl_rank_headface_three:
                // Only netstar ranks open a user page when a top slot is tapped.
                if (TextUtils.equals(FLAG_NETSTAR, rankItem.getFlag())) {
                    intentHomePage(v);
                }
                break;
            case R.id.iv_rule:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("TITLE", "规则");//标题
                // The rule page URL is the rule base URL with the rank id appended.
                intent.putExtra("URL", UrlClass.newInstance().getRankRule() + rankItem.getId());//规则链接
                startActivity(intent);
                break;
        }
    }


    /**
     * Shows the view, plays the shared animation on it, and hides the view when the animation
     * ends. Because the Animation object is shared, each call replaces its listener, so the view
     * hidden at the end is the one from the latest call.
     */
    private void showApplyAnimtion(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void getLivePurchase() {
        if (checkLogin()) {
            Intent intent = new Intent(context, RechargeWebViewActivity.class);
            intent.putExtra("WEB_URL", UrlClass.newInstance().getFenbiRechargeH5());
            startActivity(intent);
        }
    }

    /**
     * Opens the login screen when the user is logged out, then returns the login flag read again
     * after that.
     */
    private boolean checkLogin() {
        if (!mInfo.isLogin()) {
            startActivity(new Intent(context, LoginActivity.class));
        }
        return mInfo.isLogin();
    }

    /**
     * @param rankNum 榜单编号
     */
    public void hitRank(final String rankNum, final String starId,
                        final ImageView ivHeart, final TextView tvHeart, final TextView tvApplaud) {
        // Stops here for a logged-out user; otherwise records the star id and hands the hit on to
        // heartRank.
        if (!checkLogin()) {
            return;
        }

        this.starId = starId;
        heartRank(rankNum, starId, ivHeart, tvHeart, tvApplaud);
    }

    /**
     * 红心榜 --- 点击红心
     *
     * @param rankNum 榜单编号
     */
    private void heartRank(final String rankNum, final String starId, final ImageView ivHeart,
                           final TextView tvHeart, final TextView tvApplaud) {

        // The stored bill is parsed as an integer, and a balance of at least 1 is needed to hit.
        // Otherwise a dialog offers a recharge button that opens the recharge web page.
        if (Integer.parseInt(mInfo.getBill()) >= 1) {
            hitToServer(rankNum, starId, ivHeart, tvHeart, tvApplaud);
        } else {
            DialogUtil.getInstance().showCommonDialog(activity, "", getString(R
                            .string.rank_whitout_any_tickets),
                    "充值", new IOnClickOkWithParamsListener() {
                        @Override
                        public void onClickOk(Object valueMsg) {
                            Intent intent = new Intent(context, RechargeWebViewActivity.class);
                            intent.putExtra("WEB_URL", UrlClass.newInstance()
                                    .getFenbiRechargeH5());
                            context.startActivity(intent);
                        }
                    });
        }
    }

    /**
     * 点击红心,粉币进行打榜
     * 参数: rank_num 榜单id, star_id 明星id, combo 1
     */
    private void hitToServer(String rankNum, final String starId, final ImageView ivHeart,
                             final TextView tvHeart, final TextView tvApplaud) {
        Logger.d("打榜接口 -- 红心打榜/榜券打榜");
        // Both callbacks below dismiss this loading dialog, so it closes on success and on
        // failure.
        activity.showLoadingDialog(0);

        String hit_token = UrlClass.newInstance().getRankHit();
        Map<String, String> params = ApiClient.getNewParamsMap();
        params.put("star_id", starId);
        params.put("rank_num", rankNum);
        // combo is fixed at 1, so each tap sends exactly one hit.
        params.put("combo", "1");
        // params is replaced by the map that ApiClient.getRsaEncryption returns, so every field
        // must be put into it before this call.
        params = ApiClient.getRsaEncryption(params);

        OkHttp.getInstance().requestPost(hit_token, params, new ResponseCallBack(context,
                hit_token, params) {
            @Override
            public void onFailure(int errorNo, String strMsg, Exception e, int flag) {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int errorNo, String result, int flag) {
                activity.dismissLoadingDialog();
                parseResult(result, tvApplaud, ivHeart, tvHeart);
            }
        });
    }

    /**
     * 解析打榜结果,进行动画
     *
     * @param result
     */
    private void parseResult(String result, TextView tvApplaud, ImageView ivHeart,
                             TextView tvHeart) {
        // The TypeToken keeps the generic JsonHitResult type for Gson; a null result means the
        // body could not be parsed.
        TBaseBean<JsonHitResult> baseBean = GsonUtils.jsonToBean(result, new
                TypeToken<TBaseBean<JsonHitResult>>() {
                });

        if (baseBean == null) {
            DialogUtil.getInstance().makeToast(context, "打榜失败");
            return;
        }

        // On success with data, the +1 text and the heart pulse run. A non-success response only
        // shows the server's msg as a toast.
        if (baseBean.isSuccess()) {
            final JsonHitResult data = baseBean.data;
            if (data == null) {
                return;
            }

            showApplyAnimtion(tvApplaud);//+1动画

            // Scales the heart 1.0 → 1.8 → 1.0 on both axes at once over 300 ms.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivHeart, View.SCALE_X, 1.0f, 1.8f,
                    1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivHeart, View.SCALE_Y, 1.0f, 1.8f,
                    1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The balance and count are updated only when the pulse ends. An empty
                    // fensicoin keeps the old balance, and the slot's count text becomes the
                    // server's new star_heart.
                    DialogUtil.getInstance().makeToast(context, "打榜成功");

                    String fensicoin = data.fensicoin;
                    Logger.i("fensicoin = " + fensicoin);
                    if (!TextUtils.isEmpty(fensicoin)) {
                        UserInfo.getInstance().setBill(fensicoin);
                    }

                    tvHeart.setText(data.getStar_heart());
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animatorSet.start();

        } else {
            DialogUtil.getInstance().makeToast(context, baseBean.msg);
        }
    }

    /**
     * 刷新榜单数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFIdeChangeEvent event) {
        // While the fragment is visible the rank reloads at once; otherwise only
        // setLoadedData(false) is called.
        if (isVisible) {
            getRank();

        } else {
            setLoadedData(false);
        }
    }

    /**
     * Re-runs the header setup for the current rankItem.
     */
    private void fillHeart() {
        initShowHeader();
    }

    /**
     * Refreshes the header style and then reloads the rank data.
     */
    private void getDataInfo() {
        fillHeart();
        getRank();
    }

    /**
     * 刷新榜单数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFTabRefreshEvent event) {
        // Tab refresh events for other tabs are ignored.
        if (event.getIndex() == ConstantValues.TAB_RANK) {
            Logger.i("TAB_Rank getDataInfo");
            if (isVisible) {
                getRank();
            } else {
                setLoadedData(false);
            }

        }

    }

    /**
     * A login change reloads the rank, or calls setLoadedData(false) while the fragment is hidden,
     * just as the other events do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        if (isVisible) {
            getRank();
        } else {
            setLoadedData(false);
        }
    }


    /**
     * 明星榜 ------ 获取数据
     * 参数: rank_num 榜单id
     */
    private void getRank() {
        // Posts the rank id. Both callbacks end the list's refresh and load states before anything
        // else, so the pull indicator stops even when the request fails.
        Logger.d("getRank RankName = " + rankItem.getName() + ", rank_id=" + rankItem.getId());
        String url = UrlClass.newInstance().getRankList();
        Map<String, String> params = ApiClient.getNewParamsMap();
        params.put("rank_num", rankItem.getId());
        params = ApiClient.getRsaEncryption(params);

        OkHttp.getInstance().requestPost(url, params, new ResponseCallBack(context, url, params) {
            @Override
            public void onFailure(int errorNo, String strMsg, Exception e, int flag) {
                Logger.e("getRank onFailure");
                xrvRankList.refreshComplete();
                xrvRankList.loadComplete();
            }

            @Override
            public void onSuccess(int errorNo, String strMsg, int flag) {
                Logger.i("getRank onSuccess");
                xrvRankList.refreshComplete();
                xrvRankList.loadComplete();
                parserResult(strMsg);

            }
        });

    }

    /**
     * Unparseable or unsuccessful responses are dropped silently, and the current list stays on
     * screen.
     */
    private void parserResult(String result) {
        JsonListStar baseBean = GsonUtils.jsonToBean(result, JsonListStar.class);

        if (baseBean == null || !baseBean.isSuccess()) {
            return;
        }

        JsonListStar.Heart heart = baseBean.heart;
        // The header info is shown once any successful response arrives, even when heart is null.
        llRankHeaderInfo.setVisibility(View.VISIBLE);
        if (heart != null) {
            // A non-empty heart icon marks a ticket rank, so the ticket total is shown and stored
            // in RankFragment.rankNum. Otherwise heart_num is shown and stored in
            // RankFragment.heartNum.
            if (!TextUtils.isEmpty(heart.getIcon())) {
                tvHeartSum.setText(heart.getRank_tickets());
                RankFragment.rankNum = heart.getRank_tickets();//保存到静态
            } else {
                tvHeartSum.setText(heart.heart_num);
                RankFragment.heartNum = heart.heart_num;
            }
        }
        // A null data field keeps the previous list and slots unchanged.
        if (baseBean.data == null) {
            return;
        }

        // Clearing and refilling keeps the same list object that the adapter holds.
        mData.clear();
        mData.addAll(baseBean.data);

        // The slots are filled from the new mData before the adapter is told to redraw.
        fillThreeAndHeader();

        adapter.resetData(mData);
    }

    private void fillThreeAndHeader() {
        // Only dbq ranks show the exchange block, with the rank icon and the rate as its text.
        if (TextUtils.equals(FLAG_DBQ, rankItem.getFlag())) {
            llExchange.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(rankItem.getIcon(), ivExchangeIcon, R.drawable.head3);
            tvTicketSum.setText(rankItem.getRate() + "");

        } else {
            llExchange.setVisibility(View.GONE);
        }

        // Slot count is min(3, size): with 2 stars only slots 0 and 1 are filled and slot 2 is
        // cleared of what it showed before.
        int threeSize = 3;
        if (mData.size() < 3) {
            threeSize = mData.size();
        }

        for (int i = 0; i < threeSize; i++) {
            JsonStar jsonStar = mData.get(i);
            // Netstar slots get a fixed hot icon. Other ranks load the rank icon with ic_heart as
            // the placeholder, and an empty icon leaves the slot's previous image.
            if (TextUtils.equals(FLAG_NETSTAR, rankItem.getFlag())) {
                ivHeartArray[i].setImageResource(R.drawable.ic_what_hot);
            } else if (!TextUtils.isEmpty(rankItem.getIcon())) {
                GlideUtils.loadImage(rankItem.getIcon(), ivHeartArray[i], R.drawable.ic_heart);
            }
            tvNameArray[i].setText(jsonStar.getCname());
            tvHeartArray[i].setText(jsonStar.getHeart());
            // Hides any +1 text left over from an earlier hit.
            tvApplaudArray[i].setVisibility(View.GONE);

            if (SHOW_BTN == rankItem.getShow_btn()) {
                ivHitArray[i].setVisibility(View.VISIBLE);
            } else {
                ivHitArray[i].setVisibility(View.GONE);
            }
            // The star is stored under the R.drawable.ic_launcher key on both the button and the
            // slot container; intentHomePage reads it from the container.
            ivHitArray[i].setTag(R.drawable.ic_launcher, jsonStar);
            rlArray[i].setTag(R.drawable.ic_launcher, jsonStar);

            ImageView riv = rivArray[i];
            GlideUtils.loadUrlWithRound(riv, jsonStar.getImg1_1());

        }
        for (int i = threeSize; i < rlArray.length; i++) {
            rlArray[i].setTag(R.drawable.ic_launcher, null);
            tvNameArray[i].setText("");
            tvHeartArray[i].setText("");
            // Clearing through Glide cancels any pending load, so a late image cannot land in an
            // emptied slot, and the drawable is then removed.
            Glide.with(rivArray[i]).clear(rivArray[i]);
            rivArray[i].setImageDrawable(null);
        }
    }

    public RelativeLayout getRlHeader() {
        return rlHeader;
    }

    //获取第一个明星的图片,分享用
    public String getShareImg() {
        // Returns the first-ranked star's image for sharing, or an empty string when no data has
        // loaded.
        if (mData != null && mData.size() > 0) {
            return mData.get(0).getImg();
        }
        return "";
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in setListener, so events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
