/*
 * Shows the signed-in user's profile and counters, and sends each tapped entry to its own screen.
 * In onResume the views are first filled from the cached values in mInfo, and getNum is then
 * called to fetch fresh counts from the server. When that request succeeds, getNum writes the
 * counts both to the views and back into mInfo, so the next onResume starts from the newer
 * numbers. Clicks all go through one onClick, which sends a signed-out user to the login screen
 * whatever was tapped. The back arrow has its own listener, so it still works when the user is
 * signed out.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.liveroom.LivePurchaseActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.ui.user.setting.SettingActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 个人中心
 */
public class UserCenterActivity2 extends IFBaseActivity {

    /**
     * 粉丝金币
     */
    private TextView mTvFenBi;
    /**
     * 消息、收藏、我关注的直播间、我订阅的主播、直播记录
     */
    private TextView mTvMessage, mTvCollect, mTvFollow, mTvSubcription, mTvLive, mTvRecords;
    /**
     * 直播间活动、粉丝团、话题
     */
    private TextView mTvAct, mTvGroup, mTvTopic;
    /**
     * 头像，用户名称
     */
    private RoundedImageView mIvHeadface;
    /**
     * Clicking the name opens the same user info screen as clicking the avatar.
     */
    private TextView mTvName;
    /**
     * 设置按钮
     */
    private ImageView mIvSetting;
    /**
     * Recharge icon, which opens LivePurchaseActivity in live-room recharge mode.
     */
    private ImageView mIvRecharge;

