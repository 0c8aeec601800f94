/*
 * Shared steps for the user tests: opening screens by tapping, typing, reading texts and toasts,
 * waiting, answering the captcha and checking recorded requests. Each step goes through AppDriver,
 * so clicks, waits and the server's recorded calls behave the same in every test. open and sent
 * wait for what they return (the next screen, the next matching request), so tests can chain them
 * without their own waits. row and answerCaptcha walk the view tree to find what a user would see
 * or type into.
 */
package com.peldaro.ifensiapp.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user's taps and typing on the account screens, shared by the user area's tests. */
final class Steps {

    /**
     * Only static steps, so no instances.
     */
    private Steps() {
    }

    /** Opens the app, logs in with the server's account and taps the main screen's "我". */
    static UserCenterActivity openCentre() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        return open(main, R.id.tv_main_user, UserCenterActivity.class);
    }

    /** Taps a view of the screen and returns the screen it opened, checked to be of the given kind. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        // The screen the click started is taken with AppDriver.followStarted, then checked against
        // the expected class so that a wrong screen fails with both names.
        AppDriver.click(from.findViewById(viewId));
        Activity next = AppDriver.followStarted(from);
        assertTrue("expected " + type.getSimpleName() + ", got " + next, type.isInstance(next));
        return type.cast(next);
    }

    /**
     * Types into the whole window, so both overloads find fields the same way.
     */
    static void type(Activity screen, int editId, String text) {
        type(screen.getWindow().getDecorView(), editId, text);
    }

    /**
     * setText replaces any earlier text, which lets a test type into the same field again.
     */
    static void type(View part, int editId, String text) {
        ((EditText) part.findViewById(editId)).setText(text);
    }

    static void tap(Activity screen, int viewId) {
        AppDriver.click(screen.findViewById(viewId));
    }

    static List<String> texts(Activity screen) {
        return AppDriver.texts(screen.getWindow().getDecorView());
    }

    static void waitForText(final Activity screen, final String text) {
        // Polls the screen's texts for up to 10000 ms. The failure message names the text and the
        // screen.
        AppDriver.waitUntil("'" + text + "' on " + screen, 10000, () -> texts(screen).contains(text));
    }

    /** The parameters of the last request whose path holds the given part, waiting for it to arrive. */
    static Map<String, String> sent(final String pathPart) {
        // Waits up to 10000 ms for a matching call. When several calls match, the latest one's
        // parameters are returned.
        AppDriver.waitUntil("a request to " + pathPart, 10000, () -> AppDriver.server().lastCall(pathPart) != null);
        return AppDriver.server().lastCall(pathPart).params;
    }

    static String toast() {
        // Only the latest toast counts, so tests reset or wait for it when earlier toasts may
        // linger.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the sum the captcha dialog asks for, as the user would. */
    static void answerCaptcha() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Finds the first "a + b" in the question. For example, "3 + 4" makes the answer "7".
        Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+)").matcher(question);
        assertTrue(question, sum.find());
        // The answer goes into the first EditText of the dialog.
        findEdit(dialog.getWindow().getDecorView()).setText(
                String.valueOf(Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog's button run before the test goes on.
        AppDriver.idle(0);
    }

    /**
     * Depth first, in child order. Returns the first EditText found, or null if there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (of a ListView or RecyclerView) that shows the given text. */
    static View row(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        assertTrue("no '" + text + "' on " + screen, view != null);
        // Climbs from the matching text view to the child that sits directly in a ListView or
        // RecyclerView, which is the whole row.
        while (!(view.getParent() instanceof AbsListView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View withText(View view, String text) {
        // Views that are not visible are skipped with their whole subtree, so hidden forms and
        // rows never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches only the exact full text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes the arguments as key, value pairs. The key is also the failure message, and a
     * parameter that was never sent reads as null and fails.
     */
    static void assertSent(Map<String, String> params, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i], keysAndValues[i + 1], params.get(keysAndValues[i]));
        }
    }
}
