/*
 * Drives a phone-number login by SMS code inside the login activity. Tapping send checks the
 * number and runs the activity's captcha. When the captcha passes, it posts the phone and captcha
 * token, RSA-wrapped by ApiClient, to the SMS endpoint, and a successful reply starts a one-second
 * countdown on the send button. Tapping login checks the code and the agreement box, then goes
 * through the handler to post phone and code to the code-login endpoint; on success it stores the
 * user and closes. The fields phone and time are shared by click handling, network callbacks and
 * the timer thread.
 */
package com.peldaro.ifensiapp.ui.user.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.IListener.OnCaptchaListener;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Must be hosted by LoginActivity: initView casts getActivity() to it, and the fragment relies on
 * its captchaManager, toast, navigation and background-release methods.
 */
public class LoginValiFragment extends IFBaseFragment {

    LoginActivity mActivity;
    String phone = "";
    EditText et_phonenum;
    EditText et_input_validate_num;
    Button btn_send_validate_num;
    Button btn_validate_login;
    private int dp8;
    private int dp10;

    /**
     * Holds the trimmed code from the last login tap; login() sends it with phone, which was
     * captured on the last send tap, not from the current field text.
     */
    String vcode = "";
    /**
     * Seconds left in the resend countdown. It is 0 when idle, set to 60 when a send starts,
     * decremented on the timer thread, and reset to 0 when the SMS request is refused or the view
     * is destroyed.
     */
    private int time = 0;
    private ImageView ivProtocol;
    /**
     * Whether the user agreement box is ticked; it starts ticked, and login is blocked while it is
     * unticked.
     */
    private boolean isProtocol = true;
    private TextView tvProtocol;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_validate;
    }


    @Override
    public void initView() {
        // Converted once here and used as the icon padding for the ticked (8dp) and unticked
        // (10dp) agreement states.
        dp8 = CommonUtil.dip2px(context, 8f);
        dp10 = CommonUtil.dip2px(context, 10f);
        mActivity = (LoginActivity) getActivity();
        et_phonenum = (EditText) view.findViewById(R.id.et_phonenum);
        et_input_validate_num = (EditText) view.findViewById(R.id.et_input_validate_num);
        btn_send_validate_num = (Button) view.findViewById(R.id.btn_send_validate_num);
        btn_validate_login = (Button) view.findViewById(R.id.btn_validate_login);
        btn_validate_login.getPaint().setFakeBoldText(true);
        ivProtocol = (ImageView) view.findViewById(R.id.iv_protocol);
        tvProtocol = (TextView) view.findViewById(R.id.tv_protocol);
        setImageRes();
    }


    private void setImageRes() {
        et_phonenum.setBackgroundResource(R.drawable.vw_fans_login_user_bg);
        et_input_validate_num.setBackgroundResource(R.drawable.vw_fans_login_modify_code_bg);
        btn_send_validate_num.setBackgroundResource(R.drawable.vw_fans_register_code_bg);
        btn_validate_login.setBackgroundResource(R.drawable.bg_login_tab);
    }


    @Override
    public void setListener() {
        ivProtocol.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        btn_send_validate_num.setOnClickListener(this);
        btn_validate_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_validate_num:

                // Stored in the field rather than a local because both the captcha callback and
                // the later login() read it.
                phone = et_phonenum.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_phone_empty);
                    return;
                } else if (!CommonUtil.checkMobileNumber(phone)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_phone_error);
                    return;
                }

                Logger.i("time = " + time + " phone = " + phone);
                // A send proceeds only when time is at most 0 or still exactly 60, so taps while
                // the countdown shows 59 to 1 are ignored. Setting 60 before the captcha opens
                // leaves repeated taps able to pass; the countdown itself starts only after the
                // SMS request succeeds.
                if (time <= 0 || time == 60)//only when no countdown is running
                {
                    time = 60;
                    mActivity.captchaManager.execute(new OnCaptchaListener() {
                        @Override
                        public void onValidate(String result, String validate, String message) {
                            // The captcha counts as passed only when result is the string "true"
                            // and a non-empty token came back. Otherwise time stays 60, which
                            // still lets the next tap retry.
                            if (validate.length() > 0 && result.equals("true")) {
                                Logger.i("验证成功 validate ");
                                smsVerify(phone, validate);
                            } else {
                                Logger.e("验证失败：validate");
                                DialogUtil.getInstance().makeToast(mActivity, "验证失败，请重试！");
                            }
                        }
                    });
                }
                break;
            case R.id.btn_validate_login:
                vcode = et_input_validate_num.getText().toString().trim();
                if (TextUtils.isEmpty(vcode)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_regiser_code_empty);
                    return;
                }
                if (!isProtocol) {
                    mActivity.showToast(getString(R.string.app_protocol));
                    return;
                }
                CommonUtil.hideSoftInput(btn_validate_login);
                // Login is not called directly; message 2 makes the handler run login() on its own
                // thread's loop.
                handler.sendEmptyMessage(2);
                break;
            case R.id.iv_protocol:
                if (isProtocol) {
                    isProtocol = false;
                    // The two icon states use different paddings, so the same view shows the
                    // unticked drawable smaller than the ticked one.
                    ivProtocol.setPadding(dp10, dp10, dp10, dp10);
                    ivProtocol.setImageResource(R.drawable.ic_login_unselect);
                } else {
                    isProtocol = true;
                    ivProtocol.setPadding(dp8, dp8, dp8, dp8);
                    ivProtocol.setImageResource(R.drawable.ic_login_select);
                }
                break;
            case R.id.tv_protocol:
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("TITLE", "用户协议");
                intent.putExtra("URL", "file:///android_asset/useragreements.html");
                mActivity.startActivity(intent);
                break;
        }
    }

    private void smsVerify(String phone, String validate) {
        showLoadingDialog(0);
        String url = UrlClass.newInstance().getUnifySmsUrl();
        Map<String, String> params = ApiClient.getNewParamsMap();
        params.put("phone", phone);
        params.put("validate", validate);
        Map<String, String> rsaParams = ApiClient.getRsaEncryption(params);

        // A parsed success posts message 0 to start the countdown, and a refusal resets time to 0
        // so send works again at once. The server msg is toasted in both cases; an unparsable body
        // only toasts an error and leaves time at 60.
        OkHttp.getInstance().requestPost(url, rsaParams, new ResponseCallBack(context, url, rsaParams) {
            @Override
            public void onSuccess(int code, String response, int flag) {
                dismissLoadingDialog();
                BaseBean bean = GsonUtils.jsonToBean(response, BaseBean.class);
                if (bean == null) {
                    DialogUtil.getInstance().makeToast(context, "返回数据异常，请稍后尝试！");
                    return;
                }
                if (bean.isSuccess()) {
                    handler.sendEmptyMessage(0);
                } else {
                    time = 0;
                }
                DialogUtil.getInstance().makeToast(context, bean.msg);
            }

            @Override
            public void onFailure(int code, String response, Exception e, int flag) {
                dismissLoadingDialog();
            }
        });
    }

    private void login() {
        showLoadingDialog(0);
        String url = UrlClass.newInstance().phoneCodeLogin();
        Map<String, String> params = ApiClient.getNewParamsMap();
        params.put("phone", phone);
        params.put("vcode", vcode);
        Map<String, String> rsaParams = ApiClient.getRsaEncryption(params);

        OkHttp.getInstance().requestPost(url, rsaParams, new ResponseCallBack(context, url, rsaParams) {
            @Override
            public void onSuccess(int code, String response, int flag) {
                dismissLoadingDialog();
                parseLogin(response);
            }

            @Override
            public void onFailure(int code, String response, Exception e, int flag) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * An unparsable body is dropped without a message. On success the user data is stored through
     * UserInfo, then intentToTarget and executeTodo run on the activity in that order before
     * finish.
     */
    private void parseLogin(String json) {
        InfoResult result = GsonUtils.jsonToBean(json, InfoResult.class);
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            UserInfo.getInstance().setUserInfo(result.data, true);
            DialogUtil.getInstance().makeToast(context, R.string.fans_login_success);

            mActivity.intentToTarget();
            mActivity.executeTodo();
            mActivity.finish();

        } else {
            DialogUtil.getInstance().makeToast(context, result.msg);
        }
    }

    private TimerTask task;
    private Timer timer;
    /**
     * Message 0 restarts the countdown, cancelling any earlier timer; message 1 is one tick posted
     * from the timer thread; message 2 runs login(). Built with the no-argument constructor, it
     * binds to the Looper of the thread that creates the fragment.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    task = new TimerTask() {
                        // TimerTask runs on the Timer's own thread, so it only decrements time and
                        // posts message 1; every view change happens in the handler.
                        public void run() {
                            time--;
                            sendEmptyMessage(1);
                        }
                    };
                    // Worked trace from 60: the first tick comes after one second and the button
                    // shows 59, then 58 and so on down to 0. On the 61st tick time becomes -1,
                    // which stops the timer, shows the resend label and sets time back to 0.
                    timer.schedule(task, 1000, 1000);
                    // The button stays unclickable until that final tick restores it.
                    btn_send_validate_num.setClickable(false);
                    break;
                case 1:
                    btn_send_validate_num.setText(time + "");
                    if (time < 0) {
                        timer.cancel();
                        task.cancel();
                        btn_send_validate_num.setText(R.string.fans_register_resend);
                        btn_send_validate_num.setClickable(true);
                        time = 0;
                    }
                    break;
                case 2:
                    login();
                    break;
            }
        }
    };


    @Override
    public void getData() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the timer and dropping queued tick messages keeps any tick from touching the
        // button after the view is gone. Resetting time lets a recreated view send again
        // immediately.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        handler.removeMessages(1);
        time = 0;
        releaseRes();
    }

    private void releaseRes() {
        //背景图片回收
        if (mActivity != null) {
            mActivity.releaseBackground(btn_send_validate_num, btn_validate_login);
        }
    }
}
