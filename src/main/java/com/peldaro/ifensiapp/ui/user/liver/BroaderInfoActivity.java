/*
 * Shows a channel owner's info and three tabs, and tracks the viewer's follow state. getData works
 * out which channel is meant, either from the intent or the user's own, and getBroaderInfo loads
 * it. setBroaderInfo then fills mBroader, the ids and followState, draws the header and opens the
 * first tab. Taps other than back are ignored until mBroader is set. followState drives the follow
 * and sign buttons and, through setChatState, whether the chat tab gets a live socket or the
 * covered view. follow, cancelFollow and the IFFollowCommentEvent subscriber all read or change
 * it. The EventBus registration made in setListener is undone in onDestroy.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.BroderMembersAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderNInfo;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.Urls;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.ui.user.setting.BroaderSharePopupWindow;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 频道页：播主信息（订阅、签到、经验、能量、成员）和 直播 / 聊天 / 资讯 三个标签。
 * extras: "unique_id" 或 "memberid"（都没有时为自己的频道），"broader_type" 为先显示的标签（0 直播，1 聊天，2 资讯）。
 * The tab fragments read "unique_id" from this intent, so it is filled in from the channel info
 * before any tab is created.
 */
public class BroaderInfoActivity extends IFBaseActivity {

    /** getFollowState(): the channel is the user's own */
    public static final int FOLLOW_SELF = 0;
    /**
     * The viewer follows the channel.
     */
    public static final int FOLLOW_YES = 1;
    /** not following, or not logged in */
    public static final int FOLLOW_NO = 2;
    /** a follow application waits for the owner's check */
    public static final int FOLLOW_APPLIED = 3;

    /**
     * Either id may be empty at first; setBroaderInfo fills whichever one is missing from the
     * loaded info.
     */
    private String uniqueId, memberId;
    /**
     * Starts at -1, so the first selectTab call never matches it and always runs.
     */
    private int curTab = -1;
    /**
     * Clamped to 0..2 in getData; an out-of-range extra becomes 0.
     */
    private int firstTab;
    private BroaderNInfo mBroader;
    /**
     * Stays FOLLOW_NO until the channel info arrives.
     */
    private int followState = FOLLOW_NO;
    /**
     * Guards chatFragment.initSocket so it runs once while the viewer has access. setChatState
     * clears it when access is lost, so a later follow starts the socket again.
     */
    private boolean socketStarted;

