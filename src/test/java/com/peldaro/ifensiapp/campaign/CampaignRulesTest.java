/*
 * Checks campaign screens against the server's answers. Each test opens the app through AppDriver
 * and rewrites one field of a JSON data file with an override. It then launches a screen with the
 * fixed extras that open() builds and waits for a known text. Finally it asserts on button labels,
 * clickability, toasts, dialogs and the parameters the server last received. An override stays in
 * effect across later opens, which is why the first test calls clearOverrides before checking the
 * default. Each override must therefore come before the open it is meant to shape.
 */
package com.peldaro.ifensiapp.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.campaign.fans.FansActActivity;
import com.peldaro.ifensiapp.ui.campaign.jihad.JihadActivity;
import com.peldaro.ifensiapp.ui.campaign.lucky.LuckyActivity;
import com.peldaro.ifensiapp.ui.campaign.vote.VoteActivity;
import com.peldaro.ifensiapp.ui.campaign.zc.ZcGoodsActivity;
import com.peldaro.ifensiapp.ui.campaign.zc.ZhongChouActivity;
import com.peldaro.ifensiapp.ui.liveroom.SocketService;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.peldaro.ifensiapp.campaign.Screens.data;
import static com.peldaro.ifensiapp.campaign.Screens.texts;
import static com.peldaro.ifensiapp.campaign.Screens.waitForText;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the campaign jobs rest on: state, vote and draw limits, crowdfunding progress, energy. */
public class CampaignRulesTest extends AppTest {

    /** A campaign screen as CampaignAdapter (or RingWarAdapter) opens it, once the server answered. */
    private static <T extends Activity> T open(Class<T> type, String id, int acttype, String loadedText) {
        // acttype must suit the screen class, as the tests below use it: 2 for FansActActivity, 6
        // for votes, 3 for the lucky draw, 5 for crowdfunding and -1 for the holy war. The other
        // two extras are the same on every launch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("activityid", id).putExtra("acttype", acttype).putExtra("action", 2).putExtra("club_from", 4);
        // Assertions made before this wait could run before the server's answer reaches the views,
        // so every helper-opened screen is already loaded when it is returned.
        T screen = AppDriver.launch(type, intent);
        waitForText(screen, loadedText);
        return screen;
    }

    /**
     * The cast is unchecked, so an id whose view is not a Button fails with a ClassCastException
     * rather than an assertion message.
     */
    private static Button button(Activity screen, int id) {
        return (Button) screen.findViewById(id);
    }

