/*
 * Adds a live show in one of three modes chosen from the intent: booking a camera show through a
 * hosted fragment, starting an already booked phone show, or booking a new phone show. initView
 * picks the mode. In camera mode it returns before the phone views are looked up, so those fields
 * stay null, setListener returns early, and the fragment handles the screen. In phone mode the
 * start button either hands the booked bean to the shoot screen or posts a booking and opens the
 * result screen for a result. onActivityResult passes results to the fragment when there is one;
 * otherwise it closes this screen when the result screen returns OK.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.WheelUtils;
import com.loopj.android.http.RequestParams;
import com.lvfq.pickerview.TimePickerView;

import org.apache.http.Header;

/**
 * 添加直播。add_type_key 为 "camera"：摄像机直播预约（AddliveCameraFragment）。
 * 为 "phone"：手机直播；带 LiveBean（已预约、未开始的直播）时选好摄像头即开始直播，
 * 不带时填写名称和开始时间预约一场手机直播。
 */
public class AddLiveActivity extends IFBaseActivity {

    /**
     * Request code for the result screen. In phone mode, onActivityResult finishes this screen
     * only for this code together with RESULT_OK.
     */
    private static final int REQUEST_RESULT = 1;

    /**
     * Set only in camera mode. Whether it is null is what onActivityResult uses to route results.
     */
    private Fragment mFragment;
    /**
     * The booked, not-yet-started show passed as "LiveBean"; null means a new show is being
     * booked. It decides both the layout built in initView and the branch the start button takes.
     */
    private JsonLiveBean mBean;
    private EditText etName, etStartTime;
    private RadioGroup rgCamera;
    private Button btnStart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_live;
    }

    @Override
    public void initView() {
        // Any type other than "camera", including a missing extra, takes the phone path below.
        String type = getIntent().getStringExtra("add_type_key");
        mBean = (JsonLiveBean) getIntent().getSerializableExtra("LiveBean");
        // Camera mode: hides the phone form and returns before the phone views are looked up.
        if ("camera".equals(type)) {
            findViewById(R.id.ll_add_phone).setVisibility(View.GONE);
            mFragment = new AddliveCameraFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_add_live, mFragment).commit();
            return;
        }
        setTitle(getString(R.string.add_live_phone_title));
        etName = (EditText) findViewById(R.id.et_live_name);
        etStartTime = (EditText) findViewById(R.id.et_live_start_time);
        rgCamera = (RadioGroup) findViewById(R.id.rg_camera);
        btnStart = (Button) findViewById(R.id.btn_live_start);
        if (mBean != null) {
            // 已预约的直播：只需确认名称和摄像头
            etName.setText(mBean.title);
            findViewById(R.id.ll_live_start_time).setVisibility(View.GONE);
            btnStart.setText(R.string.add_live_start);
        } else {
            // A new booking has no camera choice; the radio group matters only when a booked show
            // is started.
            rgCamera.setVisibility(View.GONE);
            btnStart.setText(R.string.add_live_book);
        }
    }

    @Override
    public void setListener() {
        // Null in camera mode, where the fragment owns its own controls.
        if (btnStart == null) {
            return;
        }
        btnStart.setOnClickListener(this);
        // Not focusable, so a tap opens the time picker instead of the keyboard; the text changes
        // only through the picker callback.
        etStartTime.setFocusable(false);
        etStartTime.setOnClickListener(this);
    }

    @Override
    public void getData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_live_start_time:
                // The picked text uses the pattern yyyy.MM.dd HH:mm:ss and is stored as shown;
                // bookLive converts it later with DateUtils.parseTime.
                WheelUtils.alertTimerPicker(this, TimePickerView.Type.ALL, "yyyy.MM.dd HH:mm:ss",
                        new WheelUtils.TimerPickerCallBack() {
                            @Override
                            public void onTimeSelect(String text) {
                                etStartTime.setText(text);
                            }
                        });
                break;
            case R.id.btn_live_start:
                // The name is checked first in both phone modes; a booked show then skips the
                // start-time check, since that field is hidden for it.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(R.string.add_live_name_hint);
                } else if (mBean != null) {
                    startShoot(name);
                } else {
                    String startTime = etStartTime.getText().toString().trim();
                    if (TextUtils.isEmpty(startTime))
                        showToast(R.string.add_live_time_hint);
                    else
                        bookLive(name, startTime);
                }
                break;
        }
    }

    /** 开始已预约的手机直播：推流地址等由 PhoneLiveShootActivity 从 LiveBean 中取 */
    private void startShoot(String title) {
        Intent intent = new Intent(this, PhoneLiveShootActivity.class);
        intent.putExtra("data", mBean);
        intent.putExtra("title", title);
        // 0 前置，1 后置
        intent.putExtra("cameratype", rgCamera.getCheckedRadioButtonId() == R.id.rb_front ? 0 : 1);
        startActivity(intent);
        // Closes this form, so pressing back on the shoot screen does not return to it.
        finish();
    }

    /** 预约手机直播（type 3 为手机直播），结果页 live_type 为 0 */
    private void bookLive(final String title, final String startTime) {
        // The dialog stays up until toResult, which both response callbacks call.
        showLoadingDialog(R.string.add_phone_uploading);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("title", title);
        params.put("type", "3");
        // Sends the parsed form of the picked time, while the result screen receives the raw text
        // as live_start_time.
        params.put("starttime", DateUtils.parseTime(startTime));
        String url = "http://live.api.example/live-anchor_3_2_4-live_add";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);
                Bundle bundle = new Bundle();
                // Only result 1 counts as booked. Any other value, or a body that fails to parse,
                // reaches the result screen as a failure, with errmsg when the body parsed.
                if (mResult != null && mResult.result == 1) {
                    bundle.putInt("live_result", 1);
                    bundle.putInt("live_type", 0);
                    bundle.putString("live_title", title);
                    bundle.putString("live_start_time", startTime);
                } else {
                    bundle.putInt("live_result", 0);
                    bundle.putString("live_msg", mResult != null ? mResult.errmsg : null);
                }
                toResult(bundle);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // A network failure also opens the result screen with live_result 0, but without a
                // message.
                Bundle bundle = new Bundle();
                bundle.putInt("live_result", 0);
                toResult(bundle);
            }
        });
    }

    private void toResult(Bundle bundle) {
        dismissLoadingDialog();
        Intent intent = new Intent(this, AddliveResultActivity.class);
        intent.putExtras(bundle);
        // Started for a result, so onActivityResult can close this screen as well once the result
        // screen returns RESULT_OK.
        startActivityForResult(intent, REQUEST_RESULT);
    }

    /** 摄像机直播页通过本页 startActivityForResult，结果转交给它 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In camera mode every result goes to the fragment, whatever its request code.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_RESULT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
