/*
 * Checks, one screen at a time, the rules the live flows rest on: which screen a live opens, what
 * a gift costs against the user's coins, how the combo counts taps, and how socket messages are
 * split. Screens are launched directly with intents built from the data files the stub server
 * serves, not reached by navigation. Events collects what the app posts on the default EventBus,
 * and each test that uses it unregisters in finally so that no subscriber is left on the shared
 * bus. Started screens are read from Robolectric's started-activity queue, which
 * forgetStartedScreens empties first so that screens the login started are not read as results.
 */
package com.peldaro.ifensiapp.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;
import android.support.v4.view.ViewPager;
import com.peldaro.ifensiapp.adapter.RVHolder;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonParser;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.adapter.LiveAdapter;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.liveroom.AddLiveActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveGiftActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveGiftComboActivity;
import com.peldaro.ifensiapp.ui.liveroom.LivePurchaseActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveShootActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveWatchActivity;
import com.peldaro.ifensiapp.ui.liveroom.RankHintConfirmActivity;
import com.peldaro.ifensiapp.ui.liveroom.SocketService;
import com.peldaro.ifensiapp.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the live jobs rest on: the room by live type, gift cost against coins, the combo count, socket messages. */
public class LiveRulesTest extends AppTest {

    /** Events the screens post, as a subscriber of the app's bus sees them. */
    public static class Events {
        /**
         * The list is synchronized because the test thread reads it while waiting, possibly while
         * posts are still adding to it.
         */
        final List<Object> seen = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(IFEvent.LiveMessageEvent event) {
            // Chat messages are recorded as the raw message text the event carries.
            seen.add(event.getMessage());
        }

        @Subscribe
        public void on(IFEvent.LiveComboEvent event) {
            // A combo is recorded as "<type>x<combo>", so gift type 0 with 3 paid taps gives
            // "0x3".
            seen.add(event.getType() + "x" + event.getCombo());
        }
    }

