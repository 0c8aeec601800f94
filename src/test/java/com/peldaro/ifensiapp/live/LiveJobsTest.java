/*
 * Drives the app end to end under Robolectric, through its own screens. Each test opens the app
 * through AppDriver and reaches a live screen by tapping visible text. It then acts as a user
 * would and checks two things: what the screens show, and the parameters of the latest request the
 * StubServer recorded under a matching key. Helpers at the bottom find views by walking the decor
 * view tree, and AppDriver.waitUntil polls each condition up to a timeout, so steps must follow
 * the order a user would take. The server is shared state: override reshapes an answer and must
 * come before the screen asks, and clearCalls and clearOverrides reset it partway through a test.
 */
package com.peldaro.ifensiapp.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.pay.PaymentStandIn;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.live.RankHintConfirmActivity;
import com.peldaro.ifensiapp.ui.liveroom.AddLiveActivity;
import com.peldaro.ifensiapp.ui.liveroom.AddliveResultActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveGiftActivity;
import com.peldaro.ifensiapp.ui.liveroom.LivePurchaseActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveShootActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveWatchActivity;
import com.peldaro.ifensiapp.ui.liveroom.hb.HbActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.XXTEA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live jobs, from the app's start through its own screens, against the server stand-in. */
public class LiveJobsTest extends AppTest {

    /**
     * Key prefix for messages the stub server records on the chat socket. The appended digit is
     * the message type: "1" is a join, which joined reads through its room_id, and "2" is a
     * comment.
     */
    private static final String CHAT = "chat.live.example:2346/type";

    /** The live tab lists the server's lives; a camera live opens its live room. */
    @Test
    public void browseTheLivesAndOpenOne() {
        MainActivity main = liveTab();
        // All three names must be on screen at once, so the whole list has loaded before the tap.
        assertTrue(shows(main, "练习室日常手机直播") && shows(main, "小鹿音乐台") && shows(main, "星光练习室"));
        tap(main, "周末音乐分享会");
        LiveRoomActivity room = AppDriver.waitForActivity(main, LiveRoomActivity.class, 5000);
        AppDriver.waitUntil("the room's data", 10000, () -> shows(room, "小鹿音乐台") && shows(room, "周末音乐分享会"));
        // The tapped row passes its live id to the room as the "liveid" extra.
        assertEquals("1001", room.getIntent().getStringExtra("liveid"));
        // Turning the phone rebuilds the main screen with the live tab's pages.
        main.recreate();
        // The test only needs recreate and the idle that follows to complete without throwing.
        AppDriver.idle(100);
    }

    /** The home screen's live list (its second page) opens the live room too. */
    @Test
    public void theHomeLiveListOpensTheRoom() {
        MainActivity main = AppDriver.openApp();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Waits for a title from the second page's list, because the page loads its data only
        // after the pager moves to it.
        AppDriver.waitUntil("the home live list", 10000, () -> shows(main, "片场探班直播"));
        tap(main, "今晚八点：新歌首唱");
        LiveRoomActivity room = AppDriver.waitForActivity(main, LiveRoomActivity.class, 5000);
        assertEquals("301", room.getIntent().getStringExtra("liveid"));
    }

