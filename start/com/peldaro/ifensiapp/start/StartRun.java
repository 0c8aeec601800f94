/*
 * Runs the app the way the start command does: it starts the server, grants permissions, opens the
 * launcher and follows each activity the app starts until MainActivity shows. On the way it taps
 * "skip" on SplashActivity. It then waits for the first visible list to fill and prints the
 * checked tab and the visible texts. Finally it saves a screenshot, which needs the native
 * graphics mode set on the class.
 */
package com.peldaro.ifensiapp.start;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.SplashActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's run for the start command: the launcher as a new user opens it (permissions allowed,
 * the launch ad, the first-run guide skipped), then the main screen with its first tab's list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        // The server is started before the launch, so the app's first requests have something to
        // answer them.
        AppDriver.server();
        AppDriver.grantPermissions();
        Activity screen = AppDriver.launchApp();
        System.out.println("launcher: " + screen.getClass().getSimpleName());
        // This loop has no time limit of its own; while no new activity has been started, it
        // advances app time by 200 ms so ads, timers and server replies can move the app on.
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof SplashActivity) {
                System.out.println("first-run guide: skipped");
                AppDriver.click(screen.findViewById(R.id.iv_skip));
            }
            Activity next = AppDriver.followStarted(screen);
            if (next == null) {
                AppDriver.idle(200);
            } else {
                screen = next;
                System.out.println("now on: " + screen.getClass().getSimpleName());
            }
        }
        final MainActivity main = (MainActivity) screen;
        // The list counts as loaded only once it has at least one child view. It is looked up
        // again on each poll, because the tab's list may be created later.
        AppDriver.waitUntil("the first tab's list", 30000, () -> firstList(main.getWindow().getDecorView()) != null
                && firstList(main.getWindow().getDecorView()).getChildCount() > 0);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tab);
        RadioButton tab = (RadioButton) main.findViewById(tabs.getCheckedRadioButtonId());
        System.out.println("main screen, tab: " + tab.getText());
        System.out.println("it shows:");
        for (String text : AppDriver.texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // A relative path, so the file is written under the working directory's target folder.
        File png = AppDriver.screenshot(main, new File("target/start-screen.png"));
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * A depth-first search in child order that returns the first RecyclerView for which isShown()
     * is true, meaning it and all its ancestors are visible, or null if there is none.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
