/*
 * Robolectric tests that start the app from MainActivity and walk into each campaign screen the
 * way a user would, by clicking views, filling fields and choosing options. Each test checks both
 * the text that appears and the parameters of the requests recorded by AppDriver.server(). The
 * helper sent reads the parameters of the latest recorded request whose path contains a given
 * part. The helper follow takes the activity a click started and waits until a given text is on
 * it. Every test opens the app fresh, seven of the nine log in first, and Screens.PostingWebView
 * is installed as a shadow for the whole class.
 */
package com.peldaro.ifensiapp.campaign;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.pay.PaymentStandIn;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.campaign.CommentListActivity;
import com.peldaro.ifensiapp.ui.campaign.fans.JoinActivity;
import com.peldaro.ifensiapp.ui.campaign.fans.WinnersActivity;
import com.peldaro.ifensiapp.ui.campaign.jihad.ChallengersActivity;
import com.peldaro.ifensiapp.ui.campaign.jihad.JihadActivity;
import com.peldaro.ifensiapp.ui.campaign.vote.VoteActivity;
import com.peldaro.ifensiapp.ui.campaign.zc.ZcGoodsActivity;
import com.peldaro.ifensiapp.ui.campaign.zc.ZcPayActivity;
import com.peldaro.ifensiapp.ui.campaign.zc.ZcSupportsActivity;
import com.peldaro.ifensiapp.ui.fans.DutyActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.liveroom.SocketService;
import com.peldaro.ifensiapp.ui.mall.MallWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.peldaro.ifensiapp.campaign.Screens.openCampaign;
import static com.peldaro.ifensiapp.campaign.Screens.texts;
import static com.peldaro.ifensiapp.campaign.Screens.waitForText;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the campaign area, from the app's start through its own screens. */
@Config(shadows = Screens.PostingWebView.class)
public class CampaignJobsTest extends AppTest {

    /**
     * Keys are as recorded, such as "text:id" or plain "price". When no matching call exists,
     * lastCall gives null, so this throws and the test fails.
     */
    private static Map<String, String> sent(String pathPart) {
        return AppDriver.server().lastCall(pathPart).params;
    }

