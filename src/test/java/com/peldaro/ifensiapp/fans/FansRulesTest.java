/*
 * Drives the club screens through Robolectric against a stubbed server, checking an event's
 * sign-up window and coin charge, the floor grab's gating and charge, the joining of a club, and
 * the album's rows. Each test rewrites a server answer, through event or a direct override built
 * by Taps.data, then opens or reloads a screen through Taps and checks toasts, dialogs, started
 * screens and recorded requests. An override must be set before the open or refresh that should
 * read it. refresh keeps the same event screen and its views, so later checks on signUp see the
 * label change in place.
 */
package com.peldaro.ifensiapp.fans;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.fans.CommentListActivity;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.ui.fans.FansAlbumActivity;
import com.peldaro.ifensiapp.ui.fans.FansJoinEventActivity;
import com.peldaro.ifensiapp.ui.fans.FansNormalEventDetailActivity;
import com.peldaro.ifensiapp.ui.fans.FansRobEventDetailActivity;
import com.peldaro.ifensiapp.ui.fans.IDoActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the club jobs rest on: an event's sign-up dates and limits, the floor grab and its coins, a club's join state. */
public class FansRulesTest extends AppTest {

    /**
     * Server paths whose answers the tests replace, each also naming its data file once ".json" is
     * appended; EVENT is read by the normal event detail, ROB_EVENT by the floor-grab detail.
     */
    private static final String EVENT = "mob.app.example/activity-api_3_2_4-get_activity_one";
    private static final String ROB_EVENT = "mob.app.sample.example/activity-api_3_2_4-get_activity_one";
    /**
     * Epoch seconds taken once at class load, so NOW + DAY, with DAY = 86400, puts a window edge
     * one day after the test run starts.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    private static final long DAY = 86400;

    /** Before its window the sign-up only hints, after it it's closed; ended, joined and knights-only events show so. */
    @Test
    public void theSignUpFollowsItsWindowAndTheEventsState() {
        // A window opening tomorrow: the button already shows the sign-up label, but a tap only
        // toasts and starts no screen.
        event("报名未开始", "day", "报名中", "roleid", 1, "apply_stime", NOW + DAY, "apply_etime", NOW + 2 * DAY);
        FansNormalEventDetailActivity event = openNormalEvent("报名未开始");
        View signUp = event.findViewById(R.id.tv_event_detail_nums);
        Taps.shows(event, "我要报名");
        AppDriver.click(signUp);
        assertEquals("还未到报名时间", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.followStarted(event));

        // Each call rewrites the answer from the data file afresh, so a field not passed here or
        // below falls back to the file's own value.
        refresh(event, "报名已截止", "day", "报名中", "roleid", 1, "apply_stime", NOW - 2 * DAY, "apply_etime", NOW - DAY);
        Taps.shows(event, "报名结束");
        AppDriver.click(signUp);
        assertNull(AppDriver.followStarted(event));

        // With zeroed apply times and an ended state, role 1 sees the ended label; role 3 sees the
        // count of sign-ups instead; isjoin 1 shows the joined label; and scope 2 hides the button
        // from role 1.
        refresh(event, "活动已结束", "day", "已结束", "roleid", 1, "apply_stime", 0, "apply_etime", 0);
        Taps.shows(event, "已结束");
        refresh(event, "团长看结束的活动", "day", "已结束", "roleid", 3);
        Taps.shows(event, "86人报名");
        refresh(event, "已报名的活动", "day", "报名中", "roleid", 1, "isjoin", 1);
        Taps.shows(event, "已报名");
        refresh(event, "骑士专属活动", "day", "报名中", "roleid", 1, "scope", 2);
        assertFalse(signUp.isShown());
    }

