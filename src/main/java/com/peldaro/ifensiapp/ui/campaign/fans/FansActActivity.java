/*
 * Shows the detail page of a club event in one of two modes: when acttype is 4 it is an
 * announcement, and otherwise it is a signup event. initView picks the title, pageType and
 * shareType from acttype. getData shows the loading dialog, and for announcements it also hides
 * the place and the button. Each onResume posts the detail request, and a successful reply goes to
 * fillData, which fills the widgets, the share text and the image list, and sets the button state
 * when acttype is 2. Tapping the button routes the user to login, to a VIP toast or to
 * JoinActivity.
 */
package com.peldaro.ifensiapp.ui.campaign.fans;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * ● 粉丝活动
 */
public class FansActActivity extends IFBaseActActivity {
    private ImageView ivPlace;
    private TextView tvPlace;
    private ListView lvImg;
    private Button btnSupport;
    /**
     * Copied from the most recent detail response and forwarded to JoinActivity; it is still null
     * if the button is tapped before any response has been filled in.
     */
    private String fensicoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_act);
    }

    @Override
    public void initView() {
        findCommonWidget();
        // Only acttype 4 selects announcement mode; every other value, including 2, gets the
        // signup title, pageType 110 and shareType 12.
        if (acttype == 4) {
            tvActTitle.setText(getString(R.string.club_event_announcement));
            pageType = 111;
            shareType = 17;
        } else {
            tvActTitle.setText(getString(R.string.club_event_signup));
            pageType = 110;
            shareType = 12;
        }

        ivPlace = (ImageView) findViewById(R.id.iv_act_place);
        lvImg = (ListView) findViewById(R.id.lv_act_img);
        tvPlace = (TextView) findViewById(R.id.tv_act_place);
        // The embedded image list is made non-focusable so it does not take focus from the
        // surrounding page.
        lvImg.setFocusable(false);

        btnSupport = (Button) findViewById(R.id.btn_apply);
    }

    @Override
    public void setListener() {
        setCommonListeners();
        btnSupport.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // The dialog is dismissed by the response handler in getHttpContent on both success and
        // failure.
        showLoadingDialog(0);

        // Announcements have no place or signup button, so they are blanked and hidden here;
        // fillData never fills them back because it only does so for acttype 2.
        if (acttype == 4) {
            tvPlace.setText("");
            ivPlace.setVisibility(View.GONE);
            btnSupport.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in getData reloads the detail every time the screen resumes.
        // This includes returning from LoginActivity or JoinActivity, so the button state is
        // reread from the server.
        getHttpContent();
    }

    /**
     * 得到http数据
     */
    private void getHttpContent() {
        String url;
        // Uses the same acttype test as initView, so the endpoint always matches the mode the
        // title shows.
        if (acttype == 4) {
            url = "https://api.campaign.example/superactivity/announcement_info/";
        } else {
            url = "https://api.campaign.example/superactivity/signup_info/";
        }

        HashMap<String, Object> map = ApiClient.getNewParamsMap();
        map.put("id", activityid);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);

        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                dismissLoadingDialog();

                // An unparseable reply gives null and is ignored, and result 1 means success. Any
                // other result shows the server's errmsg, and a success with null data changes
                // nothing on screen.
                TBaseBean<JsonActDetail> mResult = GsonUtils.jsonToBean(responseString
                        , new TypeToken<TBaseBean<JsonActDetail>>() {
                });
                if (mResult != null) {
                    if (mResult.result == 1) {
                        JsonActDetail mDetail = mResult.data;
                        if (mDetail != null) {
                            fillData(mDetail);
                        }
                    } else {
                        showToast(mResult.errmsg);
                    }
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
     * 填充数据
     */
    private void fillData(JsonActDetail mDetail) {
        // The event container is made visible only once a detail response has arrived.
        findViewById(R.id.rl_act).setVisibility(View.VISIBLE);

        fillContent(mDetail);

        fensicoin = mDetail.getFensicoin();

        String description = mDetail.getDescription();
        // An empty or null description hides the content text instead of showing a blank block.
        if (TextUtils.isEmpty(description)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(description);
            tvContent.setVisibility(View.VISIBLE);
        }

        // title is an inherited field, presumably set by fillContent just above, so this line must
        // stay after that call; the share text is the raw description, which may be empty.
        sharetitle = title;
        sharecontent = description;

        List<GroupImg> imgs = mDetail.getDescription_img();
        ActImgAdapter adapter = new ActImgAdapter(this, imgs);
        lvImg.setAdapter(adapter);

        int status = mDetail.getStatus();

        // Status 0 means not started, 2 means ended and 3 means already signed; each shows a label
        // with no background and cannot be clicked. Only status 1 makes the button clickable, with
        // empty text and the btn_apply drawable. Any other status leaves the button as it was.
        if (acttype == 2) {
            tvPlace.setText(mDetail.getPlace());
            ivPlace.setVisibility(View.VISIBLE);

            switch (status) {
                case 0:
                    btnSupport.setText(getString(R.string.club_event_not_start));
                    btnSupport.setClickable(false);
                    btnSupport.setBackground(null);
                    break;
                case 1:
                    btnSupport.setText("");
                    btnSupport.setClickable(true);
                    btnSupport.setBackgroundResource(R.drawable.btn_apply);
                    break;
                case 2:
                    btnSupport.setText(getString(R.string.club_event_end));
                    btnSupport.setClickable(false);
                    btnSupport.setBackground(null);
                    break;
                case 3:
                    btnSupport.setText(getString(R.string.club_event_signed));
                    btnSupport.setClickable(false);
                    btnSupport.setBackground(null);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_apply:
                // Users who are not logged in go to login first. When the event is VIP-only (isvip
                // 1) and the user has vip 0, only a toast is shown. Otherwise JoinActivity
                // receives the two extras that its join() reads back.
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    if (isvip == 1&&mInfo.getVip()==0) {
                        showToast(R.string.toast_vip_join);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("fensicoin", fensicoin);
                        intent.putExtra("activityid", activityid);
                        openActivity(JoinActivity.class, intent);
                    }
                }
                break;
            default:
                break;
        }
    }
}
