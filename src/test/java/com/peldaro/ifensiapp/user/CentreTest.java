/*
 * Checks the user centre, opened from the main screen while logged in, against the server's
 * answers: the counters, the messages screen with its unread marks, and the unread badge. The
 * tests go through the Steps helpers, and text reads a shown TextView. theUnreadCount overrides
 * the message-count answer before each opening of the centre, so each fresh centre shows a
 * different count.
 */
package com.peldaro.ifensiapp.user;

import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.info.InformationActivity;
import com.peldaro.ifensiapp.ui.user.info.SystemInfoDetailActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;

import org.junit.Test;

import static com.peldaro.ifensiapp.user.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user centre opened from the main screen, its counters, and the messages with their unread marks. */
public class CentreTest extends AppTest {

    /**
     * Reads the shown text of the TextView with the given id under the given view. The id must
     * name a TextView there.
     */
    private static String text(View screenPart, int id) {
        return ((TextView) screenPart.findViewById(id)).getText().toString();
    }

    @Test
    public void theCentreShowsTheUsersCounters() {
        UserCenterActivity centre = openCentre();
        waitForText(centre, "粉币：520");
        // The member-centre request carries the member id, and the favourites-count request the
        // unique id, both from the logged-in account.
        assertSent(sent("get_member_center_info"), "_secdata:_memberid", "10086");
        assertSent(sent("ugc/getFavNums"), "_secdata:_unique_id", "u10086");
        // The message count comes from a separate answer, so it is awaited before the other
        // counters are read.
        AppDriver.waitUntil("the message count", 10000, () -> "5".equals(text(centre.getWindow().getDecorView(), R.id.tv_message)));
        View root = centre.getWindow().getDecorView();
        assertEquals("小粉丝", text(root, R.id.tv_name));
        assertEquals("8", text(root, R.id.tv_follow));
        assertEquals("2", text(root, R.id.tv_collection_count));
        // The unread count, 3, is shown and its badge is visible.
        assertEquals("3", text(root, R.id.tv_msg_count));
        assertTrue(centre.findViewById(R.id.rl_msg_num_doc).isShown());
    }

    @Test
    public void readTheMessages() {
        UserCenterActivity centre = openCentre();
        // Opening the messages reports them as read to the server.
        InformationActivity messages = open(centre, R.id.rl_message, InformationActivity.class);
        assertSent(sent("energy/message_is_read"), "_secdata:_unique_id", "u10086");
        waitForText(messages, "欢迎");
        // The system list is requested as type 4 from start 0.
        assertSent(sent("member-api_3_2_4-message_show"), "type", "4", "start", "0");
        View unread = row(messages, "欢迎");
        // Only the row shown unread in the server's answer carries the mark.
        assertTrue(unread.findViewById(R.id.iv_system_unread).isShown());
        assertFalse(row(messages, "入团申请").findViewById(R.id.iv_system_unread).isShown());

        // Tapping an unread row reports its message id, 8001, and the mark then disappears from
        // that row.
        AppDriver.click(unread);
        assertSent(sent("member-api_3_2_4-message_is_read"), "messageid", "8001");
        AppDriver.waitUntil("the mark to go", 10000, () -> !row(messages, "欢迎").findViewById(R.id.iv_system_unread).isShown());

        AppDriver.click(row(messages, "入团申请"));
        // A membership-application row opens a detail screen showing the applicant, the group and
        // the phone.
        SystemInfoDetailActivity detail = (SystemInfoDetailActivity) AppDriver.followStarted(messages);
        assertTrue(texts(detail).containsAll(java.util.Arrays.asList("小粉丝申请加入星光后援会", "李小粉", "星光后援会", "13800000000")));
        AppDriver.finish(detail);

        // Switching to the user's own messages requests type 1 with "from" 1, where the system
        // list used "start".
        messages.findViewById(R.id.rb_self).performClick();
        waitForText(messages, "回复了你的话题：同去同去！");
        assertSent(sent("member.app.example/member-api_3_2_4-message_show"), "type", "1", "from", "1");
    }

    /** The unread badge shows the count up to 99, then "99+"; none when nothing is unread; reading the messages clears it. */
    @Test
    public void theUnreadCount() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        // 120 unread is shown as "99+", and a message_number of "-1" is shown as "0".
        AppDriver.server().override("ucenter_message_point", "{\"result\":1,\"data\":{\"unread_number\":\"120\",\"message_number\":\"-1\"}}");
        UserCenterActivity centre = open(main, R.id.tv_main_user, UserCenterActivity.class);
        View root = centre.getWindow().getDecorView();
        AppDriver.waitUntil("the badge", 10000, () -> centre.findViewById(R.id.rl_msg_num_doc).isShown());
        assertEquals("99+", text(root, R.id.tv_msg_count));
        assertEquals("0", text(root, R.id.tv_message));

        // With nothing unread the badge is hidden, while the message count is still shown.
        AppDriver.server().override("ucenter_message_point", "{\"result\":1,\"data\":{\"unread_number\":\"0\",\"message_number\":\"4\"}}");
        UserCenterActivity none = open(main, R.id.tv_main_user, UserCenterActivity.class);
        AppDriver.waitUntil("the count", 10000, () -> "4".equals(text(none.getWindow().getDecorView(), R.id.tv_message)));
        assertFalse(none.findViewById(R.id.rl_msg_num_doc).isShown());

        AppDriver.server().override("ucenter_message_point", "{\"result\":1,\"data\":{\"unread_number\":\"7\",\"message_number\":\"9\"}}");
        UserCenterActivity seven = open(main, R.id.tv_main_user, UserCenterActivity.class);
        AppDriver.waitUntil("the badge", 10000, () -> seven.findViewById(R.id.rl_msg_num_doc).isShown());
        assertEquals("7", text(seven.getWindow().getDecorView(), R.id.tv_msg_count));
        // Opening the messages clears the badge on the centre that is still open beneath.
        open(seven, R.id.rl_message, InformationActivity.class);
        assertFalse(seven.findViewById(R.id.rl_msg_num_doc).isShown());
    }
}
