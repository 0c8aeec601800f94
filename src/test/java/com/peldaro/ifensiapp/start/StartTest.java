/*
 * Covers the launch path: the launcher with its permission request and ad countdown, the first-run
 * guide, the main screen's tab choice by extra, and the update offer that queues a download. Tests
 * vary the server's AppInit/startLoad answer with override to reach each branch: no ad image, a
 * reply that is not JSON, and an update with an APK address. AppDriver.grantPermissions comes
 * before launches that must get past the permission request, and the refused-permission test
 * leaves it out so that it can deny one.
 */
package com.peldaro.ifensiapp.start;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.SplashActivity;
import com.peldaro.ifensiapp.ui.WelcomeActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.news.ImgNewsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: launcher, launch ad, first-run guide, main screen and its tabs. */
public class StartTest extends AppTest {

    /** A new user: the ad counts down, the guide is skipped, the first tab lists the server's news. */
    @Test
    public void newUserReachesTheMainScreenWithTheServersNews() {
        AppDriver.server();
        AppDriver.grantPermissions();
        Activity welcome = AppDriver.launchApp();
        assertTrue(welcome instanceof WelcomeActivity);
        final Button skip = (Button) welcome.findViewById(R.id.btn_skip);
        // The skip button is hidden until the countdown starts, so its being shown marks that the
        // ad is running.
        AppDriver.waitUntil("the ad's countdown", 10000, () -> skip.isShown());
        // Only the ending of the label is compared, so its leading part may change without
        // failing.
        assertTrue(skip.getText().toString().endsWith("跳过"));

        SplashActivity guide = AppDriver.waitForActivity(welcome, SplashActivity.class, 15000);
        AppDriver.click(guide.findViewById(R.id.iv_skip));
        MainActivity main = AppDriver.waitForActivity(guide, MainActivity.class, 15000);
        // The home tab is the one checked when no index extra is given.
        assertEquals(R.id.rb_tab_home, ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId());
        AppDriver.waitUntil("the news list", 15000,
                () -> AppDriver.texts(main.getWindow().getDecorView()).contains("新剧开机，主演阵容首次曝光"));
        assertNotNull(AppDriver.server().lastCall("AppInit/startLoad"));
        // Both the start-up request and the first tab's news list must have reached the server.
        assertNotNull(AppDriver.server().lastCall("Index/newsList"));
    }

    /** The guide: one page per picture, the last one's button opens the main screen; it shows once. */
    @Test
    public void theGuideShowsOnceAndItsLastPageOpensTheMainScreen() {
        AppDriver.grantPermissions();
        SplashActivity guide = AppDriver.launch(SplashActivity.class, null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_splash);
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5);
        AppDriver.idle(500);
        AppDriver.click(guide.findViewById(R.id.iv_go));
        assertTrue(guide.isFinishing());
        assertNotNull(AppDriver.followStarted(guide));
        // The flag is stored as 1 once the guide is left, which is what lets it show only once.
        assertEquals("1", InfoConfig.getUnclearConfig(guide, "isFirstLaunch", ""));

