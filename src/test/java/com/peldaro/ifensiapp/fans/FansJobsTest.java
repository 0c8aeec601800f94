/*
 * Drives the fans area end to end through the Taps and AppDriver helpers: it opens a club, taps
 * through its screens, types into forms and confirms dialogs. It then reads back the parameters
 * the server received via Taps.sent, keyed by request name or host and path. Screens are reached
 * only by taps, and Taps.tap or Taps.next returns the started activity for the next steps. Screens
 * finished with AppDriver.finish are closed before the test taps on the one beneath, so each
 * test's order of steps is significant.
 */
package com.peldaro.ifensiapp.fans;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.fans.AlbumListActivity;
import com.peldaro.ifensiapp.ui.fans.AlbumPagerActivity;
import com.peldaro.ifensiapp.ui.fans.BuiltActivity;
import com.peldaro.ifensiapp.ui.fans.CommentListActivity;
import com.peldaro.ifensiapp.ui.fans.DiscoverActivity;
import com.peldaro.ifensiapp.ui.fans.DutyActivity;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.ui.fans.FansAlbumActivity;
import com.peldaro.ifensiapp.ui.fans.FansJoinEventActivity;
import com.peldaro.ifensiapp.ui.fans.FansMembersActivity;
import com.peldaro.ifensiapp.ui.fans.FansNormalEventDetailActivity;
import com.peldaro.ifensiapp.ui.fans.FansNormalEventPreviewActivity;
import com.peldaro.ifensiapp.ui.fans.FansRobEventDetailActivity;
import com.peldaro.ifensiapp.ui.fans.FansRobEventPreviewActivity;
import com.peldaro.ifensiapp.ui.fans.FansTopicDetailActivity;
import com.peldaro.ifensiapp.ui.fans.FollowersActivity;
import com.peldaro.ifensiapp.ui.fans.IDoActivity;
import com.peldaro.ifensiapp.ui.fans.JoinerDetailActivity;
import com.peldaro.ifensiapp.ui.fans.NumsMenuActivity;
import com.peldaro.ifensiapp.ui.fans.PostEventActivity;
import com.peldaro.ifensiapp.ui.fans.PostTopicActivity;
import com.peldaro.ifensiapp.ui.fans.WinnerListActivity;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.view.wheelview.WheelView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The fans area's jobs, each from the app's start through its own screens. */
public class FansJobsTest extends AppTest {

    /**
     * Path of the event data file, used later with Taps.data to build an override that marks the
     * event as joined.
     */
    private static final String EVENT = "mob.app.example/activity-api_3_2_4-get_activity_one.json";

    /** Job 1: a club of the ranking: its four tabs show the server's head, topics, events and wishes; joining sends the club. */
    @Test
    public void browseAClubsTabsAndJoinIt() {
        // The club opens on its head tab, so the announcement shows before any tab is clicked.
        FansActivity club = Taps.openClubNotJoined();
        Taps.shows(club, "本周六晚八点线上应援，大家准时集合！");
        AppDriver.click(club.findViewById(R.id.rb_topic));
        Taps.shows(club, "今天的直播太好看了");
        AppDriver.click(club.findViewById(R.id.rb_event));
        Taps.shows(club, "周末线下应援聚会");
        AppDriver.click(club.findViewById(R.id.rb_wish));
        Taps.shows(club, "希望今年能开一场家乡的演唱会");

        // The started screen is cast to the expected class, so reaching a different screen fails
        // with a ClassCastException.
        IDoActivity join = (IDoActivity) Taps.tap(club, club.findViewById(R.id.iv_fans_add));
        AppDriver.click(join.findViewById(R.id.iv_ido_sure));
        // 105 is the id of the club that openClubNotJoined reaches.
        assertEquals("105", Taps.sent("add_fans").get("groupid"));
        Taps.shows(join, "感谢你珍贵的守护~\n欢迎加入夏日晚风团");
    }

