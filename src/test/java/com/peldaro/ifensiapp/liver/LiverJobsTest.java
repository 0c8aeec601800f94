package com.peldaro.ifensiapp.liver;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.info.LiverApplyActivity;
import com.peldaro.ifensiapp.ui.user.info.SelfFollowLiveActivity;
import com.peldaro.ifensiapp.ui.user.info.SelfSubcripBroaderActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity2;
import com.peldaro.ifensiapp.ui.user.liver.BroaderEnergyDetailActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderExpDetailActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderMembersActivity;
import com.peldaro.ifensiapp.ui.user.liver.EnergyRecordActivity;
import com.peldaro.ifensiapp.ui.user.liver.LiveManageActivity;
import com.peldaro.ifensiapp.ui.user.liver.ManagerActivity;

import xrecyclerview.XRecyclerView;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The broadcaster jobs, each from the app's start through the app's own screens. */
public class LiverJobsTest extends LiverTest {

    /** Own channel, lives tab: a fan who is no broadcaster yet applies; the form sends what was typed. */
    @Test
    public void applyToBecomeABroadcaster() {
        BroaderInfoActivity channel = ownChannel();
        AppDriver.click(channel.findViewById(R.id.tv_tab_live));
        // The lives tab shows this prompt only while the user has no broadcast permission, so
        // waiting for it also confirms the precondition that the add button will open the
        // application form.
        waitForText(channel, "您暂未开通频道直播权限，\n开通后即可进行直播");
        AppDriver.click(channel.findViewById(R.id.iv_add));
        LiverApplyActivity form = AppDriver.waitForActivity(channel, LiverApplyActivity.class, 5000);
        // chooseType keeps tapping the type field until the wheel dialog appears, because the
        // wheel can only open once the server's type list has loaded; index 2 is the wheel's third
        // entry.
        chooseType(form, 2);
        assertEquals("舞蹈", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("李小鹿");
        ((EditText) form.findViewById(R.id.et_id)).setText("11010519900301236x");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13912345678");
        ((EditText) form.findViewById(R.id.et_works)).setText("weibo.example/xiaolu");
        AppDriver.click(form.findViewById(R.id.btn_submit));
        // The submit request is asynchronous, so the test polls until the latest dialog is showing
        // and contains the success text before reading what was sent.
        AppDriver.waitUntil("the answer", 5000, () -> dialog() != null && viewWithText(dialog(), "提交成功！") != null);

        Map<String, String> sent = sent("applyanchor");
        // The type chosen at wheel index 2 is sent as "3".
        assertEquals("3", sent.get("type"));
        assertEquals("李小鹿", sent.get("realname"));
        // The id was typed ending in a lowercase x but arrives as uppercase X, so the form
        // upper-cases the id before sending it.
        assertEquals("11010519900301236X", sent.get("idcard"));
        assertEquals("13912345678", sent.get("mobile"));
        assertEquals("weibo.example/xiaolu", sent.get("magnum"));
        AppDriver.click(dialog().findViewById(R.id.btn_hint_sure));
        // Confirming the success dialog puts the form into finishing; AppDriver.finish then
        // completes that so the channel screen is in front for the next tap.
        assertTrue(form.isFinishing());
        AppDriver.finish(form);
        // the application now waits for its check: the button says so instead of opening the form again
        AppDriver.click(channel.findViewById(R.id.iv_add));
        // After a successful application the same button shows an under-review dialog instead of
        // the form; setUp puts ConstantValues.APPLY_STATUS back to 0 before every test, so this
        // state does not leak into other tests.
        assertNotNull(viewWithText(dialog(), "您的播主申请正在审核中，请关注您的个人消息"));
        // followStarted returning null proves the second tap started no activity, that is, the
        // form was not opened again.
        assertNull(AppDriver.followStarted(channel));
    }

    /** The live tab's list: a row's broadcaster opens the channel, with its lives, news and chat history; the follower signs in. */
    @Test
    public void aChannelsPageShowsItsLivesNewsAndChat() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        BroaderInfoActivity channel = channelFromTheLiveList(main);
        waitForText(channel, "周末夜聊：新歌抢先听");
        List<String> texts = AppDriver.texts(channel.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("星光小鹿", "每晚八点直播，陪你聊天唱歌~", "已订阅",
                "签到", "经验 320", "能量 860/1000", "成员 128 >")));
        assertEquals("u2001", sent("fans_info").get("text:follow_unique_id"));
        // Both the channel header (fans_info) and the lives list (live_index) are asked for the
        // same broadcaster id taken from the tapped row.
        assertEquals("u2001", sent("live_index").get("follow_unique_id"));
        AppDriver.click(channel.findViewById(R.id.tv_broader_sign));
        waitForText(channel, "已签到");
        assertEquals("u2001", sent("Fanshome/sign").get("text:follow_unique_id"));

        AppDriver.click(channel.findViewById(R.id.tv_tab_news));
        waitForText(channel, "新歌《夏夜》录音棚探班");
        assertEquals("u2001", sent("getUgcList").get("unique_id"));

