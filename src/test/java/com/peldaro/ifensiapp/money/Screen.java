package com.peldaro.ifensiapp.money;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.info.UserCenterActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The money tests' route in (the user centre) and what they read from a screen: texts, toast, dialog; a tap on a shown text. */
final class Screen {

    private Screen() {
    }

    /** Opens the app, logs in, taps the main screen's "我", then the user centre's row; returns the screen it opened. */
    static <T extends Activity> T fromCentre(int row, Class<T> type) {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        AppDriver.click(main.findViewById(R.id.tv_main_user));
        UserCenterActivity centre = AppDriver.waitForActivity(main, UserCenterActivity.class, 5000);
        AppDriver.waitUntil("the user's numbers", 10000, () -> texts(centre).contains("粉币：520"));
        AppDriver.click(centre.findViewById(row));
        return AppDriver.waitForActivity(centre, type, 5000);
    }

    static List<String> texts(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /** Taps a button of the dialog shown last. */
    static void tapDialog(int id) {
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Taps the row or button that shows the text, as a finger on that text would. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text + " in " + texts(activity));
        }
        AppDriver.click(view);
    }

    /** The view with the id in the list row (or group) around the shown text. */
    static View inRowOf(Activity activity, String text, int id) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    /** The view with the id that shows on the screen (a hidden fragment may hold another with that id). */
    static View shown(Activity activity, int id) {
        View view = shown(activity.getWindow().getDecorView(), id);
        if (view == null) {
            throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