    private ImageView ivHeadface, ivVip, ivIdentify;
    private TextView tvNick, tvLevel, tvDesc, tvFollow, tvSign, tvShare, tvManage;
    private TextView tvExp, tvPower, tvMembersNum;
    private BroderMembersAdapter membersAdapter;
    private List<BroaderNInfo.Members> members = new ArrayList<>();
    /**
     * Indexed like the tabs: 0 live, 1 chat, 2 news. fragments is filled lazily by selectTab.
     */
    private TextView[] tabs = new TextView[3];
    private Fragment[] fragments = new Fragment[3];
    /**
     * The same object as fragments[1], kept with its own type for the socket and comment calls;
     * null until the chat tab is first opened.
     */
    private BroaderChatFragment chatFragment;
    private DisplayImageOptions headfaceOptions = DisplayOptionsUtil.getHeadfaceOptions();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_broader_info;
    }

    @Override
    public void initView() {
        ivHeadface = (ImageView) findViewById(R.id.iv_broader_headface);
        ivVip = (ImageView) findViewById(R.id.iv_broader_vip);
        ivIdentify = (ImageView) findViewById(R.id.iv_broader_identify);
        tvNick = (TextView) findViewById(R.id.tv_broader_nick);
        tvLevel = (TextView) findViewById(R.id.tv_broader_level);
        tvDesc = (TextView) findViewById(R.id.tv_broader_desc);
        tvFollow = (TextView) findViewById(R.id.tv_broader_follow);
        tvSign = (TextView) findViewById(R.id.tv_broader_sign);
        tvShare = (TextView) findViewById(R.id.tv_broader_share);
        tvManage = (TextView) findViewById(R.id.tv_broader_manage);
        tvExp = (TextView) findViewById(R.id.tv_broader_exp);
        tvPower = (TextView) findViewById(R.id.tv_broader_power);
        tvMembersNum = (TextView) findViewById(R.id.tv_broader_members);
        tabs[0] = (TextView) findViewById(R.id.tv_tab_live);
        tabs[1] = (TextView) findViewById(R.id.tv_tab_chat);
        tabs[2] = (TextView) findViewById(R.id.tv_tab_news);

        RecyclerView rvMembers = (RecyclerView) findViewById(R.id.rv_broader_members);
        rvMembers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A tap in the member strip opens the full member list; the passed string is ignored.
        membersAdapter = new BroderMembersAdapter(this, members, R.layout.item_broader_member, new IOnClickOkWithParamsListener<String>() {
            @Override
            public void onClickOk(String s) {
                openMembers();
            }
        });
        rvMembers.setAdapter(membersAdapter);
        setTitle("频道");
    }

    @Override
    public void setListener() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tvFollow.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvManage.setOnClickListener(this);
        tvExp.setOnClickListener(this);
        tvPower.setOnClickListener(this);
        tvMembersNum.setOnClickListener(this);
    }

    @Override
    public void getData() {
        uniqueId = getIntent().getStringExtra("unique_id");
        memberId = getIntent().getStringExtra("memberid");
        firstTab = getIntent().getIntExtra("broader_type", 0);
        if (firstTab < 0 || firstTab > 2) {
            firstTab = 0;
        }
        // No target given: uses the user's own channel and writes its id into the intent, where
        // the tab fragments read it.
        if (TextUtils.isEmpty(uniqueId) && TextUtils.isEmpty(memberId)) {
            uniqueId = mInfo.getUniqueId();
            getIntent().putExtra("unique_id", uniqueId);
        }
        getBroaderInfo();
    }

    /**
     * 频道信息
     */
    private void getBroaderInfo() {
        HashMap map = ApiClient.getNewParamsMap();
        // The unique id wins when both ids are present.
        if (!TextUtils.isEmpty(uniqueId)) {
            map.put("follow_unique_id", uniqueId);
        } else {
            map.put("follow_memberid", memberId);
        }
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post(this, Urls.BROADER_NINFO, params, new BaseHttpResponseHandler(this, Urls.BROADER_NINFO, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                TBaseBean<BroaderNInfo> result = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<BroaderNInfo>>() {
                });
                // A body that fails to parse shows nothing and leaves mBroader null, so most taps
                // stay inactive.
                if (result == null) {
                    return;
                }
                if (result.result == 1 && result.data != null) {
                    setBroaderInfo(result.data);
                } else {
                    showToast(result.errmsg);
                }
            }
        });
    }

    private void setBroaderInfo(BroaderNInfo info) {
        mBroader = info;
        // When the channel was opened by member id, this copies the loaded unique id into the
        // intent before selectTab creates any tab fragment that reads it.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = info.unique_id;
            getIntent().putExtra("unique_id", uniqueId);
        }
        if (TextUtils.isEmpty(memberId)) {
            memberId = info.memberid;
        }
        // The order matters. A logged-out viewer is FOLLOW_NO even on their own channel, and a
        // logged-in owner is FOLLOW_SELF whatever is_follow says. FOLLOW_APPLIED is never derived
        // here; only follow() sets it.
        if (!mInfo.isLogin()) {
            followState = FOLLOW_NO;
        } else if (TextUtils.equals(uniqueId, mInfo.getUniqueId())) {
            followState = FOLLOW_SELF;
        } else {
            followState = info.is_follow ? FOLLOW_YES : FOLLOW_NO;
        }

        setTitle(info.nick);
        ImageLoader.getInstance().displayImage(info.headface, ivHeadface, headfaceOptions);
        tvNick.setText(info.nick);
        tvLevel.setText("Lv" + info.getLevel());
        tvDesc.setText(TextUtils.isEmpty(info.description) ? "这个播主很懒，什么都没写~" : info.description);
        ivVip.setVisibility(info.getIsvip() == 1 ? View.VISIBLE : View.GONE);
        ivIdentify.setVisibility(View.GONE);
        // A VIP badge hides the identity mark. For non-VIP owners, identity 1 shows the blue mark,
        // 2 the orange one, and any other value shows none.
        if (info.getIsvip() != 1) {
            if (info.getUseridentity() == 1) {
                ivIdentify.setImageResource(R.drawable.ic_v_blue);
                ivIdentify.setVisibility(View.VISIBLE);
            } else if (info.getUseridentity() == 2) {
                ivIdentify.setImageResource(R.drawable.ic_v_orange);
                ivIdentify.setVisibility(View.VISIBLE);
            }
        }
        tvExp.setText("经验 " + (TextUtils.isEmpty(info.experience) ? "0" : info.experience));
        // For example, power 30 with power_max 100 shows 30/100 after the label; a missing power
        // shows 0, and a missing max drops the slash part.
        tvPower.setText("能量 " + (TextUtils.isEmpty(info.power) ? "0" : info.power)
                + (TextUtils.isEmpty(info.power_max) ? "" : "/" + info.power_max));
        tvMembersNum.setText("成员 " + info.getMembers_num() + " >");
        members.clear();
        if (info.members != null) {
            members.addAll(info.members);
        }
        membersAdapter.resetData(members);
        tvShare.setVisibility(TextUtils.isEmpty(info.share_url) ? View.GONE : View.VISIBLE);
        // The manage entry is shown only to the owner.
        tvManage.setVisibility(followState == FOLLOW_SELF ? View.VISIBLE : View.GONE);
        setFollowView();

        // Runs after each successful load; because of the curTab check, a repeat call for the tab
        // already shown does nothing.
        selectTab(firstTab);
    }

    private void setFollowView() {
        // The owner sees no follow button; every state other than YES and APPLIED shows the plain
        // subscribe label.
        tvFollow.setVisibility(followState == FOLLOW_SELF ? View.GONE : View.VISIBLE);
        switch (followState) {
            case FOLLOW_YES:
                tvFollow.setText("已订阅");
                break;
            case FOLLOW_APPLIED:
                tvFollow.setText("已申请");
                break;
            default:
                tvFollow.setText("订阅");
                break;
        }
        // Sign-in is offered only to the owner and followers; the label reads as signed when
        // is_sign is 1.
        boolean canSign = followState == FOLLOW_SELF || followState == FOLLOW_YES;
        tvSign.setVisibility(canSign ? View.VISIBLE : View.GONE);
        tvSign.setText(mBroader != null && mBroader.getIs_sign() == 1 ? "已签到" : "签到");
    }

    /**
     * Followers and the owner get the chat with its socket; anyone else gets the covered chat.
     */
    private void setChatState() {
        // Does nothing before the chat tab exists or the info has loaded; selectTab(1) calls it
        // again once both are in place.
        if (chatFragment == null || mBroader == null) {
            return;
        }
        if (followState == FOLLOW_SELF || followState == FOLLOW_YES) {
            EventBus.getDefault().post(new IFEvent.IFChatEvent(2));
            if (!socketStarted) {
                socketStarted = true;
                chatFragment.initSocket(memberId, mBroader.seed_url, mBroader.getSeed_port());
            }
        } else {
            EventBus.getDefault().post(new IFEvent.IFChatEvent(1));
            // Clearing the flag lets the socket start again if the viewer follows later.
            socketStarted = false;
        }
    }

    /**
     * 0 直播，1 聊天，2 资讯: each fragment is made once, then shown while the others are hidden.
     */
    private void selectTab(int sel) {
        // Ignored before the info loads, or when the requested tab is already current.
        if (mBroader == null || sel == curTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is created and added only on its first selection; after that it is just shown
        // or hidden, so it keeps its state.
        if (fragments[sel] == null) {
            switch (sel) {
                case 0:
                    fragments[0] = new BroaderLiveFragment();
                    break;
                case 1:
                    chatFragment = new BroaderChatFragment();
                    fragments[1] = chatFragment;
                    break;
                default:
                    fragments[2] = new BroaderNewsFragment();
                    break;
            }
            transaction.add(R.id.fl_broader, fragments[sel]);
        }
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                continue;
            }
            if (i == sel) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == sel);
            tabs[i].setTextColor(Color.parseColor(i == sel ? "#41D2BB" : "#999999"));
        }
        // Runs synchronously, so a newly added chat fragment is attached by the time setChatState
        // calls into it below.
        transaction.commitNowAllowingStateLoss();
        curTab = sel;
        // Chat access is checked again each time the chat tab is selected.
        if (sel == 1) {
            setChatState();
        }
    }

    /**
     * Called by the chat tab when its socket service connects or goes away.
     */
    public void setSocketState(boolean state) {
        // A green dot means connected and a black dot means not; the dot is drawn to the right of
        // the chat tab's label.
        tabs[1].setCompoundDrawablesWithIntrinsicBounds(0, 0, state ? R.drawable.ic_live_dot_green : R.drawable.ic_live_dot_black, 0);
    }

    public int getFollowState() {
        return followState;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFFollowCommentEvent event) {
        // Type 1 asks to follow and acts only from FOLLOW_NO. Type 2 sends a chat comment, only
        // for the owner or a follower, and only once the chat tab exists.
        if (event.getType() == 1) {
            if (followState == FOLLOW_NO) {
                follow();
            }
        } else if (event.getType() == 2 && chatFragment != null) {
            if (followState == FOLLOW_SELF || followState == FOLLOW_YES) {
                chatFragment.sendChatComment();
            } else {
                showToast(R.string.no_follow);
            }
        }
    }

    /**
     * 订阅；频道需要审核（need_apply 1）时为申请
     */
    private void follow() {
        if (mBroader == null) {
            return;
        }
        // Captured before the request, so the callback picks APPLIED or YES by the same rule that
        // was sent.
        final boolean needApply = mBroader.getNeedApply() == 1;
        ApiClient.getInstance().followSomeone(this, mBroader.getNeedApply(), uniqueId, new IOnClickOkWithParamsListener<String>() {
            @Override
            public void onClickOk(String s) {
                // Chat access changes at once: APPLIED keeps the covered chat, and YES opens the
                // live one.
                followState = needApply ? FOLLOW_APPLIED : FOLLOW_YES;
                setFollowView();
                setChatState();
            }
        });
    }

    /**
     * 取消订阅
     */
    private void cancelFollow() {
        TreeMap<String, Object> map = ApiClient.getLatestTreeMap();
        map.put("follow_unique_id", uniqueId);
        String params = ApiClient.getLatestEncryption(map);
        // The encrypted parameter string is appended to the cancel URL and sent as a GET.
        ApiClient.getClientInstance().get(Urls.FOLLOW_CANCEL + params, new BaseHttpResponseHandler(this, Urls.FOLLOW_CANCEL, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean result = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (result == null) {
                    return;
                }
                // The server message is shown in both outcomes; the state changes only on result
                // 1.
                showToast(result.errmsg);
                if (result.result == 1) {
                    followState = FOLLOW_NO;
                    setFollowView();
                    setChatState();
                }
            }
        });
    }

    /**
     * 签到
     */
    private void sign() {
        HashMap map = ApiClient.getNewParamsMap();
        map.put("follow_unique_id", uniqueId);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post(this, Urls.BROADER_SIGN, params, new BaseHttpResponseHandler(this, Urls.BROADER_SIGN, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean result = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (result == null) {
                    return;
                }
                showToast(result.errmsg);
                if (result.result == 1) {
                    // Marks the channel as signed locally instead of reloading the info, so the
                    // label and the repeat-tap check update at once.
                    mBroader.setIs_sign("1");
                    setFollowView();
                }
            }
        });
    }

    private void openMembers() {
        Intent intent = new Intent();
        intent.putExtra("unique_id", uniqueId);
        openActivity(BroaderMembersActivity.class, intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
            return;
        }
        // Until the info loads, every tap except back is ignored.
        if (mBroader == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_tab_live:
                selectTab(0);
                break;
            case R.id.tv_tab_chat:
                selectTab(1);
                break;
            case R.id.tv_tab_news:
                selectTab(2);
                break;
            case R.id.tv_broader_follow:
                // A logged-out viewer is sent to login instead. The owner never reaches this case,
                // because the button is hidden for FOLLOW_SELF.
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else if (followState == FOLLOW_NO) {
                    follow();
                } else if (followState == FOLLOW_YES) {
                    // Unsubscribing asks for confirmation before the request is sent.
                    DialogUtil.getInstance().showCommonDialog(this, "确定取消订阅该频道吗？", new IOnClickOkWithParamsListener<Object>() {
                        @Override
                        public void onClickOk(Object o) {
                            cancelFollow();
                        }
                    });
                } else if (followState == FOLLOW_APPLIED) {
                    showToast("已提交订阅申请，请等待审核");
                }
                break;
            case R.id.tv_broader_sign:
                // Uses the locally updated flag, so a second tap after signing only shows a notice
                // and sends no request.
                if (mBroader.getIs_sign() == 1) {
                    showToast("今天已经签到过了");
                } else {
                    sign();
                }
                break;
            case R.id.tv_broader_share:
                new BroaderSharePopupWindow(this, uniqueId, mBroader.headface, mBroader.share_url)
                        .showAtLocation((View) findViewById(R.id.fl_broader), Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_broader_manage:
                openActivity(ManagerActivity.class, null);
                break;
            case R.id.tv_broader_exp: {
                Intent intent = new Intent();
                intent.putExtra("unique_id", uniqueId);
                openActivity(BroaderExpDetailActivity.class, intent);
                break;
            }
            case R.id.tv_broader_power: {
                Intent intent = new Intent();
                intent.putExtra("unique_id", uniqueId);
                openActivity(BroaderEnergyDetailActivity.class, intent);
                break;
            }
            case R.id.tv_broader_members:
                openMembers();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
