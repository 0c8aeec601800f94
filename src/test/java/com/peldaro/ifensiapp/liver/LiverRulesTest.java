package com.peldaro.ifensiapp.liver;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.info.LiverApplyActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderMembersActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the broadcaster jobs rest on: the application form's checks, the member lists, the follow state. */
public class LiverRulesTest extends LiverTest {

    /**
     * isShown is false when the view or any ancestor is hidden, so a hidden button reads as ""
     * whatever text it still holds, letting the tests assert the sign-in button's visibility and
     * label in one comparison.
     */
    private static String shown(TextView view) {
        return view.isShown() ? view.getText().toString() : "";
    }

    /** Every field is checked at once; nothing is sent until all pass; a refusal keeps the form open. */
    @Test
    public void theApplicationFormChecksEachFieldBeforeSending() {
        BroaderInfoActivity channel = ownChannel();
        AppDriver.click(channel.findViewById(R.id.tv_tab_live));
        waitForText(channel, "您暂未开通频道直播权限，\n开通后即可进行直播");
        AppDriver.click(channel.findViewById(R.id.iv_add));
        LiverApplyActivity form = AppDriver.waitForActivity(channel, LiverApplyActivity.class, 5000);
        EditText name = (EditText) form.findViewById(R.id.et_name);
        EditText id = (EditText) form.findViewById(R.id.et_id);
        EditText phone = (EditText) form.findViewById(R.id.et_phone);
        EditText works = (EditText) form.findViewById(R.id.et_works);
        // The red text colour is the marker for a failed field: an empty required field has its
        // hint turned this colour.
        int red = form.getResources().getColor(R.color.text_red);

        AppDriver.click(form.findViewById(R.id.btn_submit));
        // One empty submit marks the name, works and type fields together, so all fields are
        // checked in one pass, not one per tap.
        assertEquals(red, name.getCurrentHintTextColor());
        assertEquals(red, works.getCurrentHintTextColor());
        assertEquals(red, ((TextView) form.findViewById(R.id.tv_type)).getCurrentHintTextColor());
        // ShadowToast exposes only the latest toast, so this shows the phone message was the last
        // one raised by the empty submit.
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());

        chooseType(form, 0);
        name.setText("李小鹿");
        works.setText("weibo.example/xiaolu");
        phone.setText("13912345678");
        // Seventeen digits are one short of a full id, which raises the id message.
        id.setText("11010519900301236");
        AppDriver.click(form.findViewById(R.id.btn_submit));
        assertEquals("请检查身份证号", ShadowToast.getTextOfLatestToast());
        // Eighteen characters with a different final character than the accepted id; this submit
        // asserts nothing itself and is covered by the no-call check below.
        id.setText("110105199003012361");
        AppDriver.click(form.findViewById(R.id.btn_submit));
        id.setText("11010519900301236X");
        // Ten digits, one short of a mobile number.
        phone.setText("1391234567");
        AppDriver.click(form.findViewById(R.id.btn_submit));
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits but starting with 2, which the phone check refuses.
        phone.setText("23912345678");
        AppDriver.click(form.findViewById(R.id.btn_submit));
        AppDriver.idle(300);
        assertNull("a wrong check digit, a short or foreign number: nothing sent", AppDriver.server().lastCall("applyanchor"));