    /** Job 2: a user in no club founds one from the 圈子 tab; the form, both places picked on the wheels, goes to the server once confirmed. */
    @Test
    public void foundAClub() {
        // groupstatus 0 with an empty mygroup list gives a user in no club, which is what shows
        // the empty-state text and the build button.
        AppDriver.server().override("app_init", "{\"result\":1,\"groupstatus\":\"0\",\"mygroup\":{\"data\":[]}}");
        MainActivity main = Taps.clubTab();
        Taps.shows(main, "还没有加入任何粉团，快去热度榜看看吧");
        BuiltActivity form = (BuiltActivity) Taps.tap(main, main.findViewById(R.id.btn_build));
        Taps.type(form, R.id.et_groupName, "晚风应援团");
        Taps.type(form, R.id.et_starName, "晚风");
        Taps.type(form, R.id.et_tag, "唱歌 应援");
        Taps.type(form, R.id.et_announce, "欢迎加入");
        Taps.type(form, R.id.et_reason, "一起应援");
        Taps.type(form, R.id.et_name, "李晓");
        Taps.type(form, R.id.et_age, "22");
        Taps.type(form, R.id.et_email, "lixiao@fanapp.example");
        Taps.type(form, R.id.et_phone, "13800000000");
        Taps.type(form, R.id.et_idcard, "110105491231002");
        // Both place fields are filled through the wheel dialog, since they are not typed.
        pickPlace(form, R.id.tv_groupSite);
        pickPlace(form, R.id.tv_personalSite);
        AppDriver.click(form.findViewById(R.id.bt_submit));
        // The request is only sent after the confirmation dialog's OK.
        AppDriver.click(Taps.dialog().findViewById(R.id.tv_ok));
        Map<String, String> sent = Taps.sent("add_group");
        assertEquals("晚风应援团", sent.get("groupname"));
        assertEquals("唱歌 应援", sent.get("tags"));
        assertEquals("110105491231002", sent.get("idcard"));
        // Taps.sent reports a "(https)" entry, and the assertion message ties its presence to
        // HTTPS.
        assertNotNull("the ID card number goes over HTTPS", sent.get("(https)"));
        // site must equal what the field shows after the wheels turned, so the picked place is
        // sent unchanged. city is only checked for a space between its parts.
        assertEquals(((android.widget.TextView) form.findViewById(R.id.tv_groupSite)).getText().toString(), sent.get("site"));
        assertTrue(sent.get("city").contains(" "));
        assertTrue(Taps.dialog().isShowing());
    }

    /** Job 3: the leader removes a member and deletes a picture of the team album. */
    @Test
    public void manageTheClubsMembersAndAlbum() {
        FansActivity club = Taps.openMyClub();
        AppDriver.click(club.findViewById(R.id.tv_fans_manage));
        FansMembersActivity members = (FansMembersActivity) Taps.tap(club, Taps.dialog().findViewById(R.id.iv_fans_manage_members));
        // The manage icon is found inside the member's own row, so the removal targets that
        // member.
        AppDriver.click(Taps.row(members.getWindow().getDecorView(), "晴天").findViewById(R.id.iv_members_item_manage));
        AppDriver.click(Taps.dialog().findViewById(R.id.iv_modify_remove));
        Map<String, String> sent = Taps.sent("jurisdiction");
        // 9301 is the chosen member, and type 4 is what the remove action sends.
        assertEquals("9301", sent.get("tomemberid"));
        assertEquals("4", sent.get("type"));
        // Finishing the members screen puts the club screen back on top for the next tap.
        AppDriver.finish(members);

        FansAlbumActivity albums = (FansAlbumActivity) Taps.tap(club, club.findViewById(R.id.rl_fans_pic));
        Taps.shows(albums, "96张");
        AlbumListActivity team = (AlbumListActivity) Taps.tap(albums, albums.findViewById(R.id.rl_tuannei));
        GridView grid = ((PullToRefreshGridView) team.findViewById(R.id.gv_piclist)).getRefreshableView();
        // getChildAt(2) is the third cell, so the wait requires more than two children to avoid a
        // null.
        AppDriver.waitUntil("the album's pictures", 10000, () -> grid.getChildCount() > 2);
        Taps.tapRow(grid.getChildAt(2));
        AlbumPagerActivity picture = (AlbumPagerActivity) Taps.next(team);
        // The pager shows position 2 of 4. After photo 711 is deleted the total drops to 3 while
        // the position stays 2.
        Taps.shows(picture, "2/4");
        AppDriver.click(picture.findViewById(R.id.ibt_tuanpic_delete));
        assertEquals("711", Taps.sent("del_photo").get("photoid"));
        Taps.shows(picture, "2/3");
    }