    /** Chat in the room: the history, the user's comment over the socket (its & and = stay in it), another viewer's comment handed on. */
    @Test
    public void watchARoomAndChat() throws Exception {
        LiveRoomActivity room = room();
        AppDriver.waitUntil("the chat history", 10000, () -> shows(room, "晚上好！来啦"));
        EditText comment = (EditText) room.findViewById(R.id.et_comment);
        comment.setText("加油&再加油=1");
        // Fires the keyboard's send action on the field itself, because the comment goes out
        // without a send button.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.waitUntil("the comment at the server", 10000, () -> AppDriver.server().lastCall(CHAT + "2") != null);
        Map<String, String> sent = AppDriver.server().lastCall(CHAT + "2").params;
        // The & and = must come back intact in the decoded params, so the comment may not be split
        // as if it were part of the key=value message.
        assertEquals("加油&再加油=1", sent.get("comment"));
        assertEquals("1001", sent.get("room_id"));
        assertEquals("小粉丝", sent.get("nick"));
        AppDriver.waitUntil("the comment in the chat", 5000, () -> shows(room, "加油&再加油=1"));
        // A second socket to the chat host and port acts as another viewer in the same room.
        try (Socket viewer = new Socket("chat.live.example", 2346)) {
            OutputStream out = viewer.getOutputStream();
            // Each message is XXTEA-encrypted and ends in CRLF: first a type-1 join of room 1001,
            // then a type-2 comment with its nick and member id.
            out.write((XXTEA.encrypt("type=1&room_id=1001") + "\r\n" + XXTEA.encrypt(
                    "room_id=1001&comment=主播唱得真好&type=2&nick=路过的风&memberid=3009") + "\r\n").getBytes(StandardCharsets.UTF_8));
            // Waits inside the try so the viewer's socket stays open until the room shows the
            // comment.
            AppDriver.waitUntil("the other viewer's comment", 10000, () -> shows(room, "主播唱得真好") && shows(room, "路过的风"));
        }
        // the server hands the user's own comment back too: the room shows it once
        assertEquals(1, Collections.frequency(AppDriver.texts(room.getWindow().getDecorView()), "加油&再加油=1"));

        // 订阅: the icon subscribes the user to the room's broadcaster
        AppDriver.click(room.findViewById(R.id.iv_subcript));
        // The subscribe call goes out with type "1" and bzmid set to the room's broadcaster id.
        AppDriver.waitUntil("the subscription", 10000, () -> AppDriver.server().lastCall("live-api_3_2_4-subscibe") != null);
        Map<String, String> subscribe = AppDriver.server().lastCall("live-api_3_2_4-subscibe").params;
        assertEquals("1", subscribe.get("type"));
        assertEquals("u2001", subscribe.get("bzmid"));
    }

    /** A phone live opens the phone watch screen: the broadcaster, the fans' rank and the room's socket. */
    @Test
    public void watchAPhoneLive() {
        MainActivity main = liveTab();
        tap(main, "练习室日常手机直播");
        PhoneLiveWatchActivity watch = AppDriver.waitForActivity(main, PhoneLiveWatchActivity.class, 5000);
        // Needs the broadcaster, the fans' rank and a chat join for room 1002, so the timeout is
        // longer than for the room alone.
        AppDriver.waitUntil("the phone live", 15000, () -> shows(watch, "星光练习室") && shows(watch, "追光的鱼") && joined("1002"));
        assertTrue(AppDriver.server().lastCall("zhibo.app.example/live_status_1002") != null);
    }

    /** A gift in a row (combo of 3) and a single gift, to the star chosen in the star chooser. */
    @Test
    public void sendAComboAndAGiftToTheChosenStar() {
        LiveRoomActivity room = room();
        LiveGiftActivity gifts = openGifts(room);
        // The balance of 520 is checked here so the later 510 shows that the combo was paid.
        assertTrue(shows(gifts, "我的粉币：520") && shows(gifts, "林小夏"));
        AppDriver.click(gifts.findViewById(R.id.rl_multi_choose));
        // The star chooser is the screen the gift screen just started, so it is followed as a
        // running activity.
        Activity chooser = AppDriver.followStarted(gifts);
        AppDriver.idle(500);
        // Clicking grid position 1 picks the second star, whose id reaches the server below as
        // starid 32.
        shown(chooser, GridView.class).performItemClick(null, 1, 1);
        // The gift screen reads the chooser's result only once it is handed back, and only then
        // shows the chosen star.
        returnResult(gifts, chooser);
        assertTrue(shows(gifts, "陈一鸣"));
        shown(gifts, GridView.class).performItemClick(null, 1, 1);
        // A long press, not a click, opens the combo screen for a gift in a row.
        gifts.findViewById(R.id.btn_send).performLongClick();
        Activity combo = AppDriver.followStarted(gifts);
        assertTrue(shows(combo, "点击按钮进行连续送礼"));
        // Three taps give combo "3" in the single request the combo sends.
        for (int i = 0; i < 3; i++) {
            AppDriver.click(combo.findViewById(R.id.roundProgressBar));
        }
        Map<String, String> sent = awaitCall("gift.app.example/coin-api_3_2_4-live_star_combo");
        assertEquals("3", sent.get("combo"));
        assertEquals("2", sent.get("giftid"));
        assertEquals("32", sent.get("starid"));
        // Clears the recorded calls so the next awaitCall cannot return the combo's request, which
        // has the same key.
        AppDriver.server().clearCalls();

        LiveGiftActivity again = openGifts(room);
        // A newly opened gift screen still shows the chosen star, and the balance now reads 510.
        assertTrue(shows(again, "陈一鸣") && shows(again, "我的粉币：510"));
        shown(again, GridView.class).performItemClick(null, 0, 0);
        AppDriver.click(again.findViewById(R.id.btn_send));
        sent = awaitCall("gift.app.example/coin-api_3_2_4-live_star_combo");
        assertEquals("1", sent.get("combo"));
        assertEquals("1", sent.get("giftid"));
        // A single send closes the gift screen and raises a toast instead of opening a combo.
        AppDriver.waitUntil("the gift screen to close", 5000, again::isFinishing);
        assertEquals("送礼成功", ShadowToast.getTextOfLatestToast());
    }

