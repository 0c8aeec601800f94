/*
 * Drives the app through a reader's tasks from launch: each test opens the app through AppDriver,
 * finds views by their visible text, taps them, and then checks the screen reached and the
 * parameters of the most recent request to a server endpoint. The static helpers at the end act as
 * a small view-query layer. find walks the view tree depth first, waitForText repeats find until a
 * match shows, inRow climbs from a matched view to the nearest ancestor holding a given id, and
 * tap climbs to the nearest ancestor that takes clicks or list-item taps. Tests that comment,
 * collect, follow or vote call AppDriver.logIn before acting, and NewsRulesTest imports these
 * helpers statically.
 */
package com.peldaro.ifensiapp.news;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.cartoon.CartoonDetailActivity;
import com.peldaro.ifensiapp.ui.cartoon.CartoonDirectoryActivity;
import com.peldaro.ifensiapp.ui.focus.CommonNewsActivity;
import com.peldaro.ifensiapp.ui.focus.ImgActivity;
import com.peldaro.ifensiapp.ui.focus.StarNewsActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.news.CommentActivity;
import com.peldaro.ifensiapp.ui.news.GalleryNewsDetailActivity;
import com.peldaro.ifensiapp.ui.news.ImgNewsDetailActivity;
import com.peldaro.ifensiapp.ui.news.ReportActivity;
import com.peldaro.ifensiapp.ui.news.VideoNewsDetailActivity;
import com.peldaro.ifensiapp.ui.search.SearchActivity;
import com.peldaro.ifensiapp.ui.user.UserPageActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The reader's jobs from the home tabs, each from the app's start through its own taps. */
public class NewsJobsTest extends AppTest {

    /** Job 1: the home feed lists the server's news; a tapped article opens on its screen. */
    @Test
    public void theFeedOpensATappedArticle() {
        MainActivity main = AppDriver.openApp();
        // The returned view is the title's TextView itself; tap below climbs from it to the row
        // that actually handles the tap.
        View title = waitForText(main, "新剧开机，主演阵容首次曝光");
        // tap returns the screen it was given, here main, so waitForActivity watches for the
        // detail screen started from the feed.
        ImgNewsDetailActivity detail = AppDriver.waitForActivity(tap(main, title), ImgNewsDetailActivity.class, 10000);
        waitForText(detail, "导演表示，这部剧筹备了两年，主演们都提前进组训练。");
        // Parameter keys carry the "text:" prefix under which the server records form fields;
        // lastCall yields the latest request to that endpoint.
        assertEquals("1001", AppDriver.server().lastCall("Index/detail").params.get("text:articleid"));
    }