    /** Job 4: a topic with two pictures from the phone's gallery, then the topic read and answered. */
    @Test
    public void postATopicWithPicturesAndDiscussIt() throws Exception {
        // The gallery is filled before the club opens, so the chooser later counts two pictures.
        Taps.galleryHolds("stage.jpg", "poster.jpg");
        FansActivity club = Taps.openMyClub();
        AppDriver.click(club.findViewById(R.id.rb_topic));
        Taps.shows(club, "今天的直播太好看了");
        PostTopicActivity post = (PostTopicActivity) Taps.tap(club, club.findViewById(R.id.iv_fans_write));
        MultiImgActivity chooser = (MultiImgActivity) Taps.tap(post, post.findViewById(R.id.iv_item_grid));
        Taps.shows(chooser, "2张");
        GridView pictures = (GridView) chooser.findViewById(R.id.id_gridView);
        AppDriver.click(pictures.getChildAt(1).findViewById(R.id.id_item_image));
        AppDriver.click(pictures.getChildAt(2).findViewById(R.id.id_item_image));
        AppDriver.click(chooser.findViewById(R.id.btn_submit));
        // The chooser's result has to be handed to the post screen explicitly before the grid
        // updates.
        Taps.returnResult(post, chooser);
        // Three items for two chosen pictures means the grid holds one item besides them.
        assertEquals(3, ((GridView) post.findViewById(R.id.gv_senhuati)).getAdapter().getCount());
        Taps.type(post, R.id.et_topic_title, "周末一起去看演出");
        Taps.type(post, R.id.et_topic_content, "有没有同城的小伙伴");
        AppDriver.click(post.findViewById(R.id.tv_send));
        Map<String, String> sent = Taps.sent("add_topic");
        assertEquals("周末一起去看演出", sent.get("title"));
        // imglist joins the images with commas, so two chosen pictures give two parts. The upload
        // is a separate upimg call carrying the club id 101.
        assertEquals(2, sent.get("imglist").split(",").length);
        assertEquals("101", Taps.sent("upimg").get("groupid"));
        AppDriver.finish(post);

        Taps.tapRow(Taps.row(club.getWindow().getDecorView(), "今天的直播太好看了"));
        FansTopicDetailActivity topic = (FansTopicDetailActivity) Taps.next(club);
        Taps.shows(topic, "有没有和我一样反复看回放的？舞台效果满分！");
        ListView answers = ((PullToRefreshListView) topic.findViewById(R.id.pl_topic_detail)).getRefreshableView();
        // Selecting the last row scrolls the newest reply into view before its text is checked.
        answers.setSelection(answers.getCount() - 1);
        Taps.shows(topic, "期待期待");
        Taps.type(topic, R.id.et_topic_detail_comment, "我也是！");
        AppDriver.click(topic.findViewById(R.id.tv_topic_detail_send));
        assertEquals("我也是！", Taps.sent("add_comment").get("content"));
    }

    /** Job 5: a floor-grab event with drawn floors and a normal online event, each previewed, then sent. */
    @Test
    public void postAFloorGrabAndANormalEventWithPreviews() {
        FansActivity club = Taps.openMyClub();
        AppDriver.click(club.findViewById(R.id.rb_event));
        Taps.shows(club, "周末线下应援聚会");
        PostEventActivity post = (PostEventActivity) Taps.tap(club, club.findViewById(R.id.iv_fans_write));
        AppDriver.click(post.findViewById(R.id.btn_event_rob));
        Taps.type(post, R.id.et_title, "新歌抢楼");
        Taps.pickTime(post.findViewById(R.id.tv_startTime), 2030, 1, 10, 19);
        Taps.pickTime(post.findViewById(R.id.tv_endTime), 2030, 1, 11, 19);
        Taps.type(post, R.id.et_reply, "新歌大卖");
        Taps.type(post, R.id.et_prize, "签名照");
        // Checking the ten-floor box makes the random button ask for 10 floors. The server's
        // answer puts floors 3, 8 and 15 on the form and the preview.
        Taps.check(post.findViewById(R.id.cb_ten));
        AppDriver.click(post.findViewById(R.id.btn_random));
        assertEquals("10", Taps.sent("rand_floor").get("nums"));
        Taps.shows(post, "3", "8", "15");
        Activity preview = Taps.tap(post, post.findViewById(R.id.btn_event_preview));
        assertTrue(preview instanceof FansRobEventPreviewActivity);
        Taps.shows(preview, "新歌抢楼", "3", "8", "15");
        AppDriver.finish(preview);
        AppDriver.click(post.findViewById(R.id.btn_event_send));
        // The two event posts are told apart by the host and path keys passed to Taps.sent.
        Map<String, String> sent = Taps.sent("api.fanclub.example/activity-api_3_2_4-add_activity");
        // The drawn floors are sent joined with "|".
        assertEquals("3|8|15", sent.get("floor"));
        assertEquals("新歌大卖", sent.get("keyword"));
        // starttime is the picked local time in epoch seconds, using the device's default zone
        // with minutes at zero.
        assertEquals(String.valueOf(java.time.LocalDateTime.of(2030, 1, 10, 19, 0)
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond()), sent.get("starttime"));
        // The form closes only after the server answers, so the test waits for that before
        // finishing it.
        AppDriver.waitUntil("the event posted", 5000, post::isFinishing);
        AppDriver.finish(post);

        // Without the floor-grab button the form stays normal, with its own time field ids.
        post = (PostEventActivity) Taps.tap(club, club.findViewById(R.id.iv_fans_write));
        Taps.type(post, R.id.et_title, "线上应援夜");
        Taps.pickTime(post.findViewById(R.id.tv_starttime), 2030, 2, 1, 20);
        Taps.pickTime(post.findViewById(R.id.tv_endtime), 2030, 2, 1, 22);
        Taps.check(post.findViewById(R.id.cb_online));
        preview = Taps.tap(post, post.findViewById(R.id.btn_event_preview));
        assertTrue(preview instanceof FansNormalEventPreviewActivity);
        Taps.shows(preview, "线上应援夜");
        AppDriver.finish(preview);
        AppDriver.click(post.findViewById(R.id.btn_event_send));
        sent = Taps.sent("api.example/activity-api_3_2_4-add_activity");
        assertEquals("线上应援夜", sent.get("title"));
        // With the online box checked, the type sent is 3.
        assertEquals("3", sent.get("type"));
    }