    /** An event without a sign-up window is joined at once: free, for its coins once confirmed, or not at all without them. */
    @Test
    public void joiningCostsTheEventsCoinsOnlyWhenTheUserHasThem() {
        // 600 coins and no window: confirming the shortage dialog opens a WebViewActivity, and no
        // join request is sent.
        event("六百粉币的活动", "day", "报名中", "roleid", 1, "apply_stime", 0, "apply_etime", 0, "fensicoin", 600);
        FansNormalEventDetailActivity event = openNormalEvent("六百粉币的活动");
        Taps.shows(event, "我要参加");
        AppDriver.click(event.findViewById(R.id.tv_event_detail_nums));
        AppDriver.click(Taps.dialogShowing("您的粉币不足哦").findViewById(R.id.btn_hint_sure));
        assertTrue(AppDriver.followStarted(event) instanceof WebViewActivity);
        assertNull(AppDriver.server().lastCall("jion_activity_add"));

        refresh(event, "免费活动", "day", "报名中", "roleid", 1, "apply_stime", 0, "apply_etime", 0, "fensicoin", 0);
        AppDriver.click(event.findViewById(R.id.tv_event_detail_nums));
        // The answer is swapped before the free join is confirmed, so the reload after the join
        // brings the 20-coin event, which the later shows check waits for.
        event("二十粉币的活动", "day", "报名中", "roleid", 1, "apply_stime", 0, "apply_etime", 0, "fensicoin", 20);
        AppDriver.click(Taps.dialogShowing("一起来耍？").findViewById(R.id.tv_ok));
        assertEquals("小粉丝", Taps.sent("jion_activity_add").get("nick"));
        assertNotNull("the member's phone and email go over HTTPS", Taps.sent("jion_activity_add").get("(https)"));

        Taps.shows(event, "二十粉币的活动");
        // Cleared so that Taps.sent waits for the 20-coin join's own request instead of returning
        // the free one.
        AppDriver.server().clearCalls();
        AppDriver.click(event.findViewById(R.id.tv_event_detail_nums));
        // Swapped again before the payment is confirmed: the reload after paying brings an event
        // whose window is open, which shows the sign-up label and opens the form.
        event("可报名的活动", "day", "报名中", "roleid", 1, "apply_stime", NOW - DAY, "apply_etime", NOW + DAY, "fensicoin", 600);
        AppDriver.click(Taps.dialogShowing("参与活动将消耗20粉币").findViewById(R.id.btn_hint_sure));
        assertEquals("401", Taps.sent("jion_activity_add").get("activityid"));
        Taps.dialogShowing("您成功获取参与活动资格，剩余500粉币").dismiss();

        Taps.shows(event, "可报名的活动", "我要报名");
        // A 7-digit phone is refused with a toast; an 11-digit one reaches the coin check, which
        // finds too few coins for 600 after 500 were left, and the form stays open.
        FansJoinEventActivity form = (FansJoinEventActivity) Taps.tap(event, event.findViewById(R.id.tv_event_detail_nums));
        Taps.type(form, R.id.et_sex, "女");
        Taps.type(form, R.id.et_phone, "1390000");
        AppDriver.click(form.findViewById(R.id.btn_join));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        Taps.type(form, R.id.et_phone, "13900000000");
        AppDriver.click(form.findViewById(R.id.btn_join));
        Taps.dialogShowing("您的粉币不足哦");
        assertFalse(form.isFinishing());
    }