    /**
     * type.cast fails at once with ClassCastException if the click opened a different screen;
     * waiting for loadedText makes the assertions run against the loaded screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type, String loadedText) {
        T next = type.cast(AppDriver.followStarted(from));
        waitForText(next, loadedText);
        return next;
    }

    @Test
    public void browseTheCampaignsAndOpenOne() {
        MainActivity main = AppDriver.openApp();
        // The campaign dot is visible before the tab opens and gone right after, so opening the
        // tab is what clears it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_campaign_dot).getVisibility());
        View tab = Screens.campaignTab(main);
        assertEquals(View.GONE, main.findViewById(R.id.iv_campaign_dot).getVisibility());
        // The page is compared after dropping ".0", so it passes whether the value was sent as 0
        // or 0.0; the list asks for page 0 first.
        assertEquals("0", sent("superactivity/activity_list").get("text:page").replace(".0", ""));
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.xrv_campaign);
        // The crowdfunding row shows its target-independent amount and percentage as formatted
        // text, with "¥ " before the amount and a space before "%".
        assertTrue(AppDriver.texts(Screens.row(list, "生日应援大屏众筹")).containsAll(asList("¥ 12600", "63 %")));

        AppDriver.click(Screens.row(list, "你最喜欢哪首主打歌"));
        VoteActivity vote = follow(main, VoteActivity.class, "《樱桃》");
        // The campaign id 106 reaches VoteActivity both as the activityid extra and as the id of
        // its vote_info request.
        assertEquals("106", vote.getIntent().getStringExtra("activityid"));
        assertEquals("106", sent("superactivity/vote_info").get("text:id"));
        assertTrue(texts(vote).containsAll(asList("投票", "粉丝网官方", "樱桃乐队、", "小星星")));
    }

    @Test
    public void signUpForACampaignAndSeeTheJoiners() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        Activity act = openCampaign(main, "樱桃乐队签售会报名", "北京市朝阳区星光剧场");
        assertTrue(texts(act).contains("抢到啦，好开心！"));
        // The form opened by btn_apply is only ready once "提交报名" is shown, which follow waits for.
        AppDriver.click(act.findViewById(R.id.btn_apply));
        JoinActivity join = follow(act, JoinActivity.class, "提交报名");
        ((EditText) join.findViewById(R.id.et_name)).setText("小明");
        ((EditText) join.findViewById(R.id.et_sex)).setText("男");
        ((EditText) join.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) join.findViewById(R.id.et_email)).setText("ming@fanapp.example");
        AppDriver.click(join.findViewById(R.id.btn_join));
        // Success is seen as the join screen finishing, followed by the "报名成功" toast.
        AppDriver.waitUntil("the sign-up", 10000, join::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> signUp = sent("superactivity/jion_activity_add");
        assertEquals("101", signUp.get("text:id"));
        assertEquals("小明", signUp.get("text:nick"));
        assertEquals("男", signUp.get("text:gender"));
        assertEquals("13800138000", signUp.get("text:mobile"));
        assertEquals("ming@fanapp.example", signUp.get("text:email"));
        // No coin amount is typed on the form, yet the sign-up request carries fensicoin 10.
        assertEquals("10", signUp.get("text:fensicoin"));

        AppDriver.click(act.findViewById(R.id.btn_act_comments));
        CommentListActivity comments = follow(act, CommentListActivity.class, "支持支持！");
        assertTrue(texts(comments).contains("樱桃汁"));
        // The comment list asks for the same campaign id, 101, that the sign-up sent.
        assertEquals("101", sent("Comment/commentlist").get("text:contentid"));
    }

    @Test
    public void grabAFloorAndSeeTheWinners() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        Activity floor = openCampaign(main, "为新专辑打call，抢楼赢签名照", "回复“新专辑大卖”即可参与抢楼");
        assertTrue(texts(floor).containsAll(asList("88", "签名照一张")));
        AppDriver.click(floor.findViewById(R.id.btn_act_winners));
        WinnersActivity winners = follow(floor, WinnersActivity.class, "樱桃汁");
        // The winners list is checked as displayed, including "08" with its leading zero, and it
        // is requested with contentid 102.
        assertTrue(texts(winners).containsAll(asList("08", "小星星", "18")));
        assertEquals("102", sent("Comment/winnerlist").get("text:contentid"));

        // Replying happens on a CommentListActivity opened from the floor page, the same activity
        // type the sign-up test used for comments.
        AppDriver.click(floor.findViewById(R.id.btn_floor));
        CommentListActivity reply = follow(floor, CommentListActivity.class, "抢到啦，好开心！");
        EditText box = (EditText) reply.findViewById(R.id.et_comment);
        box.setText("新专辑大卖");
        // The reply is sent through the keyboard's send action rather than a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.waitUntil("the reply", 10000, () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> grab = sent("Comment/add_comment");
        assertEquals("102", grab.get("text:contentid"));
        // moduleid is compared after dropping ".0", so 1 and 1.0 both pass.
        assertEquals("1", grab.get("text:moduleid").replace(".0", ""));
        assertEquals("新专辑大卖", grab.get("text:content"));
        // A successful reply leaves the input box empty.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void drawInTheLuckyDraw() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        Activity lucky = openCampaign(main, "周年庆幸运抽奖", "周年庆幸运抽奖");
        assertEquals("103", sent("superactivity/draw_info").get("text:id"));
        // tv_lucky stays hidden, and the draw itself comes from a second request, luckydraw/lucky,
        // which the test waits for before reading its parameters.
        assertEquals(View.GONE, lucky.findViewById(R.id.tv_lucky).getVisibility());
        AppDriver.waitUntil("the draw page", 10000, () -> AppDriver.server().lastCall("luckydraw/lucky") != null);
        assertEquals("103", sent("luckydraw/lucky").get("text:activityid"));
        assertEquals("u10086", sent("luckydraw/lucky").get("text:unique_id"));
    }

    @Test
    public void vote() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        Activity vote = openCampaign(main, "你最喜欢哪首主打歌", "《樱桃》");
        ListView options = (ListView) vote.findViewById(R.id.lv_vote);
        // Picks the option at position 1 (the second row); the vote request then carries vote_id
        // 62 for it.
        options.performItemClick(options.getChildAt(1), 1, 1);
        // Calls are cleared before voting, so the later wait for vote_info can only be met by the
        // reload after voting, not the first load.
        AppDriver.server().clearCalls();
        AppDriver.click(vote.findViewById(R.id.btn_vote));
        AppDriver.waitUntil("the vote", 10000, () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("106", sent("participate_vote").get("text:id"));
        assertEquals("62", sent("participate_vote").get("text:vote_id"));
        AppDriver.waitUntil("the reload", 10000, () -> AppDriver.server().lastCall("vote_info") != null);
    }

    @Test
    public void supportACrowdfunding() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        // "63%" without a space marks the loaded crowdfunding page, while the campaign list row
        // showed "63 %".
        Activity zc = openCampaign(main, "生日应援大屏众筹", "63%");
        assertTrue(texts(zc).containsAll(asList("¥ 20000", "¥ 12600", "3人支持")));
        assertEquals("501", sent("crowd/crowd_info").get("text:id"));
        AppDriver.click(zc.findViewById(R.id.ll_supports));
        // The supporters list opens from ll_supports; the test returns to zc afterwards without
        // closing that screen.
        follow(zc, ZcSupportsActivity.class, "生日快乐！");

        AppDriver.click(zc.findViewById(R.id.btn_zc_support));
        ZcGoodsActivity goods = follow(zc, ZcGoodsActivity.class, "应援手幅一份");
        AppDriver.click(goods.findViewById(R.id.btn_zc_next));
        ZcPayActivity pay = follow(goods, ZcPayActivity.class, "¥ 30");
        ((EditText) pay.findViewById(R.id.et_zc_name)).setText("小明");
        ((EditText) pay.findViewById(R.id.et_zc_phone)).setText("13800138000");
        ((EditText) pay.findViewById(R.id.et_zc_address)).setText("北京市朝阳区一号");
        AppDriver.click(pay.findViewById(R.id.btn_zc_pay));
        // PaymentStandIn starts each test answering unpaid, so the first attempt ends in the
        // "支付未完成" toast and the pay page stays open.
        AppDriver.waitUntil("the payment", 10000, () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        Map<String, String> order = sent("activity/add_order");
        assertEquals("501", order.get("text:id"));
        assertEquals("5011", order.get("text:goods_id"));
        // The message is not typed on the pay screen, yet the order carries it; goods_id 5011 is
        // what the goods screen passed on.
        assertEquals("生日快乐，永远支持你！", order.get("text:message"));
        assertEquals("北京市朝阳区一号", order.get("text:address"));
        // The order_init price has no "text:" prefix and matches the "¥ 30" the pay screen showed.
        assertEquals("30", sent("order_init").get("price"));

        // With a paid answer, the same button now finishes the page with RESULT_OK and makes a
        // get_result request.
        PaymentStandIn.setAnswerPaid(true);
        AppDriver.click(pay.findViewById(R.id.btn_zc_pay));
        AppDriver.waitUntil("the paid support", 10000, pay::isFinishing);
        assertEquals("支持成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertNotNull(AppDriver.server().lastCall("get_result"));
    }

    @Test
    public void challengeInAHolyWar() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        // Any bindService to SocketService returns false in this test, before the tab holding the
        // holy wars is opened.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class));
        // Tab 4 holds sv_ring; this test and the next both read their lists from it.
        main.selectTab(4);
        View ring = Screens.tab(main, R.id.sv_ring);
        AppDriver.waitUntil("the holy wars", 15000, () -> AppDriver.texts(ring).contains("新歌打榜大作战"));
        AppDriver.click(Screens.row((RecyclerView) ring.findViewById(R.id.rv_ring_war), "新歌打榜大作战"));
        JihadActivity war = follow(main, JihadActivity.class, "能量付出：120点");
        assertEquals("301", sent("get_holywar_info").get("text:id"));
        assertTrue(texts(war).contains("樱桃汁"));

        AppDriver.click(war.findViewById(R.id.btn_occupy));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The occupy dialog opens with 100 already filled in, and that value is sent unedited as
        // power.
        assertEquals("100", ((EditText) dialog.findViewById(R.id.et_dialog_util_input)).getText().toString());
        AppDriver.click(dialog.findViewById(R.id.btn_hint_sure));
        AppDriver.waitUntil("the challenge", 10000, () -> "挑战成功".equals(ShadowToast.getTextOfLatestToast()));
        // The path part keeps its trailing slash, so only a request path containing
        // "holywar/bigbattle/" matches.
        assertEquals("301", sent("holywar/bigbattle/").get("text:id"));
        assertEquals("100", sent("holywar/bigbattle/").get("text:power"));

        AppDriver.click(war.findViewById(R.id.ll_challengers));
        // The challengers screen opens from ll_challengers and lists "路人甲" as the occupier.
        ChallengersActivity challengers = follow(war, ChallengersActivity.class, "路人甲");
        assertTrue(texts(challengers).contains("占领者"));
    }

    @Test
    public void fanRingCardsDevoteEnergyAndDuties() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        main.selectTab(4);
        View ring = Screens.tab(main, R.id.sv_ring);
        AppDriver.waitUntil("the cards", 15000, () -> AppDriver.texts(ring).contains("星光粉团"));
        assertTrue(AppDriver.texts(ring).containsAll(asList("我的粉团", "推荐粉团", "查看全部", "99+", "3")));
        ViewPager cards = (ViewPager) ring.findViewById(R.id.viewpager);
        View donate = null;
        // The pager holds several card pages; the donate icon is taken from the page whose texts
        // include "星光粉团", and from the last one if several do.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (AppDriver.texts(cards.getChildAt(i)).contains("星光粉团")) {
                donate = cards.getChildAt(i).findViewById(R.id.iv_donate);
            }
        }
        AppDriver.click(donate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("确定为TA贡献10能量吗？"));
        // Calls are cleared so that the wait for my_fansteam_info can only be met by the refresh
        // after donating.
        AppDriver.server().clearCalls();
        AppDriver.click(dialog.findViewById(R.id.btn_hint_sure));
        AppDriver.waitUntil("the ring's refresh", 10000, () -> AppDriver.server().lastCall("my_fansteam_info") != null);
        assertEquals("u300", sent("energy/give_energy").get("text:follow_unique_id"));
        // power is compared after dropping ".0", and the donation goes to follow_unique_id u300.
        assertEquals("10", sent("energy/give_energy").get("text:power").replace(".0", ""));

        AppDriver.click(ring.findViewById(R.id.rl_focus_energy));
        DutyActivity duties = follow(main, DutyActivity.class, "观看直播");
        // DutyActivity must get type 1; -1 is only the fallback returned if the extra is missing.
        assertEquals(1, duties.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void openTheMall() {
        MainActivity main = AppDriver.openApp();
        View tab = Screens.campaignTab(main);
        View mall = tab.findViewById(R.id.iv_mall_menu);
        AppDriver.waitUntil("the mall icon", 10000, () -> mall.getVisibility() == View.VISIBLE);
        // The mall icon becomes visible after loading, and the get_isopen request carried type
        // 10002 with no "text:" prefix.
        assertEquals("10002", sent("mall/get_isopen").get("type"));
        AppDriver.click(mall);
        MallWebActivity page = AppDriver.waitForActivity(main, MallWebActivity.class, 10000);
        assertEquals("10002", sent("mall/get_token").get("code"));
        assertEquals("1", sent("mall/get_token").get("type"));
        // The same address must be both the URL extra handed to MallWebActivity and the last URL
        // its WebView loaded.
        String address = "http://core.host.example/mall/index?token=stub-token";
        assertEquals(address, page.getIntent().getStringExtra("URL"));
        // R.id.webview may be a container rather than the WebView itself, so it is searched.
        WebView web = findWebView(page.findViewById(R.id.webview));
        assertEquals(address, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search in child order that returns the first WebView it meets, or null if there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