    /** A camera live opens the live room; a phone live the watch screen, or for its broadcaster the booking, the shoot or the watch screen by state. */
    @Test
    public void theLiveTypePicksTheScreen() throws Exception {
        AppDriver.server();
        AppDriver.logIn();
        // live(type, status, broader): a camera live of type "1" with status "1", owned by another
        // broadcaster.
        JsonLiveBean camera = live("1", "1", "2001");
        // The type "3" phone lives cover: another broadcaster with status 2; the user's own
        // (10086) with status 1, 2 and 3; and one with no broadcaster data at all.
        List<JsonLiveBean> lives = Arrays.asList(camera, live("3", "2", "2002"), live("3", "1", "10086"),
                live("3", "2", "10086"), live("3", "3", "10086"), live("3", "2", null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument comes back as the "live_from" extra, checked as 3 below.
        LiveAdapter adapter = new LiveAdapter(host, lives, 3);
        // Empties the queue so that each read in the loop gets the screen its own click started.
        forgetStartedScreens();
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < lives.size(); i++) {
            // A fresh row for each live, bound and clicked as the list would do it.
            RVHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
            adapter.bindViewHolder(row, i);
            row.itemView.performClick();
            // A click that starts nothing leaves null, which the last case relies on.
            opened.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertEquals(LiveRoomActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals("1001", opened.get(0).getStringExtra("liveid"));
        // live_from carries the adapter's third argument, 3, through to the room.
        assertEquals(3, opened.get(0).getIntExtra("live_from", 0));
        assertEquals(PhoneLiveWatchActivity.class.getName(), opened.get(1).getComponent().getClassName());
        assertEquals(AddLiveActivity.class.getName(), opened.get(2).getComponent().getClassName());
        assertEquals("phone", opened.get(2).getStringExtra("add_type_key"));
        assertEquals(PhoneLiveShootActivity.class.getName(), opened.get(3).getComponent().getClassName());
        assertTrue(opened.get(3).getBooleanExtra("is_unfinish_live", false));
        assertEquals(PhoneLiveWatchActivity.class.getName(), opened.get(4).getComponent().getClassName());
        // A live with no broadcaster data starts nothing and only shows the toast below.
        assertNull(opened.get(5));
        assertEquals("未获取到播主数据，刷新列表重试！", ShadowToast.getTextOfLatestToast());
    }

    /** Short of coins a gift opens the purchase (type 0 closes the gift screen); enough coins send it or, long pressed, open the combo for plain gifts. */
    @Test
    public void aGiftCostsAgainstTheUsersCoins() {
        AppDriver.server();
        AppDriver.logIn();
        LiveGiftActivity gifts = gifts(1);
        forgetStartedScreens();
        // Gift 3 costs 1314, more than the balance read from the login data, so sending it must
        // open the purchase.
        select(gifts, 3);
        AppDriver.click(gifts.findViewById(R.id.btn_send));
        Intent purchase = shadowOf(gifts).getNextStartedActivity();
        assertEquals(LivePurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals(1314, purchase.getLongExtra("need", 0));
        assertEquals(2, purchase.getIntExtra("todo", 0));
        assertEquals(1, purchase.getIntExtra("type", 0));
        assertEquals("1001", purchase.getStringExtra("liveid"));
        // With type 1 the gift screen stays open under the purchase; with type 0, at the end of
        // this test, it finishes.
        assertFalse(gifts.isFinishing());

        // A long press on a gift the user cannot pay for also goes to the purchase, not to the
        // combo.
        gifts.findViewById(R.id.btn_send).performLongClick();
        assertEquals(LivePurchaseActivity.class.getName(), shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());
        select(gifts, 1);
        gifts.findViewById(R.id.btn_send).performLongClick();
        Intent combo = shadowOf(gifts).getNextStartedActivity();
        assertEquals(LiveGiftComboActivity.class.getName(), combo.getComponent().getClassName());
        // The combo screen gets the price of gift 1, 50, so it can count taps against the balance.
        assertEquals(50, combo.getLongExtra("gift_price", 0));
        ((ViewPager) gifts.findViewById(R.id.vp_gift)).setCurrentItem(2, false);
        AppDriver.idle(300);
        select(gifts, 0);
        gifts.findViewById(R.id.btn_send).performLongClick();
        // The first gift on page 2 is not a plain gift, so a long press starts no combo.
        assertNull(shadowOf(gifts).getNextStartedActivity());

        // A balance equal to the price, 1314, is enough: the gift is sent as giftid 4 and no
        // purchase opens.
        new UserInfo(gifts).setBill("1314");
        ((ViewPager) gifts.findViewById(R.id.vp_gift)).setCurrentItem(0, false);
        AppDriver.idle(300);
        select(gifts, 3);
        AppDriver.click(gifts.findViewById(R.id.btn_send));
        AppDriver.waitUntil("the gift sent", 10000, () -> AppDriver.server().lastCall("live_star_combo") != null);
        assertEquals("4", AppDriver.server().lastCall("live_star_combo").params.get("giftid"));
        assertNull(shadowOf(gifts).getNextStartedActivity());

        // Puts the balance back at 520 before opening a type 0 gift screen for the last case.
        new UserInfo(gifts).setBill("520");
        LiveGiftActivity overVideo = gifts(0);
        select(overVideo, 3);
        AppDriver.click(overVideo.findViewById(R.id.btn_send));
        assertEquals(LivePurchaseActivity.class.getName(), shadowOf(overVideo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(overVideo.isFinishing());
    }

    /** Each tap the coins pay for counts; a tap past them says so; the count goes out when the combo closes; a combo without a price counts nothing. */
    @Test
    public void theComboCountsTheTapsTheCoinsPayFor() {
        AppDriver.server();
        AppDriver.logIn();
        // With 100 coins and a price of 30, taps 1 to 3 cost 30, 60 and 90. Tap 4 would need 120,
        // so it shows the toast instead and the combo posts a count of 3.
        new UserInfo(RuntimeEnvironment.getApplication()).setBill("100");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            LiveGiftComboActivity combo = combo(30);
            for (int i = 0; i < 4; i++) {
                AppDriver.click(combo.findViewById(R.id.roundProgressBar));
            }
            assertEquals("粉币不足", ShadowToast.getTextOfLatestToast());
            AppDriver.waitUntil("the combo to close", 5000, combo::isFinishing);
            assertEquals(Collections.singletonList("0x3"), events.seen);

            LiveGiftComboActivity free = combo(0);
            AppDriver.click(free.findViewById(R.id.roundProgressBar));
            // A price of 0 is treated as bad data: the tap shows the error toast and counts
            // nothing.
            assertEquals("数据错误，清退出重试！", ShadowToast.getTextOfLatestToast());
            free.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AppDriver.waitUntil("the empty combo to close", 5000, free::isFinishing);
            // The back key closes the empty combo without posting, so the only event is still the
            // first combo's.
            assertEquals(1, events.seen.size());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** A rank grab's answer that comes after the user closed the confirm screen shows no popup on it. */
    @Test
    public void aRankAnswerAfterTheScreenClosedShowsNothing() {
        AppDriver.server();
        AppDriver.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // The confirm screen is launched directly for live 1001 with a cost of 1 coin.
        RankHintConfirmActivity hint = AppDriver.launch(RankHintConfirmActivity.class,
                new Intent(app, RankHintConfirmActivity.class).putExtra("type", 1).putExtra("need", 1L).putExtra("liveid", "1001"));
        // Remembers the latest popup so that any popup shown later would replace it.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        hint.findViewById(R.id.btn_rank_confirm).performClick();
        // Finishes the screen before the server's answer arrives, so the answer comes to a closed
        // screen.
        AppDriver.finish(hint);
        AppDriver.waitUntil("the grab at the server", 10000, () -> AppDriver.server().lastCall("coin-api_3_2_4-coin_info") != null);
        AppDriver.idle(500);
        // Still the same popup, so the late answer opened none.
        assertSame(before, shadowOf(app).getLatestPopupWindow());
    }

    /** The socket service hands on each JSON object the server sends, whether they come one a line or packed together. */
    @Test
    public void theSocketSplitsTheServersMessages() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Port 0 picks a free loopback port; the service is pointed at it both through its static
        // fields and through the bind intent.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Application app = RuntimeEnvironment.getApplication();
            SocketService.HOST = "127.0.0.1";
            SocketService.PORT = server.getLocalPort();
            Intent bind = new Intent(app, SocketService.class).putExtra("roomid", "1001")
                    .putExtra("ip", "127.0.0.1").putExtra("port", server.getLocalPort());
            // Binding starts the service, which connects to this server and joins room 1001.
            Robolectric.buildService(SocketService.class, bind).create().bind();
            try (Socket client = server.accept()) {
                OutputStream out = client.getOutputStream();
                // Two JSON objects, one per line, must arrive as two messages.
                out.write("{\"type\":\"2\",\"room_id\":\"1001\"}\n{\"type\":\"19\",\"time\":\"5\"}\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                AppDriver.waitUntil("two messages", 5000, () -> events.seen.size() == 2);
                // A third object with no newline after it must still come through, once the socket
                // closes.
                out.write("{\"type\":\"9\",\"memberid\":\"7\"}".getBytes(StandardCharsets.UTF_8));
                out.flush();
                AppDriver.waitUntil("the third message", 5000, () -> events.seen.size() == 3);
            }
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Messages are posted as their raw JSON text, in the order the server sent them.
        assertEquals(Arrays.asList("{\"type\":\"2\",\"room_id\":\"1001\"}", "{\"type\":\"19\",\"time\":\"5\"}",
                "{\"type\":\"9\",\"memberid\":\"7\"}"), events.seen);
    }

    /** A phone live without its push address says so; leaving the screen then stops the capture it never started and frees the microphone. */
    @Test
    public void aPhoneLiveWithoutPushDataClosesAndFreesTheMicrophone() throws Exception {
        AppDriver.logIn();
        JsonLiveBean live = live("3", "1", "10086");
        // An empty push address makes the shoot screen refuse to start the live.
        live.suikamaddress = "";
        PhoneLiveShootActivity shoot = AppDriver.launch(PhoneLiveShootActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneLiveShootActivity.class).putExtra("data", live));
        assertEquals("直播数据异常，请退出重试！", ShadowToast.getTextOfLatestToast());
        AppDriver.finish(shoot);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone(shoot).getState());
    }

    /**
     * Reaches the recorder through the private fields mSCSurfaceView, audioCapture and recorder.
     * LiveJobsTest uses this too, so renaming any of these fields breaks both tests.
     */
    static AudioRecord microphone(PhoneLiveShootActivity shoot) {
        Object capture = ReflectionHelpers.getField(ReflectionHelpers.getField(shoot, "mSCSurfaceView"), "audioCapture");
        return ReflectionHelpers.getField(capture, "recorder");
    }

    // ---- screens opened as the live room opens them, with the server stand-in's data

    private static JsonLiveBean live(String type, String status, String broader) throws Exception {
        // Parses the "data" object of the live info file into a fresh bean on each call, so the
        // changes below do not carry over to the next call.
        JsonLiveBean live = GsonUtils.jsonToBean(new JsonParser().parse(data("stream.host.example/api_live_info_*.json"))
                .getAsJsonObject().get("data").toString(), JsonLiveBean.class);
        live.type = type;
        live.status = status;
        // A null broadcaster drops bz_info entirely; otherwise only its memberid is set.
        if (broader == null) {
            live.bz_info = null;
        } else {
            live.bz_info.memberid = broader;
        }
        return live;
    }

    private static LiveGiftActivity gifts(int type) {
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveGiftActivity.class)
                    .putExtra("data", live("1", "2", "2001")).putExtra("type", type)
                    .putExtra("gift", data("stream.host.example/live_new_goodslist_*.html.json"));
            LiveGiftActivity gifts = AppDriver.launch(LiveGiftActivity.class, intent);
            AppDriver.idle(300);
            return gifts;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a gift on the page the gift pager shows. */
    private static void select(LiveGiftActivity gifts, int position) {
        ViewPager pager = (ViewPager) gifts.findViewById(R.id.vp_gift);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                ((GridView) pager.getChildAt(i)).performItemClick(null, position, position);
            }
        }
        AppDriver.idle(100);
    }

    private static void forgetStartedScreens() {
        // Reads the queue until it is empty; the loop body has nothing to do.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the login started
        }
    }

    private static LiveGiftComboActivity combo(long price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveGiftComboActivity.class)
                .putExtra("gift_type", 0).putExtra("gift_price", price);
        return AppDriver.launch(LiveGiftComboActivity.class, intent);
    }

    private static String data(String file) throws Exception {
        // The path is relative to the working directory, under stubs/server/data.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8);
    }
}
