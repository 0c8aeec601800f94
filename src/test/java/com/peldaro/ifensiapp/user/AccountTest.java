/*
 * Drives the login screen, reached from the user centre's head, through each way of getting an
 * account and checks the requests the app sends and what it shows afterwards. Every test starts
 * with openLogin, which keeps the main screen in main so that assertCentreShowsUser can reopen the
 * centre from it once the login screen has finished. Requests are read back from
 * AppDriver.server() with Steps.sent and compared pair by pair with assertSent. Failing answers
 * are set with the server's override and removed again with clearOverrides.
 */
package com.peldaro.ifensiapp.user;

import android.app.Activity;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.peldaro.ifensiapp.user.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in (password, SMS code, third-party), registering and resetting a password, from the user centre's "log in". */
public class AccountTest extends AppTest {

    /**
     * Set by openLogin and read by assertCentreShowsUser, so openLogin must run first in any test
     * that checks the centre.
     */
    private MainActivity main;

    /** The main screen's "我", then the centre's head, as a new user does to log in. */
    private LoginActivity openLogin() {
        main = AppDriver.openApp();
        UserCenterActivity centre = open(main, R.id.tv_main_user, UserCenterActivity.class);
        // Proves the centre starts logged out, so any user name seen later can only come from this
        // test's own login.
        assertTrue(texts(centre).contains("点击登录"));
        return open(centre, R.id.riv_headface, LoginActivity.class);
    }

    /** Back on the main screen, "我" shows the logged-in user from the server's answer. */
    private void assertCentreShowsUser(Activity finished) {
        // Waits up to 10000 ms for the login screen to finish, so the next tap reaches the main
        // screen and not the login screen.
        AppDriver.waitUntil("the login screen to close", 10000, finished::isFinishing);
        AppDriver.click(main.findViewById(R.id.tv_main_user));
        Activity centre = AppDriver.followStarted(finished);
        // The nick is awaited because it arrives after the centre's requests. The coin line is
        // then checked at once.
        waitForText(centre, "小粉丝");
        assertTrue(texts(centre).contains("粉币：520"));
    }

    @Test
    public void logInWithPhoneAndPassword() {
        LoginActivity login = openLogin();
        type(login, R.id.et_username, "13800000000");
        type(login, R.id.et_passwd, "secret1");
        tap(login, R.id.login);
        // Steps.sent waits for the login request. The phone and password must go out exactly as
        // they were typed.
        assertSent(sent("Ucenter/login"), "text:username", "13800000000", "text:password", "secret1");
        assertCentreShowsUser(login);
        // The unique id from the server's login answer is kept in the UserInfo singleton, where
        // later requests in other tests read it.
        assertEquals("u10086", UserInfo.getInstance().getUniqueId());
    }

    @Test
    public void logInWithAnSmsCode() {
        LoginActivity login = openLogin();
        // Switches the screen to its SMS-code mode. The short idle lets the switch finish before
        // its fields are typed into.
        tap(login, R.id.tv_login_validate);
        AppDriver.idle(100);
        type(login, R.id.et_phonenum, "13800000000");
        tap(login, R.id.btn_send_validate_num);
        // The send button raises the captcha dialog, so the dialog is answered before the code
        // request is awaited.
        answerCaptcha();
        assertSent(sent("Ucenter/sendSmsVcode"), "text:phone", "13800000000");
        // The toast confirms that the code was sent. It is polled for up to 5000 ms.
        AppDriver.waitUntil("the countdown", 5000, () -> "验证码已发送".equals(toast()));
        type(login, R.id.et_input_validate_num, "246810");
        tap(login, R.id.btn_validate_login);
        assertSent(sent("Ucenter/smsLogin"), "text:phone", "13800000000", "text:vcode", "246810");
        assertCentreShowsUser(login);
    }