        AppDriver.click(channel.findViewById(R.id.tv_tab_chat));
        waitForText(channel, "今天唱什么歌呀");
        // The chat history is requested by room id, not by the broadcaster's user id used by the
        // other tabs.
        assertEquals("10001", sent("getlastmessage").get("text:room_id"));
    }

    /** Own channel: its members, and the follow applications the owner lets in. */
    @Test
    public void theOwnerManagesMembersAndApplications() {
        BroaderInfoActivity channel = ownChannel();
        AppDriver.click(channel.findViewById(R.id.tv_broader_members));
        BroaderMembersActivity members = AppDriver.waitForActivity(channel, BroaderMembersActivity.class, 5000);
        waitForText(members, "糖糖");
        assertEquals("u10086", sent("m_list").get("text:follow_unique_id"));

        AppDriver.click(members.findViewById(R.id.tv_members_auditing));
        waitForText(members, "喜欢主播很久了，求通过~");
        AppDriver.click(inRowOf(members, "新粉报到", R.id.iv_passthrough));
        // The pass request removes the row only after the server answers, so the test waits for
        // the text to disappear before reading the recorded call.
        AppDriver.waitUntil("the row to go", 5000, () -> !AppDriver.texts(members.getWindow().getDecorView()).contains("新粉报到"));
        assertEquals("u20005", sent("follow_check").get("text:check_unique_id"));
        // number parses the recorded value as a double and truncates it, so a value recorded as
        // "1" or "1.0" both compare equal to 1.
        assertEquals(1, number("follow_check", "text:check"));
    }

    /** Own channel: energy with its 7-day ranking and records, experience with its ranking. */
    @Test
    public void theChannelsEnergyAndExperience() {
        BroaderInfoActivity channel = ownChannel();
        AppDriver.click(channel.findViewById(R.id.tv_broader_power));
        BroaderEnergyDetailActivity energy = AppDriver.waitForActivity(channel, BroaderEnergyDetailActivity.class, 5000);
        waitForText(energy, "能量贡献:120");
        assertTrue(AppDriver.texts(energy.getWindow().getDecorView()).containsAll(Arrays.asList("860", "/1000", "阿杰")));
        // The energy screen reuses the members screen's tab id for its second ranking; after the
        // tap, the larger contribution figure shows the other ranking has loaded.
        AppDriver.click(energy.findViewById(R.id.tv_members_auditing));
        waitForText(energy, "能量贡献:2300");
        assertEquals("u10086", sent("get_power_toplist").get("text:follow_unique_id"));
        AppDriver.click(energy.findViewById(R.id.tv_energy_exchange));
        ((EditText) dialog().findViewById(R.id.et_dialog_util_input)).setText("30");
        AppDriver.click(dialog().findViewById(R.id.btn_hint_sure));
        AppDriver.waitUntil("the exchange", 5000, () -> AppDriver.server().lastCall("exchange_fenbi_power") != null);
        assertEquals("30", sent("exchange_fenbi_power").get("text:coin"));
        AppDriver.click(energy.findViewById(R.id.tv_cancelr));
        EnergyRecordActivity records = AppDriver.waitForActivity(energy, EnergyRecordActivity.class, 5000);
        waitForText(records, "应援消耗");
        // The records screen first asks for type 1; tapping the income tab asks again with type 2,
        // which the next wait polls for because the new request is not recorded immediately.
        assertEquals(1, number("get_power_record", "text:type"));
        AppDriver.click(records.findViewById(R.id.tv_income));
        AppDriver.waitUntil("the income", 5000, () -> number("get_power_record", "text:type") == 2);
        // The records and energy screens are finished in reverse order of opening, so the channel
        // is in front again when its experience field is tapped.
        AppDriver.finish(records);
        AppDriver.finish(energy);

        AppDriver.click(channel.findViewById(R.id.tv_broader_exp));
        BroaderExpDetailActivity exp = AppDriver.waitForActivity(channel, BroaderExpDetailActivity.class, 5000);
        waitForText(exp, "经验贡献:95");
        assertTrue(AppDriver.texts(exp.getWindow().getDecorView()).contains("320"));
        AppDriver.click(exp.findViewById(R.id.tv_members_auditing));
        waitForText(exp, "经验贡献:1880");
    }

    /** Own channel with no energy given this week: the empty 7-day ranking is pulled again and shows the givers. */
    @Test
    public void anEmptyEnergyRankingIsPulledAgain() throws Exception {
        String toplist = new String(Files.readAllBytes(Paths.get("stubs/server/data/app.example/energy/get_power_toplist.json")),
                StandardCharsets.UTF_8);
        // With (?s) the lazy .*? can cross line breaks and stops at the first closing bracket, so
        // the seven array's entries are replaced by an empty array while the rest of the file
        // stays as it is; for example "seven": [ {...}, {...} ] becomes "seven": [].
        AppDriver.server().override("get_power_toplist", toplist.replaceFirst("(?s)\"seven\": \\[.*?\\]", "\"seven\": []"));
        BroaderInfoActivity channel = ownChannel();
        AppDriver.click(channel.findViewById(R.id.tv_broader_power));
        BroaderEnergyDetailActivity energy = AppDriver.waitForActivity(channel, BroaderEnergyDetailActivity.class, 5000);
        waitForText(energy, "还没有人贡献能量，快来做第一个吧~");
        // The override is removed before the pull, so the refresh gets the unmodified file and the
        // ranking's first entry appears in place of the empty-list message.
        AppDriver.server().clearOverrides();
        ((XRecyclerView) energy.findViewById(R.id.rcy_members)).refreshing();
        waitForText(energy, "能量贡献:120");
    }

    /** Own channel, 管理: the joining rule is set, and a live is deleted from 直播管理. */
    @Test
    public void theOwnerManagesTheChannelAndItsLives() {
        BroaderInfoActivity channel = ownChannel();
        AppDriver.click(channel.findViewById(R.id.tv_broader_manage));
        ManagerActivity manager = AppDriver.waitForActivity(channel, ManagerActivity.class, 5000);
        waitForText(manager, "需要审核");
        AppDriver.click(manager.findViewById(R.id.rl_check));
        // The rule is chosen from the dialog by its visible text, which viewWithText finds only
        // among shown views.
        AppDriver.click(viewWithText(dialog(), "不需要审核"));
        AppDriver.waitUntil("the setting", 5000, () -> AppDriver.server().lastCall("follow_set") != null);
        // Choosing the no-review option is sent as need_apply 0, while the member level goes along
        // unchanged as "1".
        assertEquals(0, number("follow_set", "text:need_apply"));
        assertEquals("1", sent("follow_set").get("text:member_level"));

        AppDriver.click(manager.findViewById(R.id.rl_livemanage));
        LiveManageActivity lives = AppDriver.waitForActivity(manager, LiveManageActivity.class, 5000);
        waitForText(lives, "演唱会幕后花絮");
        // inRowOf climbs from the title's view to the first ancestor that contains the delete id,
        // so it taps the delete icon of that live's own row.
        AppDriver.click(inRowOf(lives, "演唱会幕后花絮", R.id.iv_delete));
        AppDriver.click(dialog().findViewById(R.id.btn_hint_sure));
        AppDriver.waitUntil("the row to go", 5000, () -> !AppDriver.texts(lives.getWindow().getDecorView()).contains("演唱会幕后花絮"));
        assertEquals("3002", sent("live_del").get("liveid"));
        // The delete request names both the live and its broadcaster, here the logged-in owner's
        // id.
        assertEquals("10086", sent("live_del").get("anchorid"));
    }

    /** User centre: 我追热度 lists the followed lives, and one is unfollowed. */
    @Test
    public void followedLivesAreListedAndUnfollowed() {
        UserCenterActivity centre = centre();
        AppDriver.click(centre.findViewById(R.id.rl_follow));
        SelfFollowLiveActivity lives = AppDriver.waitForActivity(centre, SelfFollowLiveActivity.class, 5000);
        waitForText(lives, "演唱会幕后花絮");
        assertTrue(AppDriver.texts(lives.getWindow().getDecorView()).contains("周末夜聊：新歌抢先听"));
        // findViewById returns the first follow icon in the list, which belongs to the first row,
        // the live unfollowed below.
        AppDriver.click(lives.findViewById(R.id.iv_follow));
        AppDriver.click(dialog().findViewById(R.id.btn_hint_sure));
        AppDriver.waitUntil("the row to go", 5000, () -> !AppDriver.texts(lives.getWindow().getDecorView()).contains("周末夜聊：新歌抢先听"));
        assertEquals("3001", sent("cancel_guanzhu").get("liveid"));
    }

    /** The second user centre (which no screen starts, so launched here): 订阅 lists the subscribed channels, and one is unsubscribed. */
    @Test
    public void subscribedChannelsAreListedAndUnsubscribed() {
        AppDriver.openApp();
        AppDriver.logIn();
        // No screen of the app starts this centre, so it is launched directly with null as the
        // second argument, after logging in so it can load the user's lists.
        UserCenterActivity2 centre = AppDriver.launch(UserCenterActivity2.class, null);
        AppDriver.click(centre.findViewById(R.id.rl_subcription));
        SelfSubcripBroaderActivity channels = AppDriver.waitForActivity(centre, SelfSubcripBroaderActivity.class, 5000);
        waitForText(channels, "舞者阿琳");
        AppDriver.click(channels.findViewById(R.id.iv_sub));
        AppDriver.click(dialog().findViewById(R.id.btn_hint_sure));
        AppDriver.waitUntil("the row to go", 5000, () -> !AppDriver.texts(channels.getWindow().getDecorView()).contains("星光小鹿"));
        // Unsubscribing goes through the subscribe endpoint, with the channel id in bzmid and type
        // "2".
        assertEquals("10001", sent("subscibe").get("bzmid"));
        assertEquals("2", sent("subscibe").get("type"));
    }
}
