package com.peldaro.ifensiapp.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host, Robolectric, the way Android would: the user grants what the app asks,
 * activities the app starts are created and resumed in turn, the main looper runs in step with the
 * clock while the stub server answers from other threads. Used by the start command and the tests.
 */
public final class AppDriver {

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private AppDriver() {
    }

    /** The server stand-in, started once per process. */
    public static StubServer server() {
        return StubServer.start();
    }

    /** Answers "allow" to every permission the manifest asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the app as a returning user would (the first-run guide already seen): the launcher,
     * its ad, then the main screen, returned once it shows.
     */
    public static MainActivity openApp() {
        server();
        grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        try {
            InfoConfig.putAppVersion(app, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        InfoConfig.setUnclearConfig(app, "isFirstLaunch", "1");
        return waitForActivity(launchApp(), MainActivity.class, 30000);
    }

    /**
     * Logs in through the app's login screen with the account the server stand-in knows
     * (data/api.app.fanapp.example/Ucenter/login.json), as a user would from any "please log in".
     */
    public static void logIn() {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_username)).setText("fan@fanapp.example");
        ((EditText) login.findViewById(R.id.et_passwd)).setText("secret1");
        click(login.findViewById(R.id.login));
        waitUntil("the login to finish", 15000, () -> login.isFinishing());
        finish(login);
    }

    /** Hands an intent to a running activity, as Android does for a singleTask screen started again. */
    public static void newIntent(Activity activity, Intent intent) {
        CONTROLLERS.get(activity).newIntent(intent);
        idle(0);
    }

    /** Destroys an activity that finished, as Android would after it left the screen. */
    public static void finish(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Destroys every activity still open (end of a run): they unregister from the event bus. */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(CONTROLLERS.keySet())) {
            try {
                finish(activity);
            } catch (RuntimeException ignored) {
                // an activity that fails to close must not hide the run's own result
            }
        }
        CONTROLLERS.clear();
    }

    /**
     * Creates, starts and resumes an activity, as the launcher or another screen would; the server
     * stand-in first, so no host name is looked up before its hosts file is written.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        server();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle(0);
        return controller.get();
    }

    /** Starts the app from the launcher icon: the launcher activity of the manifest with ACTION_MAIN. */
    public static Activity launchApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(activityClass(intent), intent);
    }

    /**
     * Opens the activity the app asked to start last (null if none), pausing the one it came from,
     * and destroying that one if it finished itself.
     */
    public static Activity followStarted(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            // not a screen of the app (a permission request, a share or a picker of the system)
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        if (from != null) {
            ActivityController<? extends Activity> controller = CONTROLLERS.get(from);
            if (controller != null) {
                controller.pause().stop();
                if (from.isFinishing()) {
                    controller.destroy();
                    CONTROLLERS.remove(from);
                }
            }
        }
        return launch(activityClass(intent), intent);
    }

    /** Follows started activities until one of the given class shows, within the timeout. */
    public static <T extends Activity> T waitForActivity(Activity from, Class<T> type, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Activity current = from;
        while (!type.isInstance(current)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + type.getSimpleName() + " was started; now on " + current);
            }
            Activity next = followStarted(current);
            if (next == null) {
                idle(100);
            } else {
                current = next;
            }
        }
        return type.cast(current);
    }

    /** Runs the main looper in step with time until the condition holds. */
    public static void waitUntil(String what, long timeoutMs, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                idle(50);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets ms of app time pass on the main looper, while other threads (the server, requests) run. */
    public static void idle(long ms) {
        // App time runs at most twice as fast as real time, so the app's own timeouts (a launch
        // ad's 3 s, a request's) don't pass before a server answer that a loaded machine delays.
        long done = 0;
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long step = Math.min(20, ms - done);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(step, 0)));
            done += step;
        } while (done < ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a user would. */
    public static void click(View view) {
        // a check box or a tab's radio button handles a tap by changing its state
        if (!view.performClick() && !(view instanceof android.widget.CompoundButton)) {
            throw new AssertionError("nothing handled the tap on " + view);
        }
        idle(0);
    }

    /** The texts the user sees on the screen, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs Robolectric's native graphics). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