    @Test
    public void theCampaignStateFollowsTheServersStatusAndTime() throws IOException {
        AppDriver.openApp();
        String signUp = data("api.campaign.example/superactivity/signup_info");
        // Each pair is a status the server may send and the label the apply button must then show.
        // Status 1, the data file's own value, is the open case checked after the loop.
        String[][] states = {{"0", "活动未开始"}, {"2", "活动已结束"}, {"3", "已报名"}};
        for (String[] state : states) {
            // replaceFirst takes a regex, but this pattern has no special characters, so it
            // matches the literal text. Only the first occurrence changes. If the file's spacing
            // differs, nothing is replaced and the loop would see the open state instead.
            AppDriver.server().override("signup_info", signUp.replaceFirst("\"status\": \"1\"", "\"status\": \"" + state[0] + "\""));
            FansActActivity act = open(FansActActivity.class, "101", 2, "北京市朝阳区星光剧场");
            assertEquals(state[1], button(act, R.id.btn_apply).getText().toString());
            assertFalse(button(act, R.id.btn_apply).isClickable());
        }
        // Dropping the override brings back the file's status 1, so the same campaign now opens
        // with a clickable apply button.
        AppDriver.server().clearOverrides();
        FansActActivity open = open(FansActActivity.class, "101", 2, "北京市朝阳区星光剧场");
        assertTrue(button(open, R.id.btn_apply).isClickable());
        // Campaign 104 with acttype 4 hides the apply button entirely rather than only disabling
        // it.
        FansActActivity notice = open(FansActActivity.class, "104", 4, "演唱会门票中奖公告");
        assertFalse(button(notice, R.id.btn_apply).isShown());

        // a running holy war, polled every 10 s: it ends, and its final ranking is ready 5 s later
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class));
        // Robolectric's declareComponentUnbindable just above makes binding SocketService fail.
        // lasttime is raised from 0 to 5, the value the later 5000 idle relies on to see the final
        // ranking appear.
        AppDriver.server().override("get_holywar_info", data("api.fanclub.example/holywar/get_holywar_info")
                .replace("\"lasttime\": \"0\"", "\"lasttime\": \"5\""));
        JihadActivity war = open(JihadActivity.class, "301", -1, "能量付出：120点");
        assertTrue(war.findViewById(R.id.btn_occupy).isShown());
        // Only the status poll is overridden; the screen must pick up status 3 from its own next
        // poll.
        AppDriver.server().override("get_holywar_status", "{\"result\":1,\"data\":{\"status\":\"3\",\"time\":\"已结束\"}}");
        // 10000 covers one full poll interval, so the poll has run before the wait below.
        AppDriver.idle(10000);
        waitForText(war, "大作战已结束");
        assertTrue(texts(war).containsAll(asList("最终排名生成中", "已结束")));
        assertFalse(war.findViewById(R.id.btn_occupy).isShown());
        // A further 5000 matches the 5 set in lasttime; the final-ranking text must appear only
        // after it.
        AppDriver.idle(5000);
        assertTrue(texts(war).contains("最终排名已生成"));
    }

    @Test
    public void voteAndDrawLimits() throws IOException {
        AppDriver.openApp();
        VoteActivity vote = open(VoteActivity.class, "106", 6, "《樱桃》");
        // Before logIn, the vote and draw taps start LoginActivity instead of sending anything.
        // getNextStartedActivity takes the intent off the queue, so each check sees only its own
        // tap.
        AppDriver.click(vote.findViewById(R.id.btn_vote));
        assertEquals(LoginActivity.class.getName(), shadowOf(vote).getNextStartedActivity().getComponent().getClassName());
        LuckyActivity lucky = open(LuckyActivity.class, "103", 3, "登录后参与抽奖，点此登录");
        AppDriver.click(lucky.findViewById(R.id.tv_lucky));
        assertEquals(LoginActivity.class.getName(), shadowOf(lucky).getNextStartedActivity().getComponent().getClassName());

        AppDriver.logIn();
        vote = open(VoteActivity.class, "106", 6, "《樱桃》");
        // Logged in but with no option chosen, the tap ends in a toast.
        AppDriver.click(vote.findViewById(R.id.btn_vote));
        assertEquals("请先选择一项再投票", ShadowToast.getTextOfLatestToast());

        // The vote data file is read once and varied three ways; each override replaces the
        // previous one for the key vote_info.
        String info = data("joker.app.peldaro.com/superactivity/vote_info");
        AppDriver.server().override("vote_info", info.replace("\"is_vip\": \"0\"", "\"is_vip\": \"1\""));
        vote = open(VoteActivity.class, "106", 6, "《樱桃》");
        ListView options = (ListView) vote.findViewById(R.id.lv_vote);
        // An option is selected first, so the no-selection toast cannot be what shows.
        // getChildAt(0) exists only once the loaded list has been laid out.
        options.performItemClick(options.getChildAt(0), 0, 0);
        AppDriver.click(vote.findViewById(R.id.btn_vote));
        assertEquals("活动仅限会员参与哟~", ShadowToast.getTextOfLatestToast());

        // Adding a vote_id turns the screen into its already-voted state. The button is disabled
        // and the results show; 60% and 120 votes come from the data file.
        AppDriver.server().override("vote_info", info.replace("\"is_vip\": \"0\"", "\"is_vip\": \"0\", \"vote_id\": \"62\""));
        vote = open(VoteActivity.class, "106", 6, "《樱桃》");
        assertEquals("已投票", button(vote, R.id.btn_vote).getText().toString());
        assertFalse(button(vote, R.id.btn_vote).isClickable());
        assertTrue(texts(vote).containsAll(asList("60%", "120票")));

        // Status 2 marks the vote ended. Calls are never cleared in this test, so the null check
        // covers every earlier click too.
        AppDriver.server().override("vote_info", info.replaceFirst("\"status\": \"1\"", "\"status\": \"2\""));
        vote = open(VoteActivity.class, "106", 6, "《樱桃》");
        assertEquals("活动已结束", button(vote, R.id.btn_vote).getText().toString());
        assertFalse(button(vote, R.id.btn_vote).isClickable());
        assertNull(AppDriver.server().lastCall("participate_vote"));
    }

    @Test
    public void crowdfundingProgressAndTiers() throws IOException {
        AppDriver.openApp();
        String info = data("app.service.example/crowd/crowd_info");
        // A schedule of -5 must show as 0% and leave the bar at 0, so negative progress is
        // clamped.
        AppDriver.server().override("crowd_info", info.replace("\"schedule\": \"63\"", "\"schedule\": \"-5\""));
        ZhongChouActivity zc = open(ZhongChouActivity.class, "501", 5, "3人支持");
        assertTrue(texts(zc).contains("0%"));
        assertEquals(0, ((ProgressBar) zc.findViewById(R.id.pb_zc)).getProgress());

        // A schedule of 150 shows as 150% text while the bar stops at 100. is_hb 5 gives the
        // failed label on a disabled support button.
        AppDriver.server().override("crowd_info", info.replace("\"schedule\": \"63\"", "\"schedule\": \"150\"")
                .replace("\"is_hb\": \"1\"", "\"is_hb\": \"5\""));
        zc = open(ZhongChouActivity.class, "501", 5, "150%");
        assertEquals(100, ((ProgressBar) zc.findViewById(R.id.pb_zc)).getProgress());
        assertEquals("筹款失败", button(zc, R.id.btn_zc_support).getText().toString());
        assertFalse(button(zc, R.id.btn_zc_support).isClickable());

        AppDriver.logIn();
        // The goods screen is launched directly with the crowdfunding id and isaddress 1, after
        // logIn.
        ZcGoodsActivity goods = AppDriver.launch(ZcGoodsActivity.class,
                new Intent().putExtra("zc_id", "501").putExtra("isaddress", 1));
        waitForText(goods, "应援手幅一份");
        // The sold-out tier must be refused with a toast and must start no next screen.
        AppDriver.click(Screens.row((RecyclerView) goods.findViewById(R.id.xrv_zc_goods), "限量纪念徽章（已售罄）"));
        AppDriver.click(goods.findViewById(R.id.btn_zc_next));
        assertEquals("数量不够了哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(goods).getNextStartedActivity());
        // An available tier passes, and the started screen shows that tier's name.
        AppDriver.click(Screens.row((RecyclerView) goods.findViewById(R.id.xrv_zc_goods), "应援手幅 + 签名海报"));
        AppDriver.click(goods.findViewById(R.id.btn_zc_next));
        assertTrue(texts(AppDriver.followStarted(goods)).contains("应援手幅 + 签名海报"));
    }

    @Test
    public void theEnergyAUserMayDevote() throws IOException {
        AppDriver.openApp();
        AppDriver.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class));
        String list = data("api.fanclub.example/holywar/bigbattlelist");
        // havepower 5 is below the minimum cost per try, so the tap gives a toast and no dialog.
        AppDriver.server().override("bigbattlelist", list.replace("\"havepower\": \"200\"", "\"havepower\": \"5\""));
        JihadActivity war = open(JihadActivity.class, "301", -1, "能量付出：120点");
        AppDriver.click(war.findViewById(R.id.btn_occupy));
        assertEquals("您的能量低于单次能量消耗最小值", ShadowToast.getTextOfLatestToast());

        // With 50 energy against the 120 shown, the screen offers to spend everything in several
        // challenges; confirming must send exactly 50.
        AppDriver.server().override("bigbattlelist", list.replace("\"havepower\": \"200\"", "\"havepower\": \"50\""));
        war = open(JihadActivity.class, "301", -1, "能量付出：120点");
        AppDriver.click(war.findViewById(R.id.btn_occupy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("能量不足，一次无法挑战成功\n是否投入所有能量分次挑战"));
        AppDriver.click(dialog.findViewById(R.id.btn_hint_sure));
        // The request goes out asynchronously, so the test waits up to 10000 for it before reading
        // its parameters.
        AppDriver.waitUntil("the challenge", 10000, () -> AppDriver.server().lastCall("holywar/bigbattle/") != null);
        assertEquals("50", AppDriver.server().lastCall("holywar/bigbattle/").params.get("text:power"));

        // Clearing calls lets the null check at the end see only what this last part sends.
        AppDriver.server().clearCalls();
        // Changing memberid switches the screen to the reinforce case, as the text check just
        // below confirms.
        AppDriver.server().override("bigbattlelist", list.replace("\"memberid\": \"11\"", "\"memberid\": \"10086\""));
        war = open(JihadActivity.class, "301", -1, "能量付出：120点");
        assertTrue(texts(war).contains("可继续付出能量进行加固，每次至少付出10能量"));
        AppDriver.click(war.findViewById(R.id.btn_occupy));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("加固", ((TextView) dialog.findViewById(R.id.tv_dialog_util_title)).getText().toString());
        EditText amount = (EditText) dialog.findViewById(R.id.et_dialog_util_input);
        // The input starts at 10, the stated minimum per reinforcement.
        assertEquals("10", amount.getText().toString());
        // This override left havepower at the file's 200, so 201 exceeds it by one and must be
        // refused before any request.
        amount.setText("201");
        AppDriver.click(dialog.findViewById(R.id.btn_hint_sure));
        assertEquals("数量超出可用值", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.server().lastCall("holywar/bigbattle/"));
    }
}