    @Test
    public void thirdPartySignInIsReportedNotDone() {
        LoginActivity login = openLogin();
        // Each third-party button must give the same failure toast.
        int[] buttons = {R.id.btn_wechat, R.id.btn_qq, R.id.btn_sina};
        for (int button : buttons) {
            // Clears the previous button's toast so that it cannot satisfy this button's check.
            ShadowToast.reset();
            tap(login, button);
            AppDriver.idle(100);
            assertEquals(login.getString(R.string.login_auth_fail), toast());
        }
        // After all three failures, the fourth provider's button is hidden, the screen stays open
        // and no one is logged in.
        assertFalse(login.findViewById(R.id.btn_baidu).isShown());
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
    }

    @Test
    public void register() {
        LoginActivity login = openLogin();
        // The register button swaps the registration form into fl_login.
        tap(login, R.id.btn_register);
        AppDriver.idle(100);
        // R.id.et_phonenum is also the SMS login's field, so the registration fields are looked up
        // inside fl_login and not from the whole window, where the first match could be the other
        // form's field.
        View form = login.findViewById(R.id.fl_login);
        type(form, R.id.et_name, "新粉丝");
        type(form, R.id.et_phonenum, "13900000001");
        type(form, R.id.ed_passwd, "abc123");
        type(form, R.id.et_surepasswd, "abc123");
        tap(login, R.id.btn_sendnum);
        answerCaptcha();
        assertSent(sent("Ucenter/sendSmsVcode"), "text:phone", "13900000001");
        type(login, R.id.et_imputnum, "1357");
        tap(login, R.id.btn_go);
        // Registration sends the nick, phone, password and code in one request. The centre check
        // that follows shows it also logs the user in.
        assertSent(sent("Ucenter/reg"), "text:nick", "新粉丝", "text:phone", "13900000001",
                "text:password", "abc123", "text:vcode", "1357");
        assertCentreShowsUser(login);
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() {
        LoginActivity login = openLogin();
        // Opens the forgotten-password form. Its send button shares the id btn_sendnum with the
        // registration form.
        tap(login, R.id.btn_forgetPws);
        AppDriver.idle(100);
        type(login, R.id.et_mobile, "13800000000");
        type(login, R.id.et_forget_pws, "newpass1");
        type(login, R.id.et_forget_pws_sure, "newpass1");
        tap(login, R.id.btn_sendnum);
        answerCaptcha();
        assertSent(sent("Ucenter/sendSmsVcode"), "text:phone", "13800000000");
        type(login, R.id.et_imputnum, "8642");
        // a refusal shows the server's message, an unreadable answer the server error; neither logs in
        AppDriver.server().override("Ucenter/fogetPass", "{\"result\":0,\"msg\":\"验证码错误\"}");
        tap(login, R.id.btn_sure);
        AppDriver.waitUntil("the refusal", 10000, () -> "验证码错误".equals(toast()));
        // An answer that is not JSON at all must fall back to the generic server-error string.
        AppDriver.server().override("Ucenter/fogetPass", "<html>");
        tap(login, R.id.btn_sure);
        AppDriver.waitUntil("the unreadable answer", 10000, () -> login.getString(R.string.fans_server_error).equals(toast()));
        // Neither failed reset may lead to a login request.
        assertNull(AppDriver.server().lastCall("Ucenter/login"));
        // Restores the normal answer so the third tap succeeds.
        AppDriver.server().clearOverrides();
        tap(login, R.id.btn_sure);
        assertSent(sent("Ucenter/fogetPass"), "text:phone", "13800000000", "text:password", "newpass1", "text:vcode", "8642");
        // After a successful reset the app logs in by itself with the new password.
        assertSent(sent("Ucenter/login"), "text:username", "13800000000", "text:password", "newpass1");
        assertCentreShowsUser(login);
    }

    /**
     * Clicks a button found inside the given view tree and checks the latest toast at once, with
     * no wait, so it only passes for checks made on the click itself, before any request.
     */
    private void assertRefused(Activity screen, View form, int button, int message) {
        AppDriver.click(form.findViewById(button));
        assertEquals(screen.getString(message), toast());
    }

    /** Empty or malformed fields are refused with the code's own message, before any request; a wrong password shows the server's. */
    @Test
    public void loginAndRegisterCheckTheFieldsBeforeAnyRequest() {
        LoginActivity login = openLogin();
        // For the login part the whole window serves as the form.
        View form = login.getWindow().getDecorView();
        assertRefused(login, form, R.id.login, R.string.login_phone_hint);
        // Ten digits is still refused as a phone number.
        type(form, R.id.et_username, "1380000000");
        assertRefused(login, form, R.id.login, R.string.login_phone_hint);
        // A value with "@" is judged as an e-mail address and is refused with the e-mail hint.
        type(form, R.id.et_username, "fan@fanapp");
        assertRefused(login, form, R.id.login, R.string.login_email_hint);
        type(form, R.id.et_username, "13800000000");
        // A password of spaces only counts as empty.
        type(form, R.id.et_passwd, "   ");
        assertRefused(login, form, R.id.login, R.string.login_input_pwd_hint);
        type(form, R.id.et_passwd, "wrong1");
        // Tapping the protocol mark leaves the agreement unaccepted, which blocks login. The tap
        // at 158 turns it back on.
        tap(login, R.id.iv_protocol);
        assertRefused(login, form, R.id.login, R.string.app_protocol);
        assertNull(AppDriver.server().lastCall("Ucenter/login"));

        tap(login, R.id.iv_protocol);
        // With every local check passed, the server's refusal message is shown and the screen
        // stays open, still logged out.
        AppDriver.server().override("Ucenter/login", "{\"result\":0,\"msg\":\"密码错误\"}");
        tap(login, R.id.login);
        AppDriver.waitUntil("the server's answer", 10000, () -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());

        tap(login, R.id.btn_register);
        AppDriver.idle(100);
        // After switching to registration, the later lookups use fl_login, for the same reason as
        // in register.
        form = login.findViewById(R.id.fl_login);
        // The checks come in order: name, empty phone, bad phone, empty password, length,
        // mismatch, code. Alternating btn_go and btn_sendnum shows that both buttons run them.
        assertRefused(login, form, R.id.btn_go, R.string.fans_regiser_name_confirm);
        type(form, R.id.et_name, "新粉丝");
        assertRefused(login, form, R.id.btn_sendnum, R.string.fans_regiser_phone_empty);
        // A number that starts with 2 is refused as a bad phone number.
        type(form, R.id.et_phonenum, "23900000001");
        assertRefused(login, form, R.id.btn_go, R.string.fans_regiser_phone_error);
        type(form, R.id.et_phonenum, "13900000001");
        assertRefused(login, form, R.id.btn_sendnum, R.string.fans_regiser_pwd_empty);
        type(form, R.id.ed_passwd, "abc12");
        assertRefused(login, form, R.id.btn_go, R.string.fans_regiser_pwd_length);
        // Six characters with a trailing space still draw the length message, like the
        // five-character password before it.
        type(form, R.id.ed_passwd, "abc12 ");
        assertRefused(login, form, R.id.btn_go, R.string.fans_regiser_pwd_length);
        type(form, R.id.ed_passwd, "abc123");
        type(form, R.id.et_surepasswd, "abc124");
        assertRefused(login, form, R.id.btn_sendnum, R.string.fans_regiser_pwd_diff);
        type(form, R.id.et_surepasswd, "abc123");
        assertRefused(login, form, R.id.btn_go, R.string.fans_regiser_code_empty);
        // None of the refusals sent the code request or the registration request.
        assertNull(AppDriver.server().lastCall("Ucenter/sendSmsVcode"));
        assertNull(AppDriver.server().lastCall("Ucenter/reg"));
    }
}
