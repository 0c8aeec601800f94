/*
 * Shows one crowdfunding campaign: its description, images, funding progress, a support button
 * whose state follows the campaign status, and up to three supporter avatars. The views are bound
 * in initView, and the two clickable areas are wired in setListener. Each onResume posts the
 * campaign id to the crowd-info endpoint. A successful response is handed to fillData, which fills
 * the views and stores the address flag and default message. onClick later forwards those stored
 * values, with the campaign id, to the support or supporter-list screens.
 */
package com.peldaro.ifensiapp.ui.campaign.zc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ActImgAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.bean.JsonActDetail;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.ui.campaign.IFBaseActActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Screen for a single campaign; activityid, title, isvip, mInfo and the share fields come from
 * IFBaseActActivity.
 */
public class ZhongChouActivity extends IFBaseActActivity {

    private ListView lvZc;
    private TextView tvProgress, tvGoal, tvNow, tvSupports;
    private Button btnSupport;
    private LinearLayout llSupports, llZcSupports;
    private ProgressBar progressBar;
    /**
     * Default message from the last response, passed on as the "msg" extra; it stays null until a
     * response has been filled in.
     */
    private String defaultMsg;
    /**
     * Address flag from the last response, passed on as the "isaddress" extra; it stays 0 until a
     * response has been filled in.
     */
    private int isaddress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongchou);
    }

    @Override
    public void initView() {
        findCommonWidget();
        pageType = 107;
        shareType = 8;
        lvZc = (ListView) findViewById(R.id.lv_act_img);
        lvZc.setFocusable(false);

        tvProgress = (TextView) findViewById(R.id.tv_zc_progress);
        tvGoal = (TextView) findViewById(R.id.tv_zc_goal);
        tvNow = (TextView) findViewById(R.id.tv_zc_now);
        tvSupports = (TextView) findViewById(R.id.tv_zc_supports);
        btnSupport = (Button) findViewById(R.id.btn_zc_support);
        llSupports = (LinearLayout) findViewById(R.id.ll_supports);
        llZcSupports = (LinearLayout) findViewById(R.id.ll_zc_supports);
        progressBar = (ProgressBar) findViewById(R.id.pb_zc);
    }

    @Override
    public void setListener() {
        llSupports.setOnClickListener(this);
        btnSupport.setOnClickListener(this);
        setCommonListeners();
    }

    /**
     * Only opens the loading dialog; the request is issued in onResume, and its handler closes the
     * dialog.
     */
    @Override
    public void getData() {
        showLoadingDialog(0);
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in getData reloads totals and supporters every time the screen
        // comes back into view, for example after returning from the support flow.
        super.onResume();
        HashMap<String, String> map = ApiClient.getNewParamsMap();
        map.put("id", activityid);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("http://app.service.example/crowd/crowd_info/", params,
                new BaseHttpResponseHandler(this, "http://app.service.example/crowd/crowd_info/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // The dialog is dismissed before parsing so it closes on every success path,
                // including an unparseable body or a null data object.
                dismissLoadingDialog();
                TBaseBean<JsonActDetail> mResult = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonActDetail>>() {});
                if (mResult == null) return;
                // Result 1 means success; any other code shows the server's errmsg and leaves the
                // views as they were.
                if (mResult.result == 1) {
                    JsonActDetail mDetail = mResult.data;
                    if (mDetail == null) return;
                    fillData(mDetail);
                } else {
                    showToast(mResult.errmsg);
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
     * Fills every campaign view from one response; it is safe to call again on each resume because
     * the supporter row is cleared before it is rebuilt.
     */
    private void fillData(JsonActDetail mDetail) {
        findViewById(R.id.rl_act).setVisibility(View.VISIBLE);
        fillContent(mDetail);
        defaultMsg = mDetail.getDefault_message();
        sharetitle = "明星应援众筹，尽在粉丝网";
        // The share text reuses the inherited title field as its content.
        sharecontent = title;
        isaddress = mDetail.getIs_address();

        String description = mDetail.getDescription();
        if (TextUtils.isEmpty(description)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(description);
            tvContent.setVisibility(View.VISIBLE);
        }

        // Negative values are raised to 0 before display, but the cap at 100 applies only to the
        // bar. For example, 150 shows "150%" while the bar is full, and -5 shows "0%" with an
        // empty bar.
        int progress = mDetail.getSchedule();
        if (progress < 0) progress = 0;
        tvProgress.setText(progress + "%");
        if (progress > 100) progress = 100;
        progressBar.setProgress(progress);
        tvGoal.setText("¥ " + mDetail.getMoney());
        tvNow.setText("¥ " + mDetail.getChou_money());

        List<GroupImg> imgs = mDetail.getDescription_img();
        ActImgAdapter adapter = new ActImgAdapter(this, imgs);
        lvZc.setAdapter(adapter);
        // Only statuses 1 and 6 make the button clickable, with an empty label and the support
        // drawable. Statuses 0, 2, 3, 4 and 5 show a text label with no background and are not
        // clickable. Any other value leaves the button as it was.
        int status = mDetail.getIs_hb();
        switch (status) {
            case 0:
                btnSupport.setText("活动未开始");
                btnSupport.setClickable(false);
                btnSupport.setBackground(null);
                break;
            case 1:
            case 6:
                btnSupport.setText("");
                btnSupport.setClickable(true);
                btnSupport.setBackgroundResource(R.drawable.btn_zc_support);
                break;
            case 2:
                btnSupport.setText("活动结束");
                btnSupport.setClickable(false);
                btnSupport.setBackground(null);
                break;
            case 3:
                btnSupport.setText("等待回报");
                btnSupport.setClickable(false);
                btnSupport.setBackground(null);
                break;
            case 4:
                btnSupport.setText("回报中");
                btnSupport.setClickable(false);
                btnSupport.setBackground(null);
                break;
            case 5:
                btnSupport.setText("筹款失败");
                btnSupport.setClickable(false);
                btnSupport.setBackground(null);
                break;
        }

        tvSupports.setText(mDetail.getCus_num() + "人支持");

        // Clearing first keeps repeated resumes from stacking duplicate avatars.
        llZcSupports.removeAllViews();
        List<JsonActDetail.Member> members = mDetail.getCus_list();
        if (members != null) {
            int size;
            // At most three avatars are shown; for example, a list of 7 members shows the first 3,
            // and the full count appears only in the supports text.
            if (members.size() > 3) {
                size = 3;
            } else {
                size = members.size();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each avatar gets a 10dp left margin.
            params.setMargins(CommonUtil.dip2px(this, 10f), 0, 0, 0);
            for (int i = 0; i < size; i++) {
                JsonActDetail.Member member = members.get(i);
                View view = getLayoutInflater().inflate(R.layout.item_zcdetail_supports, null);
                RoundedImageView rivHeadface = (RoundedImageView) view.findViewById(R.id.item_riv_zc_support);
                View ivVip = view.findViewById(R.id.item_iv_vip);
                ImageLoader.getInstance().displayImage(member.getHeadface(), rivHeadface, headfaceOptions);
                // The VIP badge is shown only when isvip is exactly 1.
                if (member.getIsvip() == 1) ivVip.setVisibility(View.VISIBLE);
                else ivVip.setVisibility(View.GONE);
                llZcSupports.addView(view, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_supports:
                Intent intent = new Intent();
                intent.putExtra("zc_id", activityid);
                openActivity(ZcSupportsActivity.class, intent);
                break;
            case R.id.btn_zc_support:
                // Logged-out users are sent to login instead of the support flow.
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                    return;
                }
                // Members-only campaigns (isvip 1) block users whose VIP value is 0 with a toast.
                if (isvip == 1 && mInfo.getVip() == 0) {
                    showToast("活动仅限会员参与哟~");
                    return;
                }
                // The support screen receives the campaign id, the address flag and the default
                // message from the last fillData.
                Intent intentSupport = new Intent();
                intentSupport.putExtra("zc_id", activityid);
                intentSupport.putExtra("isaddress", isaddress);
                intentSupport.putExtra("msg", defaultMsg);
                openActivity(ZcGoodsActivity.class, intentSupport);
                break;
        }
    }
}