    /** A floor is grabbed only once the event runs, by those it is open to, after its coins are paid once. */
    @Test
    public void theFloorGrabOpensWithTheEventAndChargesItsCoinsOnce() {
        // Not started yet: the grab button toasts and starts nothing.
        AppDriver.server().override(ROB_EVENT, Taps.data(ROB_EVENT + ".json", "day", "未开始"));
        FansActivity club = Taps.openMyClub();
        FansRobEventDetailActivity event = openRobEvent(club);
        AppDriver.click(event.findViewById(R.id.btn_me_rob));
        assertEquals("活动还未开始", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.followStarted(event));

        // Each variant finishes the detail and reopens it from the same club, so openRobEvent
        // reads the answer overridden just before.
        AppDriver.finish(event);
        AppDriver.server().override(ROB_EVENT, Taps.data(ROB_EVENT + ".json", "day", "已结束"));
        event = openRobEvent(club);
        assertFalse(event.findViewById(R.id.btn_me_rob).isShown());
        assertTrue(event.findViewById(R.id.btn_me_write).isShown());

        AppDriver.finish(event);
        // Scope 2 with role 1: the grab still opens a screen, but one without the comment box.
        AppDriver.server().override(ROB_EVENT, Taps.data(ROB_EVENT + ".json", "scope", 2, "roleid", 1));
        event = openRobEvent(club);
        Activity readOnly = Taps.tap(event, event.findViewById(R.id.btn_me_rob));
        assertFalse(readOnly.findViewById(R.id.ll_event_comment).isShown());
        AppDriver.finish(readOnly);

        AppDriver.finish(event);
        // Touching the comment box first checks the coins; 600 is more than the user holds.
        AppDriver.server().override(ROB_EVENT, Taps.data(ROB_EVENT + ".json", "fensicoin", 600));
        event = openRobEvent(club);
        CommentListActivity floors = (CommentListActivity) Taps.tap(event, event.findViewById(R.id.btn_me_rob));
        Taps.shows(floors, "新歌好听");
        Taps.touch(floors.findViewById(R.id.et_comment_list));
        Taps.dialogShowing("您的粉币不足哦").dismiss();
        AppDriver.finish(floors);

        AppDriver.finish(event);
        AppDriver.server().override(ROB_EVENT, Taps.data(ROB_EVENT + ".json", "fensicoin", 10));
        // The charge path answers result 0 with an error message: that message is toasted, and a
        // second touch asks for the 10 coins again, so a failed charge leaves the floor unpaid.
        AppDriver.server().override("fb_except", "{\"result\":0,\"errmsg\":\"扣费失败，请稍后再试\"}");
        event = openRobEvent(club);
        floors = (CommentListActivity) Taps.tap(event, event.findViewById(R.id.btn_me_rob));
        Taps.shows(floors, "新歌好听");
        Taps.touch(floors.findViewById(R.id.et_comment_list));
        AppDriver.click(Taps.dialogShowing("参与活动将消耗10粉币").findViewById(R.id.btn_hint_sure));
        AppDriver.waitUntil("the refusal", 5000, () -> "扣费失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        Taps.touch(floors.findViewById(R.id.et_comment_list));
        Taps.dialogShowing("参与活动将消耗10粉币").dismiss();

        AppDriver.finish(floors);
        // With isjoin 1 in the floor list's answer, touching the comment box opens no dialog: the
        // latest dialog is the same object before and after.
        AppDriver.server().override("comment.api.example/comment-api_3_2_4-commentlist",
                Taps.data("comment.api.example/comment-api_3_2_4-commentlist.json", "isjoin", 1));
        floors = (CommentListActivity) Taps.tap(event, event.findViewById(R.id.btn_me_rob));
        Taps.shows(floors, "新歌好听");
        Dialog before = Taps.dialog();
        Taps.touch(floors.findViewById(R.id.et_comment_list));
        assertSame(before, Taps.dialog());
    }

    /** A club not joined offers joining, refuses signing in and posting, and sends its events' sign-ups to joining first. */
    @Test
    public void aClubNotJoinedAsksToJoinFirst() {
        // Not joined: the add icon shows, the manage entry doesn't, signing in only toasts, and
        // neither the topic nor the event tab offers the write button.
        FansActivity club = Taps.openClubNotJoined();
        Taps.shows(club, "夏日晚风团");
        assertTrue(club.findViewById(R.id.iv_fans_add).isShown());
        assertFalse(club.findViewById(R.id.tv_fans_manage).isShown());
        AppDriver.click(club.findViewById(R.id.ib_fans_sign));
        assertEquals("加入粉团后才能签到哦", ShadowToast.getTextOfLatestToast());
        AppDriver.click(club.findViewById(R.id.rb_topic));
        assertFalse(club.findViewById(R.id.iv_fans_write).isShown());

        event("周末线下应援聚会", "check", 0, "roleid", 1, "day", "报名中", "apply_stime", 0, "apply_etime", 0);
        AppDriver.click(club.findViewById(R.id.rb_event));
        assertFalse(club.findViewById(R.id.iv_fans_write).isShown());
        Taps.shows(club, "周末线下应援聚会");
        FansNormalEventDetailActivity event = (FansNormalEventDetailActivity) Taps.tap(club, club.findViewById(R.id.riv_event_item_logo));
        Taps.shows(event, "我要参加");
        AppDriver.click(event.findViewById(R.id.tv_event_detail_nums));
        IDoActivity join = (IDoActivity) Taps.tap(event,
                Taps.dialogShowing("加入粉团后才能参加活动哦").findViewById(R.id.btn_hint_sure));
        // The club's answer is replaced, without the check 0 that openClubNotJoined set, before
        // the join is confirmed; the club screen then has to hide its add icon within 5 seconds
        // and show the write button on topics.
        AppDriver.server().override("get_groupinfo",
                Taps.data("mob.app.fanhub.example/fansorg-api_3_2_4-get_groupinfo.json", "id", 105, "administer", 0));
        AppDriver.click(join.findViewById(R.id.iv_ido_sure));
        assertEquals("105", Taps.sent("add_fans").get("groupid"));
        AppDriver.waitUntil("the club joined", 5000, () -> !club.findViewById(R.id.iv_fans_add).isShown());
        AppDriver.click(club.findViewById(R.id.rb_topic));
        assertTrue(club.findViewById(R.id.iv_fans_write).isShown());
    }

    /** The album screen shows the row of each album type the server counts, and no other. */
    @Test
    public void theAlbumShowsOnlyTheRowsOfTheTypesCounted() {
        // One album type, 0, counted 96: its row and count show, and the row of the type not
        // listed stays hidden.
        AppDriver.server().override("albumnums",
                "{\"result\":1,\"data\":[{\"id\":\"701\",\"type\":\"0\",\"nums\":\"96\",\"thumb\":\"\"}]}");
        FansActivity club = Taps.openMyClub();
        FansAlbumActivity albums = (FansAlbumActivity) Taps.tap(club, club.findViewById(R.id.rl_fans_pic));
        Taps.shows(albums, "96张");
        assertTrue(albums.findViewById(R.id.rl_tuannei).isShown());
        assertFalse(albums.findViewById(R.id.rl_dujia).isShown());
    }

    /** The server's answer for the normal event: its title (to tell answers apart) and other fields. */
    private static void event(String title, Object... fields) {
        // Prepends the title pair to the name/value pairs: event("x", "day", "已结束") becomes
        // {"title", "x", "day", "已结束"}, and Taps.data replaces the first occurrence of each name
        // in the file, failing if the name is absent.
        Object[] all = new Object[fields.length + 2];
        all[0] = "title";
        all[1] = title;
        System.arraycopy(fields, 0, all, 2, fields.length);
        AppDriver.server().override(EVENT, Taps.data(EVENT + ".json", all));
    }

    /**
     * Opens the led club anew each time, switches to events and taps the first view with the
     * item-logo id; waiting for the title tells this answer apart from any earlier one.
     */
    private static FansNormalEventDetailActivity openNormalEvent(String title) {
        FansActivity club = Taps.openMyClub();
        AppDriver.click(club.findViewById(R.id.rb_event));
        Taps.shows(club, "周末线下应援聚会");
        Activity event = Taps.tap(club, club.findViewById(R.id.riv_event_item_logo));
        Taps.shows(event, title);
        return (FansNormalEventDetailActivity) event;
    }
    /**
     * Reuses the given club screen; the event row is found by its text and tapped as a finger
     * would, via its own or the list's listener.
     */
    private static FansRobEventDetailActivity openRobEvent(FansActivity club) {
        AppDriver.click(club.findViewById(R.id.rb_event));
        Taps.shows(club, "新歌发布抢楼福利");
        Taps.tapRow(Taps.row(club.getWindow().getDecorView(), "新歌发布抢楼福利"));
        FansRobEventDetailActivity event = (FansRobEventDetailActivity) Taps.next(club);
        Taps.shows(event, "福利奖品：签名海报一张");
        return event;
    }

    /** The server's event changes, and the user pulls the detail down (to its top, then further) to see it again. */
    private static void refresh(Activity event, String title, Object... fields) {
        // Calls are cleared so the loop below can tell whether a new fetch of the event was made.
        event(title, fields);
        AppDriver.server().clearCalls();
        PullToRefreshListView list = (PullToRefreshListView) event.findViewById(R.id.ptr_listview);
        // A pull made while a refresh is still running would not start another one, so the earlier
        // refresh must end first (10 s at most).
        AppDriver.waitUntil("the last refresh done", 10000, () -> !list.isRefreshing());
        // Up to three pulls, stopping as soon as the event is fetched: each pull presses at y 10,
        // drags to y 600, lifts there, and idles 200 ms for the fetch to start.
        for (int pull = 0; pull < 3 && AppDriver.server().lastCall("get_activity_one") == null; pull++) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 600, 0));
            AppDriver.idle(200);
        }
        Taps.shows(event, title);
    }
}