    /** Support a star from the star rank, then grab the empty spot of the fans' rank. */
    @Test
    public void supportAStarAndGrabARankSpot() {
        LiveRoomActivity room = room();
        // Opens the rank panel; the short idle lets its tabs lay out before the star rank tab is
        // looked up as shown.
        room.findViewById(R.id.rb_rank).performClick();
        AppDriver.idle(300);
        AppDriver.click(shownWithId(room, R.id.tv_star_rank));
        AppDriver.waitUntil("the star rank", 10000, () -> shows(room, "林小夏") && shows(room, "应援1次需"));
        View support = null;
        // Takes the first shown support icon whose tag is a JsonLiveRank, which makes it a star
        // rank row bound to its data.
        for (View v : views(room.getWindow().getDecorView())) {
            if (v.getId() == R.id.iv_location && v.isShown() && v.getTag() instanceof JsonLiveRank) {
                support = v;
                break;
            }
        }
        AppDriver.click(support);
        // This call's params arrive under "text:"-prefixed keys, unlike the calls checked in the
        // tests above.
        Map<String, String> sent = awaitCall("LiveGift/live_star_combo");
        assertEquals("31", sent.get("text:starid"));
        assertEquals("1", sent.get("text:combo"));
        AppDriver.waitUntil("the support's answer", 5000, () -> "应援成功".equals(ShadowToast.getTextOfLatestToast()));

        AppDriver.click(shownWithId(room, R.id.tv_fans_rank));
        ListView ranks = (ListView) shownWithId(room, R.id.lv_rank);
        // Scrolls to the last row so that the row of the empty spot exists and is shown.
        ranks.setSelection(ranks.getCount() - 1);
        AppDriver.idle(300);
        View grab = null;
        // Unlike the loop above, this reads the rank from the tag keyed by R.drawable.ic_launcher,
        // keeps the last match, and takes only the row with unique_id "0".
        for (View v : views(room.getWindow().getDecorView())) {
            Object rank = v.getTag(R.drawable.ic_launcher);
            if (v.getId() == R.id.iv_location && v.isShown() && rank instanceof JsonLiveRank && "0".equals(((JsonLiveRank) rank).unique_id)) {
                grab = v;
            }
        }
        AppDriver.click(grab);
        RankHintConfirmActivity hint = AppDriver.waitForActivity(room, RankHintConfirmActivity.class, 5000);
        // The confirm screen shows a cost of 1 coin against the current balance, and the call
        // below sends coin "1" to match.
        assertTrue(shows(hint, "抢榜提示") && shows(hint, "所需粉币：1") && shows(hint, "我的粉币：510"));
        AppDriver.click(hint.findViewById(R.id.btn_rank_confirm));
        sent = awaitCall("LiveGift/coin_info");
        assertEquals("16", sent.get("text:good_id"));
        assertEquals("1001", sent.get("text:live_id"));
        assertEquals("1", sent.get("text:coin"));
        // The grab's result comes in a popup window rather than a toast, so the popup's own
        // content is searched.
        AppDriver.waitUntil("the result", 5000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(AppDriver.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains("抢榜成功，您现在已经是第4名了"));
    }

    /** The room's red envelope, asked for again two minutes after a queue without one: its sponsor and amount, grabbed. */
    @Test
    public void grabARedEnvelope() {
        // The first queue answer has no envelope in it, so the room has nothing to show at first.
        AppDriver.server().override("hongbao/getqueue", "{\"err\":1}");
        LiveRoomActivity room = room();
        AppDriver.waitUntil("the empty queue", 10000, () -> AppDriver.server().lastCall("hongbao/getqueue") != null);
        AppDriver.idle(300);
        // Clears the override so the room's next queue request gets the regular data with the
        // envelope.
        AppDriver.server().clearOverrides();
        // Moves the main looper's clock on by two minutes, which runs the room's delayed
        // re-request at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        AppDriver.waitUntil("the red envelope", 10000, () -> room.findViewById(R.id.rl_hb).isShown());
        AppDriver.click(room.findViewById(R.id.rl_hb));
        HbActivity envelope = AppDriver.waitForActivity(room, HbActivity.class, 10000);
        assertTrue(shows(envelope, "由 甜心烘焙 赞助提供") && shows(envelope, "200.00"));
        AppDriver.click(envelope.findViewById(R.id.iv_hb_rob));
        // The grab names the envelope by hb_id 501, the one the room got from the second queue
        // answer.
        Map<String, String> sent = awaitCall("hongbao/grabinapp");
        assertEquals("501", sent.get("text:hb_id"));
        assertEquals("1001", sent.get("text:live_id"));
        AppDriver.waitUntil("the amount grabbed", 5000, () -> shows(envelope, "3.68") && shows(envelope, "分享领取"));
    }

    /** The user's own booked phone live: renamed, start it with the front camera, then end it. */
    @Test
    public void startAPhoneLiveBroadcast() {
        // The altered list makes the second live the user's own booked phone live, so tapping it
        // opens the booking screen instead of the watch screen.
        MainActivity main = liveTab(ownPhoneLive());
        tap(main, "练习室日常手机直播");
        AddLiveActivity add = AppDriver.waitForActivity(main, AddLiveActivity.class, 5000);
        assertTrue(shows(add, "手机直播") && shows(add, "练习室日常手机直播"));
        ((EditText) add.findViewById(R.id.et_live_name)).setText("今晚练新歌");
        // Choosing the front camera should reach the shoot screen as cameratype 0, which is
        // checked below.
        add.findViewById(R.id.rb_front).performClick();
        AppDriver.click(add.findViewById(R.id.btn_live_start));
        PhoneLiveShootActivity shoot = AppDriver.waitForActivity(add, PhoneLiveShootActivity.class, 5000);
        // The shoot screen joins the chat room of live 1002 and shows the broadcaster before the
        // title is checked.
        AppDriver.waitUntil("the broadcast's room", 15000, () -> joined("1002") && shows(shoot, "追光的鱼"));
        assertEquals("今晚练新歌", ((TextView) shoot.findViewById(R.id.phone_live_shoot_tv_title)).getText().toString());
        assertEquals(0, shoot.getIntent().getIntExtra("cameratype", 1));
        AppDriver.click(shoot.findViewById(R.id.iv_close));
        // On the end dialog, btn_hint_cancel is the button that goes on to end the live, as the
        // awaited live_end call shows.
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_hint_cancel));
        Map<String, String> sent = awaitCall("live-anchor_3_2_4-live_end");
        assertEquals("1002", sent.get("liveid"));
        assertEquals("rtmp://push.live.example/live/sk1002", sent.get("suikanaddress"));
        AppDriver.finish(shoot);
        // Once the screen has finished, its recorder must be back at the uninitialized state,
        // which means the microphone was released.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, LiveRulesTest.microphone(shoot).getState());
    }

    /** From the user's own channel: book a camera-box live with a cover, a name, a time and a box. */
    @Test
    public void bookACameraBoxLive() throws Exception {
        // the user's own channel is a broadcaster's (the stand-in's channel data says is_bz 0: a fan)
        String channelData = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/live.app-host.example/live-api_3_2_4-live_index.json")), "UTF-8");
        // String.replace needs the exact `"is_bz": 0` spacing of the file; any other spacing
        // leaves the channel a fan's and the camera icon never shows.
        AppDriver.server().override("live-api_3_2_4-live_index", channelData.replace("\"is_bz\": 0", "\"is_bz\": 1"));
        MainActivity main = liveTab(ownPhoneLive());
        // Tapping the broadcaster's name in the list opens that channel's page.
        tap(main, "星光练习室");
        BroaderInfoActivity channel = AppDriver.waitForActivity(main, BroaderInfoActivity.class, 5000);
        // Checks for null first, because iv_dv may not be in the layout until the channel's data
        // has loaded.
        AppDriver.waitUntil("the channel's lives", 10000, () -> channel.findViewById(R.id.iv_dv) != null && channel.findViewById(R.id.iv_dv).isShown());
        AppDriver.click(channel.findViewById(R.id.iv_dv));
        AddLiveActivity add = AppDriver.waitForActivity(channel, AddLiveActivity.class, 5000);
        // Waits for the box list so that the box picker used below has entries.
        AppDriver.waitUntil("the boxes", 10000, () -> AppDriver.server().lastCall("bzboxlist") != null);
        AppDriver.click(add.findViewById(R.id.add_carmera_iv_bg));
        // Only the file's path travels through the picker result, so three bytes are enough for
        // the picked photo.
        File photo = File.createTempFile("cover", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // Answers the picker with a DATA list of one path, which makes the app start the crop
        // request read next.
        answer(add, Activity.RESULT_OK, new Intent().putStringArrayListExtra("DATA", picked));
        // the system's crop screen writes the cut cover where the app asked
        ShadowActivity.IntentForResult crop = shadowOf(add).peekNextStartedActivityForResult();
        // Writes the cropped cover to the path of the "output" Uri the app gave the crop intent,
        // so the app then finds a file to upload there.
        Files.write(Paths.get(((android.net.Uri) crop.intent.getParcelableExtra("output")).getPath()), new byte[]{4, 5, 6});
        // The crop answers RESULT_OK with no data, because the app reads the cover from its own
        // output path.
        answer(add, Activity.RESULT_OK, null);
        ((EditText) add.findViewById(R.id.add_carmera_et_name)).setText("周末摄像机直播");
        // A touch down on the start-time field opens the date dialog; its positive button accepts
        // the time it offers.
        add.findViewById(R.id.add_carmera_et_start_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppDriver.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The box field opens a wheel, and its confirm button takes the entry it shows, BOX0001 in
        // the request below.
        AppDriver.click(add.findViewById(R.id.add_carmera_et_num));
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_wheel_sure));
        AppDriver.click(add.findViewById(R.id.add_willbe_bt_start));
        // The imgurl must be the address the upload answered with, which proves the cropped cover
        // was uploaded before the booking was sent.
        Map<String, String> sent = awaitCall("live-anchor_3_2_4-live_add");
        assertEquals("周末摄像机直播", sent.get("title"));
        assertEquals("BOX0001", sent.get("uniquecode"));
        assertEquals("http://app.example/img/live_cover_upload.jpg", sent.get("imgurl"));
        AddliveResultActivity result = AppDriver.waitForActivity(add, AddliveResultActivity.class, 5000);
        assertTrue(shows(result, "周末摄像机直播"));
    }

    /** A gift that costs more than the user has opens the coin purchase; unpaid, then paid. */
    @Test
    public void buyCoinsWhenAGiftCostsMore() {
        LiveRoomActivity room = room();
        LiveGiftActivity gifts = openGifts(room);
        // Gift 3 needs 1314 coins, more than the balance, so sending it opens the purchase screen.
        shown(gifts, GridView.class).performItemClick(null, 3, 3);
        AppDriver.click(gifts.findViewById(R.id.btn_send));
        LivePurchaseActivity buy = AppDriver.waitForActivity(gifts, LivePurchaseActivity.class, 5000);
        AppDriver.waitUntil("the offers", 10000, () -> shows(buy, "粉币不足，需要 1314 粉币，请先充值") && shows(buy, "6元"));
        // Until setAnswerPaid(true) is called, the payment answers unpaid, which gives the toast
        // checked next.
        AppDriver.click(buy.findViewById(R.id.btn_alipay));
        AppDriver.waitUntil("the unpaid answer", 10000, () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The order was opened for live 1001, the room the purchase started from.
        assertEquals("1001", AppDriver.server().lastCall("order_init").params.get("liveid"));
        PaymentStandIn.setAnswerPaid(true);
        AppDriver.click(buy.findViewById(R.id.btn_alipay));
        AppDriver.waitUntil("the paid answer", 10000, buy::isFinishing);
        // After the paid answer, the screen finishes and its bill label shows the balance as
        // topped up.
        assertEquals("粉币余额：1280", ((TextView) buy.findViewById(R.id.tv_bill)).getText().toString());
    }

    // ---- the user's steps

    private static MainActivity liveTab(String... homepage) {
        // The live tab needs a logged-in user, so login comes right after the app opens.
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        // The optional homepage answer must be in place before the tab is selected, because
        // selecting it sends the request.
        if (homepage.length > 0) {
            AppDriver.server().override("live_homepage", homepage[0]);
        }
        // Index 2 is the live tab in MainActivity.
        main.selectTab(2);
        // Both a camera live and a phone live must be on screen for the list to count as loaded.
        AppDriver.waitUntil("the live list", 15000, () -> shows(main, "周末音乐分享会") && shows(main, "练习室日常手机直播"));
        return main;
    }

    /**
     * Opens the first camera live's room (live 1001) from the live tab and returns it once it is
     * ready for chat and gifts.
     */
    private static LiveRoomActivity room() {
        MainActivity main = liveTab();
        tap(main, "周末音乐分享会");
        LiveRoomActivity room = AppDriver.waitForActivity(main, LiveRoomActivity.class, 5000);
        // Waits for both the chat join and the goods list request, because the gift and rank steps
        // need both in place.
        AppDriver.waitUntil("the room", 15000, () -> joined("1001") && AppDriver.server().lastCall("live_new_goodslist_1001") != null);
        AppDriver.idle(300);
        return room;
    }

    private static LiveGiftActivity openGifts(LiveRoomActivity room) {
        AppDriver.click(room.findViewById(R.id.btn_gift));
        return AppDriver.waitForActivity(room, LiveGiftActivity.class, 5000);
    }

    /** The list of the live tab with the second live turned into the user's own booked phone live. */
    private static String ownPhoneLive() {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/zhibo.app.example/live_homepage_*.html.json")),
                    StandardCharsets.UTF_8);
            // Changes the second live's ids from 2002 and u2002 to 10086 and u10086. It then
            // switches that entry's status from "2" to "1", finding the entry by its image line,
            // so the file's exact whitespace and newline must match.
            return json.replace("\"2002\"", "\"10086\"").replace("\"u2002\"", "\"u10086\"")
                    .replace("\"status\": \"2\",\n    \"image\": \"http://app.example/img/live_phone.jpg\"",
                            "\"status\": \"1\",\n    \"image\": \"http://app.example/img/live_phone.jpg\"");
        } catch (java.io.IOException e) {
            // An unreadable file fails the test at once, not as a missing list later on.
            throw new IllegalStateException(e);
        }
    }

    private static boolean joined(String room) {
        // Only the latest join counts: after the app joins a second room, this returns false for
        // the first.
        StubServer.Call join = AppDriver.server().lastCall(CHAT + "1");
        return join != null && room.equals(join.params.get("room_id"));
    }

    /**
     * Waits up to ten seconds for a call whose key matches part, then returns the params of the
     * latest such call.
     */
    private static Map<String, String> awaitCall(String part) {
        AppDriver.waitUntil(part, 10000, () -> AppDriver.server().lastCall(part) != null);
        return AppDriver.server().lastCall(part).params;
    }

    /** The answer of a screen started for a result (another screen or the system's), as Android hands it back. */
    private static void answer(Activity caller, int resultCode, Intent data) {
        // Takes the oldest request still waiting for a result and delivers this answer against its
        // intent, so answers must come in the order the requests were made.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, resultCode, data);
        AppDriver.idle(100);
    }

    private static void returnResult(Activity caller, Activity finished) {
        // A result is only there to hand back once the finished screen has called finish.
        assertTrue(finished.isFinishing());
        answer(caller, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.finish(finished);
    }

    // ---- what the user sees

    static boolean shows(Activity activity, String text) {
        // Matches whole texts only, so a label that merely contains the text does not count.
        return AppDriver.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Taps the row or button that shows the text. */
    static void tap(Activity activity, String text) {
        // Uses the first shown TextView whose whole text matches, in depth-first order.
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
                // Climbs from the text to the nearest ancestor with a click listener, such as the
                // list row that holds the label.
                while (!v.hasOnClickListeners()) {
                    v = (View) v.getParent();
                }
                AppDriver.click(v);
                return;
            }
        }
        // Fails the test if no shown TextView matches the text.
        throw new AssertionError("nothing shows " + text);
    }

    /**
     * Returns the first shown view of the type in depth-first order, which on these screens is the
     * visible grid.
     */
    static <T extends View> T shown(Activity activity, Class<T> type) {
        for (View v : views(activity.getWindow().getDecorView())) {
            if (type.isInstance(v) && v.isShown()) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }

    /**
     * Returns the first shown view with the id; views on hidden pages are skipped.
     */
    static View shownWithId(Activity activity, int id) {
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        throw new AssertionError("no view " + id + " shows");
    }

    /**
     * Lists the root and then each child's subtree in child order (pre-order), so the helpers
     * above find the outermost, earliest view first.
     */
    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }
}