        phone.setText("13912345678");
        AppDriver.server().override("applyanchor", "{\"result\":0,\"errmsg\":\"该身份证已提交过申请\"}");
        AppDriver.click(form.findViewById(R.id.btn_submit));
        AppDriver.waitUntil("the refusal", 5000, () -> dialog() != null && viewWithText(dialog(), "提交失败！") != null);
        assertNotNull(viewWithText(dialog(), "该身份证已提交过申请"));
        // Wheel item 0 is sent as type 1, one above the index, as item 2 is sent as "3" in the
        // jobs test.
        assertEquals(1, number("applyanchor", "type"));
        AppDriver.click(dialog().findViewById(R.id.btn_hint_sure));
        // Dismissing a failure leaves the form open so the user can correct and resend, unlike the
        // success dialog, which finishes it.
        assertFalse(form.isFinishing());
    }

    /** Someone else's channel: the plain list, its first row marked; the owner: manage and audit tabs, no kick on the own row. */
    @Test
    public void theMemberListsFollowTheOwnerAndTheServersOrder() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        BroaderInfoActivity other = channelFromTheLiveList(main);
        AppDriver.click(other.findViewById(R.id.tv_broader_members));
        BroaderMembersActivity members = AppDriver.waitForActivity(other, BroaderMembersActivity.class, 5000);
        waitForText(members, "糖糖");
        // On a channel the user does not own, the manage and audit tab bar is hidden.
        assertFalse(members.findViewById(R.id.ll_tab).isShown());
        int marked = members.getResources().getColor(R.color.bg_occupy);
        // The first row's background is the bg_occupy colour; the cast holds because the row
        // background is a plain colour drawable.
        assertEquals(marked, ((ColorDrawable) inRowOf(members, "小鱼", R.id.item_rl_members).getBackground()).getColor());
        // Other rows keep opaque white, and a visitor gets no kick button on them.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) inRowOf(members, "阿杰", R.id.item_rl_members).getBackground()).getColor());
        assertFalse(inRowOf(members, "阿杰", R.id.item_iv_follow).isShown());
        // Every screen is closed so the second half starts a fresh launch that picks up the
        // override.
        AppDriver.finishAll();

        // Giving member 20001 the owner's id 10086 makes one listed row the owner's own, which
        // must show the identity badge and no kick button.
        String withTheOwner = data("api.fanapp.example/Fteam_member/m_list.json").replace("\"memberid\": \"20001\"", "\"memberid\": \"10086\"");
        AppDriver.server().override("m_list", withTheOwner);
        BroaderInfoActivity own = ownChannel();
        AppDriver.click(own.findViewById(R.id.tv_broader_members));
        members = AppDriver.waitForActivity(own, BroaderMembersActivity.class, 5000);
        waitForText(members, "糖糖");
        assertTrue(members.findViewById(R.id.ll_tab).isShown());
        assertFalse(inRowOf(members, "小鱼", R.id.item_iv_follow).isShown());
        assertTrue(inRowOf(members, "小鱼", R.id.item_iv_identity).isShown());
        AppDriver.click(inRowOf(members, "糖糖", R.id.item_iv_follow));
        AppDriver.click(dialog().findViewById(R.id.btn_hint_sure));
        // members is reassigned above, so the lambda needs this effectively final copy.
        BroaderMembersActivity shown = members;
        AppDriver.waitUntil("the row to go", 5000, () -> !AppDriver.texts(shown.getWindow().getDecorView()).contains("糖糖"));
        // The kick is sent only after the confirm dialog, carrying the removed member's user id.
        assertEquals("u20003", sent("remove_follow").get("text:remove_unique_id"));
    }

    /** An ignored application goes only when the server agrees; an empty queue says so. */
    @Test
    public void anApplicationLeavesTheQueueOnlyWhenTheServerAgrees() {
        BroaderInfoActivity own = ownChannel();
        AppDriver.click(own.findViewById(R.id.tv_broader_members));
        BroaderMembersActivity members = AppDriver.waitForActivity(own, BroaderMembersActivity.class, 5000);
        AppDriver.click(members.findViewById(R.id.tv_members_auditing));
        waitForText(members, "橙子");

        // The refusal override must be in place before the tap; the row must stay because removal
        // waits for the server's agreement.
        AppDriver.server().override("follow_check", "{\"result\":0,\"errmsg\":\"操作失败\"}");
        AppDriver.click(inRowOf(members, "橙子", R.id.tv_ignore));
        AppDriver.waitUntil("the refusal", 5000, () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppDriver.texts(members.getWindow().getDecorView()).contains("橙子"));
        // Ignoring is sent as check 2, where passing is sent as check 1.
        assertEquals(2, number("follow_check", "text:check"));

        AppDriver.server().clearOverrides();
        AppDriver.click(inRowOf(members, "橙子", R.id.tv_ignore));
        AppDriver.waitUntil("the row to go", 5000, () -> !AppDriver.texts(members.getWindow().getDecorView()).contains("橙子"));
        // After a successful ignore only the ignored row goes; the other pending application
        // remains.
        assertTrue(AppDriver.texts(members.getWindow().getDecorView()).contains("小月"));
        AppDriver.finishAll();

        // An empty list with total_num "0" makes the audit tab show its empty-state message
        // instead of rows.
        AppDriver.server().override("waitcheck_list", "{\"result\":1,\"data\":{\"total_num\":\"0\",\"list\":[]}}");
        own = ownChannel();
        AppDriver.click(own.findViewById(R.id.tv_broader_members));
        BroaderMembersActivity empty = AppDriver.waitForActivity(own, BroaderMembersActivity.class, 5000);
        AppDriver.click(empty.findViewById(R.id.tv_members_auditing));
        waitForText(empty, "还没有任何成员哦");
    }

    /** A guest is asked to log in; subscribing, applying and cancelling set the button, the sign-in and the chat's cover. */
    @Test
    public void theFollowStateSetsTheButtonsAndTheChat() {
        MainActivity main = AppDriver.openApp();
        BroaderInfoActivity channel = channelFromTheLiveList(main);
        TextView follow = (TextView) channel.findViewById(R.id.tv_broader_follow);
        TextView sign = (TextView) channel.findViewById(R.id.tv_broader_sign);
        // Without logging in, the channel shows the subscribe label and hides the sign-in button.
        assertEquals("订阅", shown(follow));
        assertEquals("", shown(sign));
        AppDriver.click(follow);
        // A guest's tap starts the login screen instead of sending a request.
        assertTrue(AppDriver.followStarted(channel) instanceof LoginActivity);
        AppDriver.finishAll();

        String notFollowing = data("joker.app.vendor.example/Fanshome/fans_info.json").replace("\"is_follow\": true", "\"is_follow\": false");
        main = AppDriver.openApp();
        AppDriver.logIn();
        // The override is installed before the channel opens, because fans_info is fetched when
        // the channel loads.
        AppDriver.server().override("fans_info", notFollowing);
        channel = channelFromTheLiveList(main);
        AppDriver.click(channel.findViewById(R.id.tv_tab_chat));
        // While not following, the chat tab is covered by the blurred overlay.
        View cover = channel.findViewById(R.id.rl_chat_blurbg);
        assertTrue(cover.isShown());
        follow = (TextView) channel.findViewById(R.id.tv_broader_follow);
        sign = (TextView) channel.findViewById(R.id.tv_broader_sign);
        AppDriver.click(follow);
        // follow is reassigned above, so the lambdas need this effectively final copy.
        TextView followed = follow;
        AppDriver.waitUntil("the subscription", 5000, () -> "已订阅".equals(followed.getText().toString()));
        assertEquals("签到", shown(sign));
        assertFalse(cover.isShown());
        // With need_apply "0" in the channel data, subscribing is sent as need_apply 0 and takes
        // effect at once: the sign-in button appears and the cover goes.
        assertEquals(0, number("apply_follow", "text:need_apply"));
        assertEquals("u2001", sent("apply_follow").get("text:follow_unique_id"));

        AppDriver.click(follow);
        // Cancelling needs the confirm dialog; afterwards the label, the hidden sign-in button and
        // the cover return to the not-following state.
        AppDriver.click(dialog().findViewById(R.id.btn_hint_sure));
        AppDriver.waitUntil("the cancel", 5000, () -> "订阅".equals(followed.getText().toString()));
        assertEquals("", shown(sign));
        assertTrue(cover.isShown());
        assertEquals("u2001", sent("cancel_follow").get("text:follow_unique_id"));
        AppDriver.finishAll();

        // Emptying the record ensures that the apply_follow call read below comes from this
        // channel's tap, not from the earlier subscription.
        AppDriver.server().clearCalls();
        // need_apply "1" turns subscribing into an application: the button changes to the applied
        // label and the sign-in button stays hidden.
        AppDriver.server().override("fans_info", notFollowing.replace("\"need_apply\": \"0\"", "\"need_apply\": \"1\""));
        channel = channelFromTheLiveList(AppDriver.openApp());
        TextView apply = (TextView) channel.findViewById(R.id.tv_broader_follow);
        AppDriver.click(apply);
        AppDriver.waitUntil("the application", 5000, () -> "已申请".equals(apply.getText().toString()));
        assertEquals(1, number("apply_follow", "text:need_apply"));
        assertEquals("", shown((TextView) channel.findViewById(R.id.tv_broader_sign)));
        // Clearing again lets the null check prove that a second tap on a pending application only
        // shows a toast and sends nothing.
        AppDriver.server().clearCalls();
        AppDriver.click(apply);
        assertEquals("已提交订阅申请，请等待审核", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().lastCall("apply_follow"));
    }
}