        // With the flag set, opening the app reaches the main screen.
        MainActivity main = AppDriver.openApp();
        assertNotNull(main);
    }

    /** "index" picks the tab, on a new intent too; an unknown index falls back to the first tab. */
    @Test
    public void theIndexExtraPicksTheTab() {
        MainActivity main = AppDriver.openApp();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tab);
        Intent intent = new Intent(main, MainActivity.class).putExtra("index", 1);
        // A new intent to the running screen must also change the tab, not only a fresh launch.
        AppDriver.newIntent(main, intent);
        AppDriver.idle(100);
        assertEquals(R.id.rb_tab_campaign, tabs.getCheckedRadioButtonId());
        AppDriver.newIntent(main, new Intent(main, MainActivity.class).putExtra("index", 9));
        AppDriver.idle(100);
        // Index 9 matches no tab, so the home tab is checked again.
        assertEquals(R.id.rb_tab_home, tabs.getCheckedRadioButtonId());

        // A fresh launch with index 2 picks the live tab.
        MainActivity live = AppDriver.launch(MainActivity.class, new Intent().putExtra("index", 2));
        assertEquals(R.id.rb_tab_live, ((RadioGroup) live.findViewById(R.id.rg_main_tab)).getCheckedRadioButtonId());
    }

    /** Tapping the launch ad opens the main screen and from it the ad's article; no ad image or a failed server go straight on. */
    @Test
    public void theLauncherChoosesBetweenTheAdAndTheMainScreen() {
        AppDriver.openApp();
        // The app has run once, so the guide is done, and every screen is closed so the next
        // launch starts from the launcher.
        AppDriver.finishAll();
        Activity welcome = AppDriver.launchApp();
        final View ad = welcome.findViewById(R.id.btn_skip);
        AppDriver.waitUntil("the ad", 10000, () -> ad.isShown());
        // Tapping the ad image leads to the main screen, which then opens the ad's article, 1001.
        AppDriver.click(welcome.findViewById(R.id.iv_loading));
        MainActivity main = AppDriver.waitForActivity(welcome, MainActivity.class, 10000);
        Activity article = AppDriver.followStarted(main);
        assertTrue(article instanceof ImgNewsDetailActivity);
        assertEquals("1001", article.getIntent().getStringExtra("intent_id"));
        AppDriver.finishAll();

        // An empty ad image with a wait of 3 makes the launcher go on without showing the ad.
        AppDriver.server().override("AppInit/startLoad", "{\"result\":1,\"data\":{\"android_img\":\"\",\"waiting\":\"3\"}}");
        welcome = AppDriver.launchApp();
        View skip = welcome.findViewById(R.id.btn_skip);
        assertNotNull(AppDriver.waitForActivity(welcome, MainActivity.class, 10000));
        assertFalse(skip.isShown());
        AppDriver.finishAll();

        // A reply that is not JSON must still lead to the main screen.
        AppDriver.server().override("AppInit/startLoad", "<html>error</html>");
        welcome = AppDriver.launchApp();
        assertNotNull(AppDriver.waitForActivity(welcome, MainActivity.class, 10000));
    }

    /** A newer version on the server: the main screen offers it, and 更新 queues its APK with the download manager. */
    @Test
    public void aNewerVersionIsDownloadedWhenTheUserTapsUpdate() {
        // is_update 1 with a version and an app_url makes the main screen offer the update.
        AppDriver.server().override("AppInit/startLoad", "{\"result\":1,\"data\":{\"android_img\":\"\",\"waiting\":\"3\","
                + "\"version\":\"6.1.0\",\"is_update\":\"1\",\"des\":\"新版本\",\"app_url\":\"http://app.example/apk/fans-6.1.0.apk\"}}");
        MainActivity main = AppDriver.openApp();
        AppDriver.waitUntil("the update dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("有新版本可以更新啦"));
        Button update = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_hint_sure);
        assertEquals("更新", update.getText().toString());
        AppDriver.click(update);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://app.example/apk/fans-6.1.0.apk", request.getUri().toString());
        // The file lands in the public Downloads folder, named by the last segment of the address.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "fans-6.1.0.apk").getPath(),
                request.getDestination().getPath());

        // An address whose last part has no dot is downloaded too.
        AppDriver.finishAll();
        AppDriver.server().override("AppInit/startLoad", "{\"result\":1,\"data\":{\"android_img\":\"\",\"waiting\":\"3\","
                + "\"version\":\"6.1.0\",\"is_update\":\"1\",\"des\":\"新版本\",\"app_url\":\"http://app.example/apk/latest\"}}");
        AppDriver.openApp();
        // The earlier dialog may still be the latest one, so the wait requires a new dialog whose
        // confirm button differs from the first.
        AppDriver.waitUntil("the update dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_hint_sure) != update);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_hint_sure));
        // The second request, index 1, keeps the address unchanged, even without a dot in its last
        // segment.
        assertEquals("http://app.example/apk/latest", shadowOf(downloads.getRequest(1)).getUri().toString());
    }

    /** Refusing a permission the launcher asks for closes the app without its main screen. */
    @Test
    public void aRefusedPermissionClosesTheApp() {
        AppDriver.server();
        Activity welcome = AppDriver.launchApp();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        int[] answers = new int[request.requestedPermissions.length];
        // Only the first answer is denied; the others keep the default 0, which equals
        // PERMISSION_GRANTED.
        answers[0] = PackageManager.PERMISSION_DENIED;
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        AppDriver.idle(500);
        assertTrue(welcome.isFinishing());
        assertNull(AppDriver.followStarted(welcome));
        // Neither a next screen nor the start-up request follows the refusal.
        assertNull(AppDriver.server().lastCall("AppInit/startLoad"));
    }
}
