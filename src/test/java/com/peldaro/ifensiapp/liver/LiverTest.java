package com.peldaro.ifensiapp.liver;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.AppTest;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.liveroom.SocketService;
import com.peldaro.ifensiapp.ui.user.info.LiverApplyActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.view.wheelview.WheelView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Base of the broadcaster tests: the socket stand-in, the routes into a channel, and what the screens show and send. */
public abstract class LiverTest extends AppTest {

    @Before
    public void setUp() {
        // without real service binding (-Drobolectric.bindRealServices, which comes with the chat
        // socket's stand-in) the chat's SocketService can't be bound, as an unknown service
        if (!Boolean.getBoolean("robolectric.bindRealServices")) {
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                    new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class));
        }
        ConstantValues.APPLY_STATUS = 0;
    }

    /** Opens the app, logs in and taps the main screen's "我": the user centre. */
    static UserCenterActivity centre() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        AppDriver.click(main.findViewById(R.id.tv_main_user));
        return AppDriver.waitForActivity(main, UserCenterActivity.class, 5000);
    }

    /** The user centre's "我的直播" (rl_live) opens the user's own channel. */
    static BroaderInfoActivity ownChannel() {
        UserCenterActivity centre = centre();
        AppDriver.click(centre.findViewById(R.id.rl_live));
        BroaderInfoActivity channel = AppDriver.waitForActivity(centre, BroaderInfoActivity.class, 5000);
        waitForText(channel, "经验 320");
        return channel;
    }

    /** The live tab's list (the main screen's third tab): a row's broadcaster opens the channel. */
    static BroaderInfoActivity channelFromTheLiveList(MainActivity main) {
        main.selectTab(2);
        AppDriver.waitUntil("the live list", 10000, () -> main.getWindow().getDecorView().findViewById(R.id.rl_broader) != null);
        AppDriver.click(main.getWindow().getDecorView().findViewById(R.id.rl_broader));
        BroaderInfoActivity channel = AppDriver.waitForActivity(main, BroaderInfoActivity.class, 5000);
        waitForText(channel, "经验 320");
        return channel;
    }

    static void waitForText(Activity activity, String text) {
        AppDriver.waitUntil("\"" + text + "\"", 10000, () -> AppDriver.texts(activity.getWindow().getDecorView()).contains(text));
    }

    static View viewWithText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the id in the list row that shows the text. */
    static View inRowOf(Activity activity, String text, int id) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** The dialog on the screen, or null. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** A data file of the server stand-in, to answer with a changed copy. */
    static String data(String file) {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A number the app put in its encrypted map (the server reads JSON numbers). */
    static int number(String path, String key) {
        return (int) Double.parseDouble(sent(path).get(key));
    }

    static Map<String, String> sent(String path) {
        return AppDriver.server().lastCall(path).params;
    }

    /** Taps the type until the wheel opens (once the server's types are in), turns it to item, confirms. */
    static void chooseType(LiverApplyActivity form, int item) {
        AppDriver.waitUntil("the type wheel", 5000, () -> {
            AppDriver.click(form.findViewById(R.id.tv_type));
            return dialog() != null;
        });
        ((WheelView) dialog().findViewById(R.id.wv_wheel_option)).setCurrentItem(item);
        AppDriver.click(dialog().findViewById(R.id.tv_wheel_sure));
    }
}