    /** Job 6: signing up for an event costs its coins once confirmed; the organiser then sees who signed up. */
    @Test
    public void signUpForAnEventAndSeeWhoJoined() {
        FansActivity club = Taps.openMyClub();
        AppDriver.click(club.findViewById(R.id.rb_event));
        Taps.shows(club, "周末线下应援聚会");
        FansNormalEventDetailActivity event = (FansNormalEventDetailActivity) Taps.tap(club, club.findViewById(R.id.riv_event_item_logo));
        Taps.shows(event, "北京市朝阳区三里屯", "我要报名");
        FansJoinEventActivity form = (FansJoinEventActivity) Taps.tap(event, event.findViewById(R.id.tv_event_detail_nums));
        Taps.shows(form, "小粉丝", "fan@fanapp.example");
        Taps.type(form, R.id.et_sex, "女");
        Taps.type(form, R.id.et_phone, "13900000000");
        AppDriver.click(form.findViewById(R.id.btn_join));
        AppDriver.click(Taps.dialogShowing("参与活动将消耗20粉币").findViewById(R.id.btn_hint_sure));
        Map<String, String> sent = Taps.sent("jion_activity_add");
        assertEquals("401", sent.get("activityid"));
        assertEquals("13900000000", sent.get("mobile"));
        assertNotNull("the phone number goes over HTTPS", sent.get("(https)"));
        // The typed gender text is sent as the code 2.
        assertEquals("2", sent.get("gender"));

        // The override comes before the form closes, so the event detail reloads in its joined
        // state with the new sign-up count.
        AppDriver.server().override("get_activity_one", Taps.data(EVENT, "isjoin", 1));
        AppDriver.waitUntil("the sign-up answered", 5000, form::isFinishing);
        // Returning the form's result brings up the success dialog with the remaining coins, 500.
        Taps.returnResult(event, form);
        Taps.dialogShowing("您成功获取参与活动资格，剩余500粉币").dismiss();
        Taps.shows(event, "86人报名");
        NumsMenuActivity roster = (NumsMenuActivity) Taps.tap(event, event.findViewById(R.id.tv_event_detail_nums));
        Taps.shows(roster, "当前报名：2", "晴天", "小星星");
        Taps.tapRow(Taps.row(roster.getWindow().getDecorView(), "小星星"));
        JoinerDetailActivity joiner = (JoinerDetailActivity) Taps.next(roster);
        Taps.shows(joiner, "小星星", "13800000002", "xiaoxing@example.com");
    }

