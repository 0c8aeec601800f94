/*
 * Checks the user's lists against the server's answers: favourites and campaigns opened from the
 * user centre, and from the discover tab an author's page, a follow and the followed users. Each
 * test looks for texts from the answers and checks the request that fetched them. The follow test
 * clears the recorded calls before following, so any later match must come from after the tap.
 */
package com.peldaro.ifensiapp.user;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.UserFollowActivity;
import com.peldaro.ifensiapp.ui.user.UserPageActivity;
import com.peldaro.ifensiapp.ui.user.info.CollectionActivity;
import com.peldaro.ifensiapp.ui.user.info.SelfCampaignActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;

import org.junit.Test;

import java.util.Arrays;

import static com.peldaro.ifensiapp.user.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user's lists: favourites and campaigns from the user centre, a user's page and the followed users from the discover tab. */
public class MyListsTest extends AppTest {

    @Test
    public void favourites() {
        CollectionActivity favourites = open(openCentre(), R.id.rl_collection, CollectionActivity.class);
        waitForText(favourites, "年度盛典红毯造型盘点");
        assertTrue(texts(favourites).contains("新剧开机路透"));
        // Favourites are requested by member id.
        assertSent(sent("ugc/getFavList"), "memberid", "10086");
    }

    @Test
    public void myCampaignsOrGoJoinOne() {
        UserCenterActivity centre = openCentre();
        SelfCampaignActivity campaigns = open(centre, R.id.tv_act, SelfCampaignActivity.class);
        waitForText(campaigns, "生日应援墙报名");
        assertTrue(texts(campaigns).contains("演唱会门票抽奖"));
        // Only waits for the campaign request to go out. Its parameters are not checked.
        sent("supermember/activity_show");

        // An empty list shows the empty text, and its join button returns to the main screen with
        // the campaign tab selected.
        AppDriver.server().override("supermember/activity_show", "{\"result\":1,\"data\":[]}");
        SelfCampaignActivity none = open(centre, R.id.tv_act, SelfCampaignActivity.class);
        waitForText(none, "你还没有参加过活动哦");
        MainActivity main = open(none, R.id.btn_join, MainActivity.class);
        assertEquals(R.id.rb_tab_campaign, ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId());
    }

    /** From the discover tab: an author's page, following them, then the list of followed users. */
    @Test
    public void followAUserAndSeeTheFollowedList() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        // Tab 5 is the discover tab, where the author row appears.
        main.selectTab(5);
        waitForText(main, "星闻速递");
        AppDriver.click(row(main, "星闻速递"));
        UserPageActivity page = (UserPageActivity) AppDriver.followStarted(main);
        waitForText(page, "星光小站");
        // The page's counters come from the HomePage/index answer for the author's id, 10001.
        assertTrue(texts(page).containsAll(Arrays.asList("8888", "128", "3560", "12000")));
        assertSent(sent("HomePage/index"), "text:center_unique_id", "10001");
        waitForText(page, "新专辑发布会现场直击");
        assertSent(sent("HomePage/memberArticle"), "text:center_unique_id", "10001", "text:newstype", "1");

        // Clears the calls so that the later HomePage/index match can only be a reload after the
        // follow.
        AppDriver.server().clearCalls();
        tap(page, R.id.iv_detail_follow);
        assertSent(sent("Member/sub"), "text:sub_unique_id", "10001");
        // the follow's answer is handled: the page reloads, and the discover tab is to reload too
        sent("HomePage/index");

        // Builds nine users. For example, i = 1 gives {"unique_id":"u2001","nick":"作者1"}, and each
        // later entry is preceded by a comma.
        StringBuilder users = new StringBuilder();
        for (int i = 1; i <= 9; i++) {
            users.append(i > 1 ? "," : "").append("{\"unique_id\":\"u200").append(i).append("\",\"nick\":\"作者").append(i).append("\"}");
        }
        AppDriver.server().override("Discover/user", "{\"result\":1,\"data\":{\"isSubUser\":\"9\",\"list\":[],\"users\":[" + users + "]}}");
        // Leaving the tab and coming back makes the discover tab load again, so the overridden
        // user list is shown.
        main.selectTab(0);
        main.selectTab(5);
        waitForText(main, "作者1");
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.rv_discover_author);
        // Scrolls the author strip to its last item before R.id.tv_more is tapped.
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        AppDriver.idle(100);
        Activity followed = open(main, R.id.tv_more, UserFollowActivity.class);
        waitForText(followed, "追星日报");
        assertTrue(texts(followed).contains("星光小站"));
        // The followed list is requested from page 0.
        assertSent(sent("HomePage/mySubList"), "text:page", "0");
    }
}
