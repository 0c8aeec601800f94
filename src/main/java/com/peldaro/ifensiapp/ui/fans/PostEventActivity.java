/*
 * Lets the user publish an activity through two tabs, each hosting a freshly created
 * PostNormalEventFragment or PostRobEventFragment in rl_container. getData shows the remaining SMS
 * and a group-send count taken from the shared totals in ConstantValues, then opens the tab named
 * by the Intent's type extra. The exchange action trades team points for SMS for
 * ConstantValues.GROUPID and writes the new score and SMS total back into those shared fields.
 * Every tab change goes through setShowFragment, which resets both buttons, removes any earlier
 * fragment and adds the new one in a single transaction.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 发布活动
 */
public class PostEventActivity extends IFBaseActivity {

    private Button btn_normal;//普通活动

    private Button btn_qianglou;//活动抢楼

    // fragment管理器
    private FragmentManager mFragmentManager;

    /**
     * Set in onCreate and passed to the response handler and the success dialog.
     */
    public Context context;

    // 普通活动的fragment
    private PostNormalEventFragment mNormalFragment;

    // 抢楼活动的fragment
    private PostRobEventFragment mQiangLouFragment;

    // 剩余短信
    private TextView tv_remainSms;

    // 兑换
    private TextView tv_duihuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mFragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_fans_post_event);
    }

    @Override
    public void initView() {
        btn_normal = (Button) findViewById(R.id.btn_event_normal);
        btn_qianglou = (Button) findViewById(R.id.btn_event_rob);
        tv_remainSms = (TextView) findViewById(R.id.tv_event_sms);
        tv_duihuan = (TextView) findViewById(R.id.tv_event_exchange);
    }

    @Override
    public void setListener() {
        btn_normal.setOnClickListener(this);
        btn_qianglou.setOnClickListener(this);
        tv_duihuan.setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_event_normal:
                setShowFragment(0);
                break;
            case R.id.btn_event_rob:
                setShowFragment(1);
                break;
            case R.id.tv_event_exchange:
                // The dialog receives the current team score and returns the chosen SMS count as a
                // string, parsed before the request.
                DialogUtil.getInstance().showExchangeSmsDialog(this, ConstantValues.TUANSCORE, new IOnClickOkWithParamsListener<String>() {
                    @Override
                    public void onClickOk(String smsCount) {
                        exchangeSms(Integer.parseInt(smsCount));
                    }
                });
                break;
        }
    }

    /**
     * 短信兑换
     *
     * @param smsnums 兑换成短信的条数
     */
    private void exchangeSms(final int smsnums) {
        showLoadingDialog(R.string.fans_event_exchange_ing);

        String url = "http://mob.app.fanclub.example/mobile-api_3_2_4-exchangesms";
        RequestParams params = ApiClient.setSecDataToParams();
        // The group id comes from the shared ConstantValues.GROUPID, not from the Intent.
        params.put("groupid", ConstantValues.GROUPID);
        params.put("smsnums", smsnums);
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                if (GsonUtils.isLegal(responseString)) {
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (baseBean != null) {
                        if (baseBean.result == 1) {
                            // 兑换短信成功
                            int tuanScore = ConstantValues.TUANSCORE;//团队积分
                            // Each SMS costs 20 team points, floored at zero: 100 points minus 3
                            // SMS leaves 40, while 6 SMS would give -20 and is stored as 0.
                            tuanScore = tuanScore - smsnums * 20;
                            if (tuanScore <= 0) {
                                tuanScore = 0;
                            }
                            ConstantValues.TUANSCORE = tuanScore;//更新团队积分

                            // 更新短信条数
                            int totalSms = ConstantValues.TOTALSMS;
                            totalSms = totalSms + smsnums;
                            ConstantValues.TOTALSMS = totalSms;

                            int sendCount = 0;//可群发次数
                            // Whole sends are counted per member in ConstantValues.TUANUSER: 50
                            // SMS for 12 members gives 4; with zero members the count stays 0
                            // rather than dividing.
                            if (ConstantValues.TUANUSER > 0) {
                                sendCount = ConstantValues.TOTALSMS / ConstantValues.TUANUSER;
                            }

                            tv_remainSms.setText("剩余短信: " + totalSms + "条 (可群发" + sendCount + "次)");

                            DialogUtil.getInstance().showSucceedDialog(context, R.string.fans_event_exchange_success, ConstantValues.TUANSCORE);
                        } else {
                            showToast(baseBean.errmsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 切换活动样式
     */
    private void setShowFragment(int index) {
        // Both buttons are reset to a transparent background (colour 0) and green text; the chosen
        // one then gets the select drawable and white text, since -1 is the ARGB value of opaque
        // white.
        int unselectTextColor = Color.parseColor("#00C78C");
        int selectTextColor = -1;
        int selectDrawable = R.drawable.corner_all_twenty_post_event_select;
        btn_qianglou.setBackgroundColor(0);
        btn_qianglou.setTextColor(unselectTextColor);
        btn_normal.setBackgroundColor(0);
        btn_normal.setTextColor(unselectTextColor);
        // 开启Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // 先移除所有的Fragment，以防止有多个Fragment显示到界面上的情况
        hideFragments(transaction);
        // An index other than 0 or 1 adds no fragment and leaves both buttons unselected, with the
        // container emptied.
        switch (index) {
            case 0:
                btn_normal.setBackgroundResource(selectDrawable);
                btn_normal.setTextColor(selectTextColor);
                // A new fragment is created on every switch, so anything entered in the previous
                // tab goes away with the removed instance.
                mNormalFragment = new PostNormalEventFragment();
                transaction.add(R.id.rl_container, mNormalFragment);
                break;
            case 1:
                btn_qianglou.setBackgroundResource(selectDrawable);
                btn_qianglou.setTextColor(selectTextColor);
                mQiangLouFragment = new PostRobEventFragment();
                transaction.add(R.id.rl_container, mQiangLouFragment);
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, in which case the change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 移除所有已添加的Fragment。
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments created by an earlier setShowFragment call are removed; the fields are
        // not cleared, and the next add overwrites the matching one.
        if (mNormalFragment != null) {
            transaction.remove(mNormalFragment);
        }
        if (mQiangLouFragment != null) {
            transaction.remove(mQiangLouFragment);
        }
    }


    @Override
    public void getData() {
        // Same whole-send count as after an exchange: total SMS divided by members, or 0 when
        // there are no members.
        int sendCount = 0;//可群发次数
        if (ConstantValues.TUANUSER > 0) {
            sendCount = ConstantValues.TOTALSMS / ConstantValues.TUANUSER;
        }
        tv_remainSms.setText("剩余短信: " + ConstantValues.TOTALSMS + "条 (可群发" + sendCount + "次)");

        // A missing type extra opens the normal-event tab.
        int eventType = getIntent().getIntExtra("type", 0);//判断是普通活动还是抢楼活动 0 普通活动 1 抢楼活动
        // 选中一个tab项
        setShowFragment(eventType);
    }
}
