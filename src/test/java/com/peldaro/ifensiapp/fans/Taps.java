package com.peldaro.ifensiapp.fans;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.start.AppDriver;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** The taps the fans tests share: the route to a club, rows by their text, dialogs, pickers. */
final class Taps {

    private Taps() {
    }

    /** The app opened and logged in, on its 圈子 tab (ClubFragment), once the clubs' ranking shows. */
    static MainActivity clubTab() {
        MainActivity main = AppDriver.openApp();
        AppDriver.logIn();
        main.selectTab(6);
        shows(main, "夏日晚风团");
        return main;
    }

    /** The club the user leads, first of "my clubs" on the 圈子 tab. */
    static FansActivity openMyClub() {
        MainActivity main = clubTab();
        shows(main, "团长");
        return (FansActivity) tap(main, main.findViewById(R.id.iv_mygroup_left));
    }

    /** A club of the ranking on the 圈子 tab that the user hasn't joined (the server says so). */
    static FansActivity openClubNotJoined() {
        AppDriver.server().override("get_groupinfo", data("mob.app.fanhub.example/fansorg-api_3_2_4-get_groupinfo.json",
                "id", 105, "name", "夏日晚风团", "check", 0, "administer", 0));
        MainActivity main = clubTab();
        tapRow(row(main.getWindow().getDecorView(), "夏日晚风团"));
        return (FansActivity) next(main);
    }

    /** Taps a view and opens the screen the tap started. */
    static Activity tap(Activity from, View view) {
        AppDriver.click(view);
        return next(from);
    }

    /** The screen the app started last, once its first answers are in. */
    static Activity next(Activity from) {
        Activity next = AppDriver.followStarted(from);
        if (next == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        AppDriver.idle(600);
        return next;
    }

    /** The view showing exactly this text, or null. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (the list's child) showing this text. */
    static View row(View root, String text) {
        View view = withText(root, text);
        while (view != null && !(view.getParent() instanceof AdapterView
                || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no row shows " + text);
        }
        return view;
    }

    /** Taps a list row, as a finger on it would: the row's own listener, else the list's item listener. */
    static void tapRow(View row) {
        if (!row.hasOnClickListeners() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            AppDriver.idle(0);
        } else {
            AppDriver.click(row);
        }
    }

    static List<String> texts(Activity activity) {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(Dialog dialog) {
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    /** Waits until the screen shows each of these texts (the server answers meanwhile). */
    static void shows(Activity activity, String... texts) {
        long end = System.currentTimeMillis() + 10000;
        while (!texts(activity).containsAll(Arrays.asList(texts))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(activity.getClass().getSimpleName() + " shows not all of "
                        + Arrays.toString(texts) + " but " + texts(activity));
            }
            AppDriver.idle(50);
        }
    }

    /** What the app sent last to a path, once it was sent and answered. */
    static Map<String, String> sent(String path) {
        AppDriver.waitUntil("a request to " + path, 10000, () -> AppDriver.server().lastCall(path) != null);
        AppDriver.idle(300);
        return AppDriver.server().lastCall(path).params;
    }

    /** A finger laid on a view and lifted. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.idle(0);
    }

    /** Taps a check box (it has no click listener of its own). */
    static void check(View box) {
        box.performClick();
        AppDriver.idle(0);
    }

    /** The open dialog that shows this text, once it opens (another may have opened over it). */
    static Dialog dialogShowing(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog).contains(text)) {
                    return dialog;
                }
            }
            AppDriver.idle(50);
        }
        throw new AssertionError("no open dialog shows " + text);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a time field and picks the day and hour in the dialog it opens. */
    static void pickTime(View field, int year, int month, int day, int hour) {
        AppDriver.click(field);
        Dialog dialog = dialog();
        ((DatePicker) dialog.findViewById(R.id.dp_dialog_util)).updateDate(year, month - 1, day);
        ((TimePicker) dialog.findViewById(R.id.tp_dialog_util)).setCurrentHour(hour);
        ((TimePicker) dialog.findViewById(R.id.tp_dialog_util)).setCurrentMinute(0);
        AppDriver.click(dialog.findViewById(R.id.btn_hint_sure));
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    static void returnResult(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished + " did not finish");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppDriver.finish(finished);
        AppDriver.idle(0);
    }

    /** A server data file with some of its fields set otherwise (name, value, ...), for one test's own answer. */
    static String data(String path, Object... fields) {
        try {
            String json = new String(Files.readAllBytes(Paths.get("stubs/server/data", path)), StandardCharsets.UTF_8);
            for (int i = 0; i < fields.length; i += 2) {
                String field = "\"" + fields[i] + "\": ";
                String changed = json.replaceFirst(Pattern.quote(field) + "(\"[^\"]*\"|-?\\d+)",
                        Matcher.quoteReplacement(field + "\"" + fields[i + 1] + "\""));
                if (changed.equals(json) && !json.contains(field + "\"" + fields[i + 1] + "\"")) {
                    throw new AssertionError(path + " holds no field " + fields[i]);
                }
                json = changed;
            }
            return json;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Pictures on the phone, taken by its camera and listed by the media store as a gallery lists them. */
    static void galleryHolds(String... names) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < names.length; i++) {
            File file = new File(camera, names[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            file.setLastModified((now - i) * 1000);
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.DATE_ADDED, now - i);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }
}