    /**
     * These three rows are the click targets for messages, follows and subscriptions; the count
     * TextViews inside them only display numbers.
     */
    private RelativeLayout mRlMessage;
    private RelativeLayout mRlFollow;
    private RelativeLayout mRlSubcription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center2);
    }

    @Override
    public void onClick(View v) {
        // Login gate: while signed out, every registered view opens LoginActivity, so none of the
        // cases below runs until the user has logged in.
        if (!mInfo.isLogin()) {
            openActivity(LoginActivity.class, null);
        } else {
            switch (v.getId()) {
                case R.id.tv_tuan:
                    openActivity(MyFansGroupActivity.class, null);
                    break;
                // The avatar and the name both lead to UserInfoActivity.
                case R.id.riv_headface:
                case R.id.tv_name:
                    openActivity(UserInfoActivity.class, null);
                    break;
                case R.id.tv_coin:
                    openActivity(FansGlodActivity.class, null);
                    break;
                case R.id.tv_live:
                    openActivity(BroaderInfoActivity.class, null);
                    break;
                case R.id.tv_records:
                    openActivity(SelfRecordsActivity.class, null);//直播记录界面
                    break;
                case R.id.iv_setting:
                    openActivity(SettingActivity.class, null);
                    break;
                case R.id.iv_recharge:
                    // This Intent carries only extras; openActivity is given LivePurchaseActivity
                    // as the target, and "transparent" is false here.
                    Intent intent = new Intent();
                    intent.putExtra("tag", 1);// tag=1为直播间充值
                    intent.putExtra("transparent", false);
                    intent.putExtra("liveid", "0");//点击直播间充值，liveid为0
                    openActivity(LivePurchaseActivity.class, intent);
                    break;
                case R.id.rl_message://消息条目
                    openActivity(InformationActivity.class, null);
                    break;
                case R.id.rl_subcription://订阅条目
                    openActivity(SelfSubcripBroaderActivity.class, null);
                    break;
                case R.id.tv_collection:
                    openActivity(MyCollectionActivity.class, null);
                    break;
                case R.id.tv_act:
                    openActivity(SelfCampaignActivity.class, null);
                    break;
                case R.id.tv_topic:
                    openActivity(MyTopicActivity.class, null);
                    break;
                case R.id.rl_follow:
                    openActivity(SelfFollowLiveActivity.class, null);
                    break;
            }
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void initView() {
        // The count views tv_follow, tv_message and tv_subcription are kept only so getNum and
        // onResume can set their text; clicks on them reach the enclosing rows instead.
        mIvHeadface = (RoundedImageView) findViewById(R.id.riv_headface);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCollect = (TextView) findViewById(R.id.tv_collection);
        mTvLive = (TextView) findViewById(R.id.tv_live);
        mTvRecords = (TextView) findViewById(R.id.tv_records);
        mTvAct = (TextView) findViewById(R.id.tv_act);
        mTvGroup = (TextView) findViewById(R.id.tv_tuan);
        mTvTopic = (TextView) findViewById(R.id.tv_topic);
        mTvFenBi = (TextView) findViewById(R.id.tv_coin);
        mTvTopic = (TextView) findViewById(R.id.tv_topic);
        mRlFollow = (RelativeLayout) findViewById(R.id.rl_follow);
        mTvFollow = (TextView) findViewById(R.id.tv_follow);
        mRlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mRlSubcription = (RelativeLayout) findViewById(R.id.rl_subcription);
        mTvSubcription = (TextView) findViewById(R.id.tv_subcription);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mIvRecharge = (ImageView) findViewById(R.id.iv_recharge);
    }

    @Override
    public void setListener() {
        // Every view registered here shares this activity's onClick and so passes the login gate;
        // the plain count TextViews are not registered.
        mTvFenBi.setOnClickListener(this);
        mRlMessage.setOnClickListener(this);
        mRlSubcription.setOnClickListener(this);
        mRlFollow.setOnClickListener(this);
        mIvRecharge.setOnClickListener(this);
        mTvRecords.setOnClickListener(this);
        mTvTopic.setOnClickListener(this);
        mTvCollect.setOnClickListener(this);
        mTvAct.setOnClickListener(this);
        mTvGroup.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mIvHeadface.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mTvLive.setOnClickListener(this);


        //返回按钮
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the params built by ApiClient.setSecDataToParams to the member-center endpoint. Only a
     * parsed response with result 1 and non-null data changes anything. In every other case,
     * including a failed parse, the views keep the cached values that onResume already set.
     */
    private void getNum() {
        RequestParams params = ApiClient.setSecDataToParams();
        String url = "http://app.fanshub.example/member-api_3_2_4-get_member_center_info";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                InfoResult mResult = GsonUtils.jsonToBean(responseString, InfoResult.class);
                if (mResult != null && mResult.result == 1) {
                    InfoResult.InfoData mData = mResult.data;
                    if (mData != null) {
                        // The coin count is placed inside an HTML font tag, so the number appears
                        // in colour #41D2BB after the plain label.
                        mTvFenBi.setText(Html.fromHtml("粉币：<font color='#41D2BB'>" + mData.fensicoin + "</font>"));
                        mTvMessage.setText(mData.messagenum);
                        mTvSubcription.setText(mData.dingyue);
                        mTvFollow.setText(mData.gzlivenum);

                        // The fresh counts are copied into mInfo so that onResume can show them at
                        // once next time, before its own request returns.
                        mInfo.setFollow(mData.gzlivenum);
                        // Prepending "" turns fensicoin into the String that setBill takes.
                        mInfo.setBill("" + mData.fensicoin);
                        mInfo.setSubcription(mData.dingyue);
                        mInfo.setMessageNum(mData.messagenum);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs each time the screen comes back into view, for example on return from recharge
        // or login, so a signed-in user gets a new server request on every resume.
        if (mInfo.isLogin()) {
            mTvName.setText(mInfo.getNickname());
            ImageLoader.getInstance().displayImage(mInfo.getImg(), mIvHeadface, headfaceOptions);
            mTvMessage.setText(mInfo.getMessageNum());
            mTvFenBi.setText(Html.fromHtml("粉币：<font color='#41D2BB'>" + mInfo.getBill() + "</font>"));
            mTvSubcription.setText(mInfo.getSubcription());
            mTvFollow.setText(mInfo.getFollow());
            getNum();
        } else {
            // Signed out: the default avatar, the not-logged-in name and "-" in every counter; no
            // request is sent.
            mIvHeadface.setImageResource(R.drawable.ic_head);
            mTvName.setText(R.string.fans_unlogin);
            mTvMessage.setText("-");
            mTvFenBi.setText(Html.fromHtml("粉币：<font color='#41D2BB'>" + "-" + "</font>"));
            mTvSubcription.setText("-");
            mTvFollow.setText("-");
        }
    }
}
