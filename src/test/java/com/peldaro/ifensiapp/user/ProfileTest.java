/*
 * Checks the profile screen that the centre's head opens: editing the nick in a dialog, the
 * introduction on its own screen, the picture through a picker and a crop, and binding a phone
 * with an SMS code. Picker and crop results are fed back by hand with Robolectric's activity
 * shadow, and the test reads the started intents with getNextStartedActivityForResult. bindAPhone
 * overrides the login answer before logging in, so the account starts with no phone. Each change
 * is checked both in the request sent and in what the app then keeps in UserInfo or shows.
 */
package com.peldaro.ifensiapp.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.info.EditIntroActivity;
import com.peldaro.ifensiapp.ui.user.info.ModifyPhoneActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;
import com.peldaro.ifensiapp.ui.user.info.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static com.peldaro.ifensiapp.user.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile the user centre's head opens: the fields, the introduction, the picture, binding a phone. */
public class ProfileTest extends AppTest {

    @Test
    public void editTheProfileAndItsPicture() throws IOException {
        UserInfoActivity profile = open(openCentre(), R.id.riv_headface, UserInfoActivity.class);
        // The profile shows the nick, phone, e-mail and unique id of the logged-in account.
        assertTrue(texts(profile).containsAll(Arrays.asList("小粉丝", "13800000000", "fan@fanapp.example", "u10086")));

        tap(profile, R.id.rl_nick);
        // The nick is edited in a dialog, taken as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.et_content, "追星达人");
        AppDriver.click(dialog.findViewById(R.id.btn_sure));
        // The nick and the introduction edits go to edit_info requests matched by different path
        // parts.
        assertSent(sent("fansite.example/member-api_3_2_4-edit_info"), "nick", "追星达人");
        AppDriver.waitUntil("the answer", 10000, () -> "修改成功".equals(toast()));

        EditIntroActivity intro = open(profile, R.id.rl_intro, EditIntroActivity.class);
        type(intro, R.id.et_intro, "只追好剧");
        tap(intro, R.id.iv_finish);
        assertSent(sent("member.app.example/member-api_3_2_4-edit_info"), "introduce", "只追好剧");
        AppDriver.waitUntil("the intro screen to close", 10000, intro::isFinishing);

        tap(profile, R.id.rl_headView);
        // Tapping the picture starts the image picker for a result.
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MultiImgActivity.class.getName(), picker.getComponent().getClassName());
        // An empty file in the cache dir is returned to the profile as the picked path under
        // "DATA".
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        new FileOutputStream(picked).close();
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("DATA", new ArrayList<>(Arrays.asList(picked.getPath()))));
        // The picked image leads the profile to start a crop for a result, with an output Uri for
        // the cropped file.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Writes four bytes to the crop's output path, which is where the size in the upload check
        // comes from.
        try (FileOutputStream cropped = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            cropped.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The headface parameter ends with ", 4 bytes)", matching the four bytes written.
        assertTrue(sent("member-api_3_2_4-edit_headface").get("headface").endsWith(", 4 bytes)"));
        // The new picture's address from the upload answer is kept in UserInfo.
        AppDriver.waitUntil("the new picture", 10000,
                () -> "http://app.example/img/head_10086_new.jpg".equals(UserInfo.getInstance().getImg()));
    }

    /** A user without a phone binds one with an SMS code; the number and the code are checked first. */
    @Test
    public void bindAPhone() {
        MainActivity main = AppDriver.openApp();
        // The login answer has an empty mobile, so the profile offers binding a phone.
        AppDriver.server().override("Ucenter/login", "{\"result\":1,\"data\":{\"memberid\":\"10086\",\"unique_id\":\"u10086\",\"nick\":\"小粉丝\",\"mobile\":\"\"}}");
        AppDriver.logIn();
        UserCenterActivity centre = open(main, R.id.tv_main_user, UserCenterActivity.class);
        UserInfoActivity profile = open(centre, R.id.riv_headface, UserInfoActivity.class);
        ModifyPhoneActivity phone = open(profile, R.id.rl_mobile, ModifyPhoneActivity.class);

        // The checks come in order: an empty phone, a ten-digit phone and a missing code are each
        // refused before any request.
        tap(phone, R.id.btn_code);
        assertEquals("请输入手机号", toast());
        type(phone, R.id.et_phone, "1390000000");
        tap(phone, R.id.btn_code);
        assertEquals("请输入正确的手机号", toast());
        tap(phone, R.id.btn_submit);
        assertEquals("请输入验证码", toast());
        assertNull(AppDriver.server().lastCall("member_sms"));
        assertNull(AppDriver.server().lastCall("third_phone"));

        type(phone, R.id.et_phone, "13900000002");
        tap(phone, R.id.btn_code);
        // The code request carries the number and fp_type 2.
        assertSent(sent("member_sms"), "mobile", "13900000002", "fp_type", "2");
        AppDriver.waitUntil("the countdown", 10000, () -> "验证码已发送".equals(toast()));
        type(phone, R.id.et_code, "5560");
        // This refusal carries its text under error_msg.
        AppDriver.server().override("third_phone", "{\"result\":0,\"error_msg\":\"验证码错误\"}");
        tap(phone, R.id.btn_submit);
        AppDriver.waitUntil("the refusal", 10000, () -> "验证码错误".equals(toast()));
        // A refused binding leaves the stored mobile empty.
        assertEquals("", UserInfo.getInstance().getMobile());

        AppDriver.server().clearOverrides();
        // Clears the calls so that sent("third_phone") cannot match the refused request.
        AppDriver.server().clearCalls();
        type(phone, R.id.et_code, "5566");
        tap(phone, R.id.btn_submit);
        assertSent(sent("third_phone"), "mobile", "13900000002", "id_code", "5566");
        AppDriver.waitUntil("the phone screen to close", 10000, phone::isFinishing);
        // After success the bound number is kept in UserInfo and the phone screen closes.
        assertEquals("13900000002", UserInfo.getInstance().getMobile());
    }
}
