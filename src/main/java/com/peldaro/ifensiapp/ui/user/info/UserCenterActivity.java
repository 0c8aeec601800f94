/*
 * Shows the user's personal center: head image and nickname, coin balance, follow count, message
 * and collection counts, VIP status, and entries that open other screens. onResume drives each
 * refresh. It checks whether the mall entry is visible, and for a logged-in user it posts the push
 * registration ID until one post succeeds. It then fetches the user numbers into mInfo and redraws
 * them through updateNum and updateVip, while the collection count is requested separately. Hint
 * events arrive through EventBus, registered in onCreate and unregistered in onDestroy, and update
 * the red dots and unread count. Most clicks send a logged-out user to the login screen instead of
 * the target.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.CollectionCount;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.HintPointConstant;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.liveroom.LivePurchaseActivity;
import com.peldaro.ifensiapp.ui.mall.IMallIsOpen;
import com.peldaro.ifensiapp.ui.mall.IMallURL;
import com.peldaro.ifensiapp.ui.mall.MallWebActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.ui.user.setting.SettingActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends IFBaseActivity {

    private RelativeLayout mRlBg;
    private ImageView iv_back, iv_vip_prefix, iv_header_bg;
    private RoundedImageView mIvHeadface;
    private TextView mTvName;
    private TextView mTvFenBi;
    private TextView mTvFollow; // 追热度
    private RelativeLayout mRlFollow; // 我追热度
    private RelativeLayout mRlMessage; // 消息
    private RelativeLayout mRlDredgeVip; // 开通会员
    private RelativeLayout rl_collection;
    private RelativeLayout rl_live;
    private ImageView mIvSetting, mIvRecharge; // 设置，充值
    private ImageView mIvVip; // 会员标记
    /**
     * Becomes true only when the registration post succeeds and false on failure, so every
     * onResume of a logged-in user posts again until one post succeeds; a new instance of this
     * screen starts at false and posts again.
     */
    private boolean isUpdateRegister = false;
    private RelativeLayout rl_live_red_gift;
    private RelativeLayout rl_msg_num_doc;
    private ImageView iv_live_red_gift;
    private ImageView live_red_doc;

    private TextView tv_collection_count;
    private TextView tv_msg_count;
    private TextView mTvRecords;
    private TextView mTvAct;
    private TextView mTvVipDredge;
    private TextView mTvVipHint;
    private TextView mTvMall;
    private TextView mTvMessage;

    /**
     * Copied from mInfo.getVip() by updateVip and passed to VipActivity as the "isvip" extra; it
     * stays at 0 until updateVip first runs.
     */
    private int isVip = 0; // 1已开通，非1未开通

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        // Paired with the unregister in onDestroy, because EventBus keeps a reference to
        // registered subscribers until they unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, before onResume, so hint points are requested each time the screen
        // returns to the foreground.
        getPointHint(true);
    }

    /**
     * MAIN thread mode lets this handler touch views directly. Type 0 targets the live red dot
     * with the uheader value, and type 1 targets the message dot with unread_number and also
     * refreshes the counts. Type 2 and any unlisted type leave the view null and the hint string
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFHintEvent even) {
        View dov = null;
        String hintData = "";
        switch (even.getType()) {
            case 0:
                dov = live_red_doc;
                hintData = HintPointConstant.uheader;
                break;
            case 1:
                dov = rl_msg_num_doc;
                hintData = HintPointConstant.unread_number;
                setMsgCount(HintPointConstant.unread_number);
                break;
            case 2:
                break;
        }
        // Reached for every event type, using the unique id currently held in mInfo, which
        // onResume refreshes after getUserNum returns.
        setHintDocState(dov, hintData, mInfo.getUniqueId());
    }

    /**
     * The badge text comes from parsing the string, and any parse failure, including null, falls
     * back to 0. For example, "42" shows "42" and "150" shows "99+", since only values below 100
     * are shown as numbers.
     */
    private void setMsgCount(String unread_number) {
        int num;
        try {
            num = Integer.parseInt(unread_number);
        } catch (Exception e) {
            num = 0;
        }
        tv_msg_count.setText(num < 100 ? num + "" : "99+");
        // Reads the separate message_number value rather than the parameter, so the message total
        // and the unread badge can differ.
        mTvMessage.setText(HintPointConstant.message_number.equals("-1") ? "0" : HintPointConstant.message_number); // 字符串-1时显示0
    }

    /**
     * Single handler for every view registered in setListener. Except for back, mall and tv_tuan,
     * each case checks mInfo.isLogin() and opens LoginActivity instead of the target when the user
     * is logged out.
     */
    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.riv_headface: // 头像
            case R.id.tv_name:  // 姓名
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(UserInfoActivity.class, null);
                }
                break;
            case R.id.tv_coin: // 粉币
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(FansGlodActivity.class, null);
                }
                break;
            case R.id.rl_live: // 我的直播
            {

                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    Intent itbroader = new Intent();
                    // Passes the current unique id and broader_type 1 as extras;
                    // BroaderInfoActivity reads them by these exact keys.
                    itbroader.putExtra("unique_id", mInfo.getUniqueId());
                    itbroader.putExtra("broader_type", 1);
                    openActivity(BroaderInfoActivity.class, itbroader);
                }
                break;
            }
            case R.id.rl_follow: // 我追热度
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(SelfFollowLiveActivity.class, null);
                }
                break;
            case R.id.tv_records: // 交易记录
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(SelfRecordsActivity.class, null);
                }
                break;
            case R.id.rl_collection: // 我的收藏
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(CollectionActivity.class, null);
                }
                break;
            case R.id.tv_act: // 我的参与
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(SelfCampaignActivity.class, null);
                }
                break;
            case R.id.rl_message: // 消息
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(InformationActivity.class, null);
                }
                break;
            case R.id.rl_live_red_gift:
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    goLiveRedGift();
                }
                break;
            case R.id.rl_dredge_vip: // 开通会员
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    it = new Intent();
                    // Sends the isVip value last set by updateVip, so it reflects the most recent
                    // onResume refresh.
                    it.putExtra("isvip", isVip);
                    openActivity(VipActivity.class, it);
                }
                break;
            case R.id.iv_recharge: // 充值
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    it = new Intent();
                    it.putExtra("todo", 1);
                    it.putExtra("type", 2);
                    openActivity(LivePurchaseActivity.class, it);
                }
                break;
            case R.id.iv_setting: // 设置
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                } else {
                    openActivity(SettingActivity.class, null);
                }
                break;
            case R.id.iv_back: // 返回
                finish();
                break;
            default:
                break;
            // Opens the mall without a login check; its position after default does not matter,
            // because a Java switch matches by value.
            case R.id.tv_mall: // 商城
                mallUrl();
                break;
            case R.id.tv_tuan:
                if (!mInfo.isLogin()) {// 没登陆就跳登陆
                    openActivity(LoginActivity.class, null);
                }
                break;
        }
    }

    private void goLiveRedGift() {
        Intent intent = new Intent();
        openActivity(LiveRedGiftActivity.class, intent);
    }

    @Override
    public void initView() {
        mRlBg = (RelativeLayout) findViewById(R.id.rl_bg);
        mIvHeadface = (RoundedImageView) findViewById(R.id.riv_headface);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvRecords = (TextView) findViewById(R.id.tv_records);
        mTvAct = (TextView) findViewById(R.id.tv_act);
        mTvFenBi = (TextView) findViewById(R.id.tv_coin);
        mRlFollow = (RelativeLayout) findViewById(R.id.rl_follow);
        mTvFollow = (TextView) findViewById(R.id.tv_follow);
        mRlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mIvRecharge = (ImageView) findViewById(R.id.iv_recharge);
        mIvVip = (ImageView) findViewById(R.id.iv_vip_user);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_header_bg = (ImageView) findViewById(R.id.iv_header_bg);
        iv_vip_prefix = (ImageView) findViewById(R.id.iv_vip_prefix);

        mTvVipDredge = (TextView) findViewById(R.id.tv_vip_dredge);
        mTvVipHint = (TextView) findViewById(R.id.tv_vip_hint);
        mRlDredgeVip = (RelativeLayout) findViewById(R.id.rl_dredge_vip);
        rl_live_red_gift = (RelativeLayout) findViewById(R.id.rl_live_red_gift);
        iv_live_red_gift = (ImageView) findViewById(R.id.iv_live_red_gift);
        mTvMall = (TextView) findViewById(R.id.tv_mall);

        live_red_doc = (ImageView) findViewById(R.id.live_red_doc);

        rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);

        mTvMessage = (TextView) findViewById(R.id.tv_message); // 消息数字

        /* 消息红点数字 */
        rl_msg_num_doc = (RelativeLayout) findViewById(R.id.rl_msg_num_doc);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);

        tv_collection_count = (TextView) findViewById(R.id.tv_collection_count);


        // Called only after all lookups above, because it dereferences most of these fields.
        setImageRes();

    }

    /**
     * Applies images and backgrounds in code rather than in the layout; the same views are later
     * handed to the release helpers in releaseImageRes.
     */
    private void setImageRes() {
        iv_back.setImageResource(R.drawable.vw_back);
        mIvSetting.setImageResource(R.drawable.ic_setting);
        iv_vip_prefix.setImageResource(R.drawable.ic_vip);
        iv_header_bg.setImageResource(R.drawable.bg_transparent_white);
        mIvRecharge.setImageResource(R.drawable.ic_user_recharge);

        // bg_user_info goes on the message, collection and follow rows, and bg_user_mation goes on
        // the live, records, activity, mall and red gift entries.
        int resInfo = R.drawable.bg_user_info;
        mRlMessage.setBackgroundResource(resInfo);
        rl_collection.setBackgroundResource(resInfo);
        mRlFollow.setBackgroundResource(resInfo);

        int resMeInfo = R.drawable.bg_user_mation;
        rl_live.setBackgroundResource(resMeInfo);
        mTvRecords.setBackgroundResource(resMeInfo);
        mTvAct.setBackgroundResource(resMeInfo);
        mTvMall.setBackgroundResource(resMeInfo);
        rl_live_red_gift.setBackgroundResource(resMeInfo);


        mRlBg.setBackgroundResource(R.drawable.bg_user_center);
        mRlDredgeVip.setBackgroundResource(R.drawable.bg_dredge_vip);

        iv_live_red_gift.setBackgroundResource(R.drawable.red_gift);

        // The live red dot starts hidden; only a type 0 hint event can change its state through
        // setHintDocState.
        live_red_doc.setVisibility(View.GONE);

    }

    /**
     * 释放图片内存
     */
    private void releaseImageRes() {
        // Cancels any pending head image load on mIvHeadface, then clears the memory cache of the
        // shared ImageLoader instance, which also drops images cached for other screens.
        ImageLoader.getInstance().cancelDisplayTask(mIvHeadface);
        ImageLoader.getInstance().clearMemoryCache();

        // Hands the views that setImageRes gave drawables to the base class release helpers, so
        // their images and backgrounds can be released when the screen is destroyed.
        releaseBackground(mIvSetting, iv_back, iv_vip_prefix, iv_header_bg,
                mIvRecharge, mRlMessage, rl_collection, mRlFollow,
                rl_live, mTvRecords, mTvAct, mRlDredgeVip, mRlBg, mTvMall);

        releaseViewGroup(mRlFollow, mRlMessage, mRlDredgeVip, mRlBg,
                rl_collection, rl_live);
    }

    @Override
    public void setListener() {
        mTvFenBi.setOnClickListener(this);
        mRlMessage.setOnClickListener(this);
        mRlFollow.setOnClickListener(this);
        mRlDredgeVip.setOnClickListener(this);
        mIvRecharge.setOnClickListener(this);

        mTvRecords.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        mTvAct.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mIvHeadface.setOnClickListener(this);
        mTvName.setOnClickListener(this);

        rl_live.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_live_red_gift.setOnClickListener(this);
        mTvMall.setOnClickListener(this);

    }

    @Override
    public void getData() {
    }

    private void mallCheck() {
        // Uses the same code as mallUrl. The callback shows the mall entry for flag 1 and hides it
        // for flag 0; any other code or flag leaves its visibility unchanged.
        getMallCheck(10006, new IMallIsOpen() {
            @Override
            public void mallIsOpen(int code, int flag) {
                if (code == 10006 && flag == 1) {
                    mTvMall.setVisibility(View.VISIBLE);
                } else if (code == 10006 && flag == 0) {
                    mTvMall.setVisibility(View.GONE);
                }
            }
        });
    }

    public void mallUrl() {
        // The callback opens MallWebActivity with whatever URL it receives, under the "URL" extra,
        // without checking the code.
        getMallToken(10006, 2, new IMallURL() {

            @Override
            public void mallUrl(int code, String url) {
                Intent it = new Intent();
                it.putExtra("URL", url);
                openActivity(MallWebActivity.class, it);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the mall entry follows the latest open or closed state.
        mallCheck();

        if (mInfo.isLogin()) {
            // Skips the registration post once a previous post in this instance has succeeded.
            if (!isUpdateRegister) {
                String registrationID = mInfo.getRegistrationID();
                RequestParams mParams = ApiClient.setRegisterSecDataToParams(registrationID);
                String api = "http://member.app.sample-host.example/member-api_3_2_4-update_registrationid";
                // The base response handler receives the endpoint and parameters as well as the
                // callbacks; the overrides only add the flag update.
                ApiClient.getClientInstance().post(UserCenterActivity.this, api, mParams, new BaseHttpResponseHandler(UserCenterActivity.this, api, mParams) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        isUpdateRegister = true;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Resets the flag so that the next onResume retries the post.
                        isUpdateRegister = false;
                    }
                });
            }

            mTvName.setText(mInfo.getNickname());
            ImageLoader.getInstance().displayImage(mInfo.getImg(), mIvHeadface, headfaceOptions);
            // Asynchronous: the user numbers land in mInfo only when this callback fires, after
            // onResume has already returned.
            ApiClient.getInstance().getUserNum(UserCenterActivity.this, new IOnClickOkWithParamsListener<InfoResult.InfoData>() {
                @Override
                public void onClickOk(InfoResult.InfoData data) {
                    mInfo.setUniqueId(data.unique_id); // 获取 UniqueId
                    mInfo.setFollow(data.gzlivenum); // 追热度
                    mInfo.setBill(data.fensicoin); // 粉币
                    mInfo.setSubcription(data.dingyue); // 订阅主播
                    mInfo.setMessageNum(data.messagenum); // 消息数
                    mInfo.setVip(data.isvip); // 会员
                    mInfo.setVipEndTime(data.vip_end_time);
                    mInfo.setVipRemain(data.vip_remain_day);

                    // Redraws after mInfo is updated, because the calls at the end of onResume ran
                    // earlier with the previously stored values.
                    updateNum();
                    updateVip();
                }
            });
        } else {
            // A logged-out user gets the default head image and the unlogged name; counts and VIP
            // text are reset by the calls below.
            mIvHeadface.setImageResource(R.drawable.ic_head);
            mTvName.setText(R.string.fans_unlogin);
        }
        // Requested for logged-in and logged-out users alike; the text changes only if the
        // response passes the checks in getCollectCount.
        getCollectCount();
        // Runs immediately with whatever mInfo already holds, so the screen shows cached values
        // until getUserNum returns and redraws them.
        updateNum(); // 更新用户追热度，粉币
        updateVip();
    }

    /**
     * 我的收藏数量
     */
    private void getCollectCount() {
        // On success the count is shown only when the parsed result equals 1 and data is present;
        // empty nums shows "0". Any other response leaves the previous text untouched.
        RequestParams params = ApiClient.setSecDataToParams();
        String api = "http://search.app.sample-host.example/ugc/getFavNums";
        ApiClient.getClientInstance().post(UserCenterActivity.this, api, params, new BaseHttpResponseHandler(UserCenterActivity.this, api, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    CollectionCount mCollectionCount = GsonUtils.jsonToBean(responseString, CollectionCount.class);
                    if (mCollectionCount.result == 1) {
                        CollectionCount.Data data = mCollectionCount.data;
                        if (data != null) {
                            String nums = data.nums;
                            tv_collection_count.setText(TextUtils.isEmpty(nums) ? "0" : nums);
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新追热度，粉币
     */
    private void updateNum() {
        // A logged-in user sees the coin balance and follow count from mInfo, shown in the
        // highlight colour; a logged-out user sees 0 for both, whatever mInfo holds.
        if (mInfo.isLogin()) {
            mTvFenBi.setText(Html.fromHtml("粉币：" + "<font color='#41D2BB'>" + mInfo.getBill() + "</font>"));
            mTvFollow.setText(mInfo.getFollow()); // 直播追热
        } else {
            mTvFenBi.setText(Html.fromHtml("粉币：" + "<font color='#41D2BB'>" + 0 + "</font>"));
            mTvFollow.setText("0");
        }
    }

    /**
     * VIP界面
     */
    private void updateVip() {
        // Stores the flag in isVip first, so the value passed to VipActivity always matches what
        // this method last drew.
        isVip = mInfo.getVip(); // 会员
        if (mInfo.isLogin() && isVip == 1) {// 登陆并且开通
            mIvVip.setImageResource(R.drawable.ic_vip_user);
            mIvVip.setVisibility(View.VISIBLE);
            mTvVipDredge.setText("续费会员");
            int remain = mInfo.getVipRemain();
            // With more than 30 days left, the end date is shown formatted as yyyy-MM-dd;
            // otherwise the remaining day count is shown. For example, 45 remaining days shows the
            // date, while 12 shows "还有 12 天到期".
            if (remain > 30) {
                String vipEndTime = mInfo.getVipEndTime();
                String vipDateTime = DateUtils.formatStringTimeToDate(vipEndTime, "yyyy-MM-dd");
                mTvVipHint.setText(Html.fromHtml("会员于 <font color='#dc0628'>"
                        + vipDateTime + "</font> 到期"));
            } else {
                mTvVipHint.setText(Html.fromHtml("会员还有 <font color='#dc0628'>" + remain
                        + "</font> 天到期"));
            }
            mTvVipHint.setVisibility(View.VISIBLE);
        } else {
            // Logged-out users and users whose vip flag is not 1 both get the open-membership text
            // and no VIP badge.
            mTvVipDredge.setText("开通会员");
            mRlDredgeVip.setVisibility(View.VISIBLE);
            mIvVip.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the hint's layout space, so the row keeps the same
            // layout whether or not the hint shows.
            mTvVipHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before releasing images, so no hint event handler can run on views whose
        // resources are being released.
        EventBus.getDefault().unregister(this);
        releaseImageRes();
    }
}
