/*
 * Checks the rules that the reader tasks rely on: how ItemOpenContext maps push, banner and item
 * types to screens and extras, how a rank vote is gated by login and coin balance, and how comment
 * pages are requested by minid. The router test calls the router directly with the application
 * context and pops each launched intent from Robolectric's started-activity queue. The other two
 * tests drive real screens through AppDriver and NewsJobsTest's view helpers, and change the
 * server's answers with override and clearOverrides between steps.
 */
package com.peldaro.ifensiapp.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.campaign.fans.FansActActivity;
import com.peldaro.ifensiapp.ui.cartoon.CartoonDirectoryActivity;
import com.peldaro.ifensiapp.ui.fans.DiscoverActivity;
import com.peldaro.ifensiapp.ui.fans.FansTopicDetailActivity;
import com.peldaro.ifensiapp.ui.focus.CommonNewsActivity;
import com.peldaro.ifensiapp.ui.focus.ImgActivity;
import com.peldaro.ifensiapp.ui.focus.StarNewsActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveWatchActivity;
import com.peldaro.ifensiapp.ui.news.CommentActivity;
import com.peldaro.ifensiapp.ui.news.GalleryNewsDetailActivity;
import com.peldaro.ifensiapp.ui.news.ImgNewsDetailActivity;
import com.peldaro.ifensiapp.ui.news.VideoNewsDetailActivity;
import com.peldaro.ifensiapp.ui.user.UserPageActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.RechargeWebViewActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.peldaro.ifensiapp.news.NewsJobsTest.find;
import static com.peldaro.ifensiapp.news.NewsJobsTest.inRow;
import static com.peldaro.ifensiapp.news.NewsJobsTest.tap;
import static com.peldaro.ifensiapp.news.NewsJobsTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the reader's jobs rest on: the router's screen by type, the vote's coin check, comment paging. */
public class NewsRulesTest extends AppTest {

    /** Each push/banner type opens its screen with its id under the screen's own key; unknown types and missing ids open nothing. */
    @Test
    public void theRouterPicksTheScreenByType() {
        Context app = RuntimeEnvironment.getApplication();
        ItemOpenContext router = new ItemOpenContext();
        // Each row holds a push type, the screen it must open, and the extra key that must carry
        // the id, or null where the id is not checked.
        Object[][] pushTypes = {
                {1, FansTopicDetailActivity.class, "huatiid"}, {2, DiscoverActivity.class, null},
                {3, CartoonDirectoryActivity.class, "cartoon_id"}, {4, ImgNewsDetailActivity.class, "intent_id"},
                {5, LiveRoomActivity.class, "liveid"}, {6, StarNewsActivity.class, "starid"},
                {7, VideoNewsDetailActivity.class, "intent_id"}, {8, GalleryNewsDetailActivity.class, "intent_id"},
                {9, PhoneLiveWatchActivity.class, "liveid"}, {10, FansActActivity.class, "activityid"},
                {11, UserPageActivity.class, "unique_id"}, {12, WebViewActivity.class, "URL"},
                {100, MainActivity.class, null}};
        for (Object[] row : pushTypes) {
            // Every type is opened with the id 77, which the loop then expects under that row's
            // key.
            router.intentByPushType(app, (Integer) row[0], "77", null, 0);
            // getNextStartedActivity removes the intent it returns, so each call reads only what
            // the last router call started.
            Intent intent = started();
            assertEquals("type " + row[0], ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals("type " + row[0], "77", intent.getStringExtra((String) row[2]));
            }
        }
        router.intentByPushType(app, 39, "77", null, 0);
        router.intentByPushType(app, 4, "", null, 0);
        router.intentToUserPage(app, "");
        // This single null check covers all three calls above: an unknown type 39, an empty id and
        // an empty user id, since any one of them starting a screen would leave an intent queued.
        assertNull(started());

        // Gson's fromJson reads these single-quoted, unquoted-key strings leniently; item types
        // differ from push types, so type 4 opens ImgActivity here rather than the detail screen
        // that push type 4 opens.
        router.openContext(app, item("{articleid:'9',type_id:'4'}"));
        assertEquals(ImgActivity.class.getName(), started().getComponent().getClassName());
        // For item type 6, the linkid, not the articleid, becomes the liveid extra.
        router.openContext(app, item("{articleid:'9',type_id:'6',linkid:'55'}"));
        assertEquals("55", started().getStringExtra("liveid"));
        router.openContext(app, item("{articleid:'9',type_id:'8'}"));
        Intent video = started();
        assertEquals(CommonNewsActivity.class.getName(), video.getComponent().getClassName());
        // Item type 8 reuses the common news screen, marked as a video by isVideo 1.
        assertEquals(1, video.getIntExtra("isVideo", 0));
        router.openContext(app, item("{articleid:'9',type_id:'11'}"));
        // Type 11 passes the type itself on as typeid.
        assertEquals(11, started().getIntExtra("typeid", 0));
        router.openContext(app, item("{articleid:'',type_id:'1'}"));
        // An empty articleid opens nothing, as an empty id does for push types.
        assertNull(started());

        // The Relatives overload takes an extra int argument; type_id 3 opens ImgActivity through
        // it.
        router.openContext(app, new Gson().fromJson("{articleid:'9',type_id:'3'}", JsonNewsCommon.Relatives.class), 1);
        assertEquals(ImgActivity.class.getName(), started().getComponent().getClassName());
    }

