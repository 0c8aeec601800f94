package com.peldaro.ifensiapp.campaign;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** What the campaign tests share: finding a tab, a list row, a screen's texts, the stand-in's data. */
final class Screens {

    private Screens() {
    }

    /** The root of a main-screen tab, found from one of its views (hidden tabs hold views with the same ids). */
    static View tab(MainActivity main, int viewId) {
        View view = main.findViewById(viewId);
        while (((View) view.getParent()).getId() != R.id.fl_main_content) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The row of a list showing the text, scrolled into view as the user would. */
    static View row(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppDriver.idle(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (!(child instanceof ConvenientBanner) && AppDriver.texts(child).contains(text)) {
                    return child;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The campaign tab, waited for until the stand-in's list shows. */
    static View campaignTab(MainActivity main) {
        main.selectTab(1);
        View tab = tab(main, R.id.xrv_campaign);
        AppDriver.waitUntil("the campaign list", 15000, () -> AppDriver.texts(tab).contains("樱桃乐队签售会报名"));
        return tab;
    }

    /** Taps the campaign with this title in the campaign tab and returns its screen, loaded. */
    static Activity openCampaign(MainActivity main, String title, String loadedText) {
        View tab = campaignTab(main);
        AppDriver.click(row((RecyclerView) tab.findViewById(R.id.xrv_campaign), title));
        Activity screen = AppDriver.followStarted(main);
        waitForText(screen, loadedText);
        return screen;
    }

    static List<String> texts(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    static void waitForText(Activity activity, String text) {
        AppDriver.waitUntil("\"" + text + "\" on " + activity, 10000, () -> texts(activity).contains(text));
    }

    /** A data file of the server stand-in, e.g. "app.service.example/crowd/crowd_info". */
    static String data(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", path + ".json")), StandardCharsets.UTF_8);
    }

    /**
     * Robolectric's WebView loads nothing; this one sends a posted form to its address as a
     * WebView would, so the server stand-in gets the page request (the lucky draw page).
     */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        @Implementation
        protected void postUrl(String url, byte[] postData) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
            connection.getResponseCode();
            connection.disconnect();
        }
    }
}