    /** Job 7: grabbing a floor charges the event's coins before the first reply; the leader sends the winners their awards. */
    @Test
    public void grabAFloorAndAwardTheWinners() {
        FansActivity club = Taps.openMyClub();
        AppDriver.click(club.findViewById(R.id.rb_event));
        Taps.shows(club, "新歌发布抢楼福利");
        Taps.tapRow(Taps.row(club.getWindow().getDecorView(), "新歌发布抢楼福利"));
        FansRobEventDetailActivity event = (FansRobEventDetailActivity) Taps.next(club);
        Taps.shows(event, "福利奖品：签名海报一张", "3", "8", "15");
        CommentListActivity floors = (CommentListActivity) Taps.tap(event, event.findViewById(R.id.btn_me_rob));
        Taps.shows(floors, "新歌好听");
        // Touching the reply field alone must raise the 10-coin charge. The charge is confirmed
        // before any text is typed, and 510 coins remain afterwards.
        Taps.touch(floors.findViewById(R.id.et_comment_list));
        AppDriver.click(Taps.dialogShowing("参与活动将消耗10粉币").findViewById(R.id.btn_hint_sure));
        assertEquals("10", Taps.sent("fb_except").get("fensicoin"));
        Taps.dialogShowing("您成功获取参与活动资格，剩余510粉币").dismiss();
        Taps.type(floors, R.id.et_comment_list, "新歌好听");
        AppDriver.click(floors.findViewById(R.id.tv_event_comment_send));
        Map<String, String> sent = Taps.sent("comment.api.example/comment-api_3_2_4-add_comment");
        // The reply is sent against event 402, the same id the award call uses below.
        assertEquals("402", sent.get("contentid"));
        assertEquals("新歌好听", sent.get("content"));
        AppDriver.finish(floors);

        WinnerListActivity winners = (WinnerListActivity) Taps.tap(event, event.findViewById(R.id.tv_event_detail_list));
        Taps.shows(winners, "小星星");
        AppDriver.click(winners.findViewById(R.id.iv_winner_send));
        AppDriver.click(Taps.dialog().findViewById(R.id.btn_sure));
        assertEquals("402", Taps.sent("send_award").get("activityid"));
        // The winners screen closes once the awards are answered.
        AppDriver.waitUntil("the awards sent", 5000, winners::isFinishing);
    }

    /** Job 8: the ring's energy tasks lead to the people followed, energy given, and to new people to follow; a task opens its tab. */
    @Test
    public void tasksAndFollowing() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        // Tab index 4 holds the energy entry.
        main.selectTab(4);
        DutyActivity tasks = (DutyActivity) Taps.tap(main, main.findViewById(R.id.rl_focus_energy));
        Taps.shows(tasks, "追随一位你喜欢的人");
        FollowersActivity followers = (FollowersActivity) Taps.tap(tasks,
                Taps.row(tasks.getWindow().getDecorView(), "追随他人").findViewById(R.id.item_tv_duty_go));
        Taps.shows(followers, "晴天");
        AppDriver.click(Taps.row(followers.getWindow().getDecorView(), "晴天").findViewById(R.id.item_iv_donate));
        AppDriver.click(Taps.dialog().findViewById(R.id.btn_hint_sure));
        // Keys with the "text:" prefix are how Taps.sent reports these parameters; u9401 is the
        // followed person whose row was tapped.
        assertEquals("u9401", Taps.sent("give_energy").get("text:follow_unique_id"));

        DiscoverActivity discover = (DiscoverActivity) Taps.tap(followers, followers.findViewById(R.id.tv_cancelr));
        AppDriver.click(Taps.row(discover.getWindow().getDecorView(), "追光的人").findViewById(R.id.item_iv_follow));
        assertEquals("u9403", Taps.sent("apply_follow").get("text:follow_unique_id"));

        // Both screens are finished so the task list is on top again for the watch-live task,
        // which must open MainActivity with the live tab checked.
        AppDriver.finish(discover);
        AppDriver.finish(followers);
        AppDriver.click(Taps.row(tasks.getWindow().getDecorView(), "观看直播").findViewById(R.id.item_tv_duty_go));
        MainActivity live = (MainActivity) Taps.next(tasks);
        assertEquals(R.id.rb_tab_live, ((RadioGroup) live.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId());
    }

    /** Opens the place wheels and turns both, as a finger would. */
    private static void pickPlace(Activity form, int field) {
        // Province turns by 2 and city by 1. The idle lets each scroll settle before the next
        // step, and the field then shows the picked place that foundAClub compares with the sent
        // site.
        AppDriver.click(form.findViewById(field));
        Dialog wheels = Taps.dialog();
        ((WheelView) wheels.findViewById(R.id.wl_province)).scroll(2, 0);
        AppDriver.idle(100);
        ((WheelView) wheels.findViewById(R.id.wl_city)).scroll(1, 0);
        AppDriver.idle(100);
        wheels.dismiss();
    }
}