    /** Job 2: a gallery shows its pictures with their captions page by page; a video starts playing. */
    @Test
    public void galleriesAndVideosOpenOnTheirScreens() {
        MainActivity main = AppDriver.openApp();
        GalleryNewsDetailActivity gallery = AppDriver.waitForActivity(
                tap(main, waitForText(main, "红毯造型合集，谁是今晚最佳")), GalleryNewsDetailActivity.class, 10000);
        waitForText(gallery, "图集第1张：红毯造型");
        ((ViewPager) gallery.findViewById(R.id.vp_gallery)).setCurrentItem(1);
        // Idling lets the pager settle and the screen update its index and caption before they are
        // read.
        AppDriver.idle(300);
        // The index is one-based over three pictures, so page 1 of the pager reads as 2 of 3.
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.tv_gallery_index)).getText().toString());
        assertEquals("图集第2张：红毯造型", ((TextView) gallery.findViewById(R.id.tv_gallery_content)).getText().toString());
        // Finishing the gallery brings main back to the front, so the next tap and wait run
        // against the feed.
        AppDriver.finish(gallery);

        VideoNewsDetailActivity video = AppDriver.waitForActivity(
                tap(main, waitForText(main, "演唱会现场直击：万人合唱")), VideoNewsDetailActivity.class, 10000);
        waitForText(video, "新剧开机，主演阵容首次曝光");
        SuperPlayerView player = (SuperPlayerView) video.findViewById(R.id.superVodPlayerView);
        assertEquals(1, player.getPlayState());
        // Both the gallery and the video called Index/detail; lastCall returns only the later one,
        // so 1003 proves the video's own request.
        assertEquals("1003", AppDriver.server().lastCall("Index/detail").params.get("text:articleid"));
    }

    /** Job 3: a comment sent from the article, the article's comments, and a report of one of them. */
    @Test
    public void aReaderCommentsReadsTheCommentsAndReportsOne() {
        MainActivity main = AppDriver.openApp();
        // Logging in comes before opening the article, so the comment box and the collect button
        // act for a signed-in user.
        AppDriver.logIn();
        ImgNewsDetailActivity detail = AppDriver.waitForActivity(
                tap(main, waitForText(main, "新剧开机，主演阵容首次曝光")), ImgNewsDetailActivity.class, 10000);
        waitForText(detail, "12");
        EditText box = (EditText) detail.findViewById(R.id.et_detail_comment);
        box.setText("期待开播");
        // The keyboard's send action is fired directly on the box, which is the only path this
        // test uses to send.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForText(detail, "13");
        StubServer.Call sent = AppDriver.server().lastCall("Comment/add_comment");
        assertEquals("期待开播", sent.params.get("text:content"));
        assertEquals("1001", sent.params.get("text:articleid"));

        AppDriver.click(detail.findViewById(R.id.rl_detail_comment));
        CommentActivity comments = AppDriver.waitForActivity(detail, CommentActivity.class, 10000);
        View comment = waitForText(comments, "同感，阵容太强了");
        assertEquals("1001", AppDriver.server().lastCall("Comment/commentlist").params.get("text:articleid"));
        // inRow climbs from the matched comment text to the row holding the report control, so the
        // report is for that comment (id 502 below).
        AppDriver.click(inRow(comment, R.id.rl_comment_report));
        ReportActivity report = AppDriver.waitForActivity(comments, ReportActivity.class, 10000);
        tap(report, waitForText(report, "与事实不符"));
        ((EditText) report.findViewById(R.id.et_reason)).setText("内容不实");
        AppDriver.click(report.findViewById(R.id.btn_submit));
        // The report screen finishing is the signal that the submit request has completed.
        AppDriver.waitUntil("the report to be sent", 10000, report::isFinishing);
        StubServer.Call complaint = AppDriver.server().lastCall("Member/complain");
        assertEquals("502", complaint.params.get("text:comment_id"));
        assertEquals("4", complaint.params.get("text:type"));
        assertEquals("内容不实", complaint.params.get("text:content"));
    }

    /** Job 4: collecting marks the article and tells the server; a share runs and is reported not done. */
    @Test
    public void aReaderCollectsAndSharesAnArticle() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        ImgNewsDetailActivity detail = AppDriver.waitForActivity(
                tap(main, waitForText(main, "新剧开机，主演阵容首次曝光")), ImgNewsDetailActivity.class, 10000);
        waitForText(detail, "12");
        AppDriver.click(detail.findViewById(R.id.rl_detail_fav));
        // The collect result is observed only through its toast text, so the wait polls the latest
        // toast.
        AppDriver.waitUntil("the collect answer", 10000, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1001", AppDriver.server().lastCall("Member/collect").params.get("text:article_id"));
        // getCreatedFromResId checks that the icon was swapped to the collected drawable, not only
        // that a request was made.
        assertEquals(R.drawable.collect_selected,
                shadowOf(((ImageView) detail.findViewById(R.id.iv_detail_fav)).getDrawable()).getCreatedFromResId());

        AppDriver.click(detail.findViewById(R.id.rl_detail_share));
        // The share button shows a dialog; the latest dialog is taken as the share sheet.
        Dialog share = ShadowDialog.getLatestDialog();
        // The option is found inside the dialog's own window, since it is not part of the detail
        // screen's view tree.
        tap(detail, find(share.getWindow().getDecorView(), "微信好友"));
        AppDriver.idle(100);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // No share-task request may follow a failed share.
        assertNull(AppDriver.server().lastCall("task/share"));
    }

    /** Job 5: a comic from the feed opens on its chapters; a chosen chapter opens in the reader. */
    @Test
    public void aComicOpensOnItsChaptersAndAChapterInTheReader() {
        MainActivity main = AppDriver.openApp();
        View first = waitForText(main, "新剧开机，主演阵容首次曝光");
        View feed = first;
        // Climbs from the first feed title to the enclosing RecyclerView; the title must sit
        // inside one for this loop to end.
        while (!(feed instanceof RecyclerView)) {
            feed = (View) feed.getParent();
        }
        ((RecyclerView) feed).scrollToPosition(3);
        CartoonDirectoryActivity comic = AppDriver.waitForActivity(
                tap(main, waitForText(main, "查看全集")), CartoonDirectoryActivity.class, 10000);
        waitForText(comic, "少年与星");
        assertEquals("3001", AppDriver.server().lastCall("Index/cartoonCollection").params.get("text:manhuaid"));
        CartoonDetailActivity reader = AppDriver.waitForActivity(
                tap(comic, waitForText(comic, "第三话")), CartoonDetailActivity.class, 10000);
        // The reader shows no title to wait on at first, so the wait is on its Index/detail
        // request instead.
        AppDriver.waitUntil("the chapter", 10000, () -> AppDriver.server().lastCall("Index/detail") != null);
        assertEquals("3003", AppDriver.server().lastCall("Index/detail").params.get("text:articleid"));
        waitForText(reader, "12");
    }

    /** Job 6: the server's hot words are offered; a tapped one is searched for among users and news. */
    @Test
    public void aHotWordIsSearchedForAmongUsersAndNews() {
        MainActivity main = AppDriver.openApp();
        AppDriver.click(main.findViewById(R.id.rl_search));
        SearchActivity search = AppDriver.waitForActivity(main, SearchActivity.class, 10000);
        tap(search, waitForText(search, "演唱会"));
        waitForText(search, "追星小分队");
        assertEquals("演唱会", AppDriver.server().lastCall("Search/member").params.get("text:query"));
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitForText(search, "红毯造型合集，谁是今晚最佳");
        assertEquals("演唱会", AppDriver.server().lastCall("Search/ugcNews").params.get("text:query"));
    }

    /** Job 7: the discover tab recommends authors and their news; one is followed, another one's page opened. */
    @Test
    public void discoverRecommendsAuthorsToFollowAndVisit() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        main.selectTab(5);
        waitForText(main, "红毯造型合集，谁是今晚最佳");
        // The follow control is taken from the row of the matched author, so the request names
        // that author's id, 10002.
        AppDriver.click(inRow(waitForText(main, "追星小分队"), R.id.iv_detail_follow));
        AppDriver.waitUntil("the follow", 10000, () -> AppDriver.server().lastCall("Member/sub") != null);
        assertEquals("10002", AppDriver.server().lastCall("Member/sub").params.get("text:sub_unique_id"));
        UserPageActivity page = AppDriver.waitForActivity(tap(main, waitForText(main, "漫画君")), UserPageActivity.class, 10000);
        // The author's page receives the tapped author's id as its unique_id extra.
        assertEquals("10003", page.getIntent().getStringExtra("unique_id"));
    }

    /** Job 8: the rank tab lists the server's rankings; a fan spends a coin on a star. */
    @Test
    public void aFanVotesForAStarWithFanCoins() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        main.selectTab(3);
        View star = waitForText(main, "林一");
        // The rank endpoint is recorded with a trailing slash, so the lookup key must keep it.
        assertEquals("1", AppDriver.server().lastCall("Rank/rank/").params.get("text:rank_num"));
        // The coin balance is fetched separately; waiting for it ensures the vote passes the coin
        // check that NewsRulesTest covers.
        AppDriver.waitUntil("the coin balance", 10000, () -> "1280".equals(UserInfo.getInstance().getBill()));
        AppDriver.click(inRow(star, R.id.iv_hit_one));
        AppDriver.waitUntil("the vote", 10000, () -> "打榜成功".equals(ShadowToast.getTextOfLatestToast()));
        StubServer.Call vote = AppDriver.server().lastCall("Rank/add_heart");
        assertEquals("400", vote.params.get("text:star_id"));
        assertEquals("1", vote.params.get("text:rank_num"));
        assertEquals("110", UserInfo.getInstance().getBill());
        // The star's heart total rises from 98000 to 98001 after the vote; a refused vote in
        // NewsRulesTest leaves it at 98000.
        waitForText(main, "98001");
    }

    /** Job 9: from an article's star links to the star's own articles, a picture article among them. */
    @Test
    public void aStarLinkOpensTheStarsArticles() {
        MainActivity main = AppDriver.openApp();
        main.selectTab(2);
        AppDriver.click(inRow(waitForText(main, "小鹿音乐台"), R.id.rl_broader));
        BroaderInfoActivity broader = AppDriver.waitForActivity(main, BroaderInfoActivity.class, 10000);
        waitForText(broader, "星光小鹿");
        AppDriver.click(broader.findViewById(R.id.tv_tab_news));
        CommonNewsActivity article = AppDriver.waitForActivity(
                tap(broader, waitForText(broader, "新歌《夏夜》录音棚探班")), CommonNewsActivity.class, 10000);
        // This endpoint's parameters are recorded without the "text:" prefix used elsewhere.
        assertEquals("5001", AppDriver.server().lastCall("ugc/getNewsInfo").params.get("articleid"));
        StarNewsActivity star = AppDriver.waitForActivity(tap(article, waitForText(article, "王小雨")), StarNewsActivity.class, 10000);
        View pictureArticle = waitForText(star, "红毯造型合集");
        assertEquals("401", AppDriver.server().lastCall("focus-api_3_2_4-starsarticle").params.get("starid"));
        AppDriver.click(star.findViewById(R.id.iv_menu));
        // The share attempt is observed only through log entries under this tag; the last one is
        // the share just triggered.
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("OnekeyShare");
        assertEquals("sharing is not available in this build; not shared: 粉丝头条-林一-星闻集", shares.get(shares.size() - 1).msg);
        ImgActivity pictures = AppDriver.waitForActivity(tap(star, pictureArticle), ImgActivity.class, 10000);
        waitForText(pictures, "第1套造型");
        ViewPager pages = (ViewPager) pictures.findViewById(R.id.viewPager);
        // The picture loads after the page is shown, so the wait repeats the check until a
        // server-drawn bitmap is in place.
        AppDriver.waitUntil("the server's picture", 10000, () -> showsServerPicture(pages));
    }

    /** Whether a page shows the picture the server stand-in draws (64 px square), not the 32 px placeholder. */
    private static boolean showsServerPicture(ViewGroup pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            // Only the bitmap width is compared: 64 marks the server's picture, the 32 px
            // placeholder fails it.
            if (page instanceof ImageView && ((ImageView) page).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap().getWidth() == 64) {
                return true;
            }
        }
        // False also while the pager has no page children yet, so the wait keeps polling.
        return false;
    }

    /** The view showing the text on the screen, once it shows. */
    static View waitForText(Activity activity, String text) {
        // A one-element array lets the lambda hand out the match, since a lambda cannot assign a
        // local variable.
        View[] found = new View[1];
        // The quoted text names the wait, so a timeout reports which text never showed.
        AppDriver.waitUntil("\"" + text + "\"", 10000, () -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The first shown view (in drawing order) whose text is the given one, or null. */
    static View find(View view, String text) {
        // A view that is invisible or gone is skipped with its whole subtree, so hidden copies of
        // a text never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text is trimmed before an exact comparison, so padding around a label still matches but
        // partial text does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in index order and the first hit is returned, so an earlier
            // row wins over a later duplicate.
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The view of the given id in the list row that holds the given view. */
    static View inRow(View view, int id) {
        View row = view;
        // findViewById searches a view and its descendants, so the first ancestor that finds the
        // id is the closest one, normally the list row; some ancestor must hold the id.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Taps the view, or the nearest row around it that takes taps; returns the screen it was on. */
    static Activity tap(Activity activity, View view) {
        View target = view;
        // Climbs while the view has no click listener; it stops at the first view that has one or
        // at the top of the view tree.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                // Children of an AdapterView are tapped through the list's item click with their
                // position and id, since those rows are handled by the item listener rather than a
                // click listener.
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                // Idling runs the work queued by the item click before the caller continues.
                AppDriver.idle(0);
                return activity;
            }
            target = (View) target.getParent();
        }
        // When no AdapterView was met, the found view is clicked, even the top view if nothing
        // below it had a listener.
        AppDriver.click(target);
        return activity;
    }
}
