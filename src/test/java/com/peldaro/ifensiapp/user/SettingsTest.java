/*
 * Checks the settings screen opened from the user centre: a failed account binding, the push
 * switch, changing the password, feedback and the about and terms pages, then logging out. Logging
 * out is checked against static state set beforehand, AppContext.WX_BIND and
 * PingBackPoint.PINGBACK_STEP_NUM, and against UserInfo. The first test walks one settings screen
 * through each of its entries. Each sub-screen that sends a request is expected to refuse bad
 * input first and to close after success.
 */
package com.peldaro.ifensiapp.user;

import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.pingback.PingBackPoint;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.ui.user.setting.AboutActivity;
import com.peldaro.ifensiapp.ui.user.setting.FeedbackActivity;
import com.peldaro.ifensiapp.ui.user.setting.ModifyPwdActivity;
import com.peldaro.ifensiapp.ui.user.setting.SettingActivity;
import com.peldaro.ifensiapp.view.x5webview.X5WebView;

import org.junit.Test;

import static com.peldaro.ifensiapp.user.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings the user centre opens: binding accounts, push, password, feedback, about, logging out. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsBindPushPasswordFeedbackAbout() {
        UserCenterActivity centre = openCentre();
        SettingActivity settings = open(centre, R.id.iv_setting, SettingActivity.class);

        // A failed QQ binding shows a toast and leaves the button reading "绑定".
        tap(settings, R.id.btn_qq);
        AppDriver.idle(100);
        assertEquals("绑定失败", toast());
        assertEquals("绑定", ((TextView) settings.findViewById(R.id.btn_qq)).getText().toString());

        // The first tap turns push off, stored in UserInfo and shown by the push_off background.
        // The second tap turns it back on.
        tap(settings, R.id.tv_push);
        assertFalse(UserInfo.getInstance().getPush());
        assertEquals(R.drawable.push_off, shadowOf(settings.findViewById(R.id.tv_push).getBackground()).getCreatedFromResId());
        tap(settings, R.id.tv_push);
        assertTrue(UserInfo.getInstance().getPush());

        ModifyPwdActivity password = open(settings, R.id.rl_resetPassword, ModifyPwdActivity.class);
        type(password, R.id.et_newPasswd, "newpass2");
        type(password, R.id.et_sureNewPasswd, "newpass3");
        tap(password, R.id.btn_submit);
        assertEquals("两次输入的密码不一致", toast());
        // Mismatched passwords are refused before any request.
        assertNull(AppDriver.server().lastCall("modify_password"));
        type(password, R.id.et_sureNewPasswd, "newpass2");
        tap(password, R.id.btn_submit);
        assertSent(sent("modify_password"), "_secdata:_memberid", "10086", "password", "newpass2");
        // The recorded parameters carry an "(https)" key, which the test takes to mean the request
        // went over HTTPS.
        assertNotNull("the new password goes over HTTPS", sent("modify_password").get("(https)"));
        AppDriver.waitUntil("the password screen to close", 10000, password::isFinishing);

        FeedbackActivity feedback = open(settings, R.id.tv_option, FeedbackActivity.class);
        tap(feedback, R.id.btn_commit);
        assertEquals(feedback.getString(R.string.fans_feedback_empty), toast());
        assertNull(AppDriver.server().lastCall("topic-api_3_2_4-report"));
        type(feedback, R.id.et_option, "希望多些直播");
        tap(feedback, R.id.btn_commit);
        // Feedback goes out as report type 5 with the typed content.
        assertSent(sent("topic-api_3_2_4-report"), "type", "5", "content", "希望多些直播");
        AppDriver.waitUntil("the feedback screen to close", 10000, feedback::isFinishing);

        AboutActivity about = open(settings, R.id.aboutus, AboutActivity.class);
        assertTrue(texts(about).contains("版本 6.0.7"));
        WebViewActivity terms = open(about, R.id.tv_policy, WebViewActivity.class);
        assertEquals("使用条款", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        // The page is the first child of the webview container, and it loads the local terms
        // asset.
        X5WebView page = (X5WebView) ((ViewGroup) terms.findViewById(R.id.webview)).getChildAt(0);
        assertEquals("file:///android_asset/useragreements.html", page.getUrl());
    }

    /** Logging out forgets the user, the bound accounts and the user's settings, keeps the app's own; the centre asks to log in again. */
    @Test
    public void loggingOutClearsTheUserButNotTheApp() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        // Sets the WeChat binding so that logout can be seen to clear it. The button then reads
        // "解绑".
        AppContext.WX_BIND = true;
        UserCenterActivity centre = open(main, R.id.tv_main_user, UserCenterActivity.class);
        SettingActivity settings = open(centre, R.id.iv_setting, SettingActivity.class);
        assertEquals("解绑", ((TextView) settings.findViewById(R.id.btn_wx)).getText().toString());
        // Turns push off so that logout can be seen to set it back on.
        tap(settings, R.id.tv_push);
        // A value other than 1, so that logout's reset to 1 is visible.
        PingBackPoint.PINGBACK_STEP_NUM = 7;

        tap(settings, R.id.logout);
        // Logout closes the settings, empties the nick and token, sets the id to "0" and restores
        // push.
        assertTrue(settings.isFinishing());
        UserInfo user = UserInfo.getInstance();
        assertFalse(user.isLogin());
        assertEquals("", user.getNickname());
        assertEquals("", user.getToken());
        assertEquals("0", user.getId());
        assertTrue(user.getPush());
        assertFalse(AppContext.WX_BIND);
        assertEquals(1, PingBackPoint.PINGBACK_STEP_NUM);
        // The app's own "isFirstLaunch" value survives logout.
        assertEquals("1", InfoConfig.getUnclearConfig(main, "isFirstLaunch", ""));

        UserCenterActivity again = open(main, R.id.tv_main_user, UserCenterActivity.class);
        assertTrue(texts(again).contains("点击登录"));
        // While logged out, the centre's settings icon leads to the login screen instead.
        open(again, R.id.iv_setting, LoginActivity.class);
    }
}