    /** A vote needs a login, then at least one coin (else recharge is offered); a refused vote shows the server's word. */
    @Test
    public void aVoteNeedsALoginAndACoin() {
        MainActivity main = AppDriver.openApp();
        main.selectTab(3);
        AppDriver.click(inRow(waitForText(main, "林一"), R.id.iv_hit_one));
        // Without a login, the vote tap leads to the login screen before any balance is checked.
        assertTrue(AppDriver.followStarted(main) instanceof LoginActivity);

        // The zero balance is set up before logging in, so the balance fetched after login is 0.
        AppDriver.server().override("Fb/coin_record", "{\"result\":1,\"data\":{\"fensicoin\":\"0\",\"record_list\":[]}}");
        AppDriver.logIn();
        main.selectTab(0);
        // Leaving the rank tab and returning is what the test relies on to make the tab fetch the
        // balance again.
        main.selectTab(3);
        AppDriver.waitUntil("the coin balance", 10000, () -> "0".equals(UserInfo.getInstance().getBill()));
        AppDriver.click(inRow(waitForText(main, "林一"), R.id.iv_hit_one));
        Dialog recharge = ShadowDialog.getLatestDialog();
        // With 0 coins the tap shows a dialog, and its recharge option is tapped instead of
        // sending a vote.
        tap(main, find(recharge.getWindow().getDecorView(), "充值"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RechargeWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only a non-empty recharge address is required; its value is not checked.
        assertFalse(page.getStringExtra("WEB_URL").isEmpty());
        // No vote request may go out while the balance is 0.
        assertNull(AppDriver.server().lastCall("Rank/add_heart"));

        AppDriver.server().override("Fb/coin_record", "{\"result\":1,\"data\":{\"fensicoin\":\"1\",\"record_list\":[]}}");
        // A result of 0 is a refusal, and its msg is expected to appear as the toast.
        AppDriver.server().override("Rank/add_heart", "{\"result\":0,\"msg\":\"今日打榜次数已用完\"}");
        main.selectTab(0);
        main.selectTab(3);
        AppDriver.waitUntil("the coin balance", 10000, () -> "1".equals(UserInfo.getInstance().getBill()));
        AppDriver.click(inRow(waitForText(main, "林一"), R.id.iv_hit_one));
        AppDriver.waitUntil("the refusal", 10000, () -> "今日打榜次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        // The heart total stays at 98000 after the refusal, where an accepted vote in NewsJobsTest
        // shows 98001.
        assertEquals("98000", ((TextView) inRow(find(main.getWindow().getDecorView(), "林一"), R.id.tv_heart_one)).getText().toString());
    }

    /** Comments page by the last shown id: more are appended, a refresh starts over; a refused page keeps the list. */
    @Test
    public void commentsPageByTheLastShownId() {
        // Called only for its effect, before the screen is launched and sends its first request.
        AppDriver.server();
        CommentActivity comments = AppDriver.launch(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("intent_id", "1001"));
        waitForText(comments, "坐等预告片");
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.rv_comment);
        // The first page is requested with an empty minid.
        assertEquals("", AppDriver.server().lastCall("Comment/commentlist").params.get("text:minid"));
        View refresh = comments.findViewById(R.id.srl_comment);

        list.scrollToPosition(2);
        AppDriver.idle(100);
        // After scrolling to the last of the three rows, dragging up from 300 to 50 asks for the
        // next page.
        swipe(refresh, 300, 50);
        // Six rows means three more were appended to the first three, not swapped in for them.
        AppDriver.waitUntil("the next page", 10000, () -> list.getAdapter().getItemCount() == 6);
        // The next page is requested after 503, the id of the last comment shown.
        assertEquals("503", AppDriver.server().lastCall("Comment/commentlist").params.get("text:minid"));

        AppDriver.server().override("Comment/commentlist", "{\"result\":0,\"msg\":\"评论加载失败\"}");
        list.scrollToPosition(5);
        AppDriver.idle(100);
        swipe(refresh, 300, 50);
        AppDriver.waitUntil("the refusal", 10000, () -> "评论加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused page shows the server's msg and leaves the six rows in place.
        assertEquals(6, list.getAdapter().getItemCount());

        AppDriver.server().clearOverrides();
        list.scrollToPosition(0);
        AppDriver.idle(100);
        // Dragging down from the top, 50 to 300, refreshes; the list falls back to three rows and
        // minid is empty again.
        swipe(refresh, 50, 300);
        AppDriver.waitUntil("the first page again", 10000, () -> list.getAdapter().getItemCount() == 3);
        assertEquals("", AppDriver.server().lastCall("Comment/commentlist").params.get("text:minid"));
    }

    private static ItemNews item(String json) {
        return new Gson().fromJson(json, ItemNews.class);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger drawn over the view from one height to another. */
    private static void swipe(View view, float fromY, float toY) {
        // Down, move and up share one x of 100 and one down time, with event times 50 and 100
        // later, which forms a single gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idling runs what the gesture posted, such as the start of a load.
        AppDriver.idle(0);
    }
}
