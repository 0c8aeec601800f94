package com.peldaro.ifensiapp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lvfq.pickerview.TimePickerView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.WheelAdapter;
import com.peldaro.ifensiapp.view.wheelview.WheelTextInfo;
import com.peldaro.ifensiapp.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bottom pickers: one wheel over a list of options, and the date-time picker.
 */
public class WheelUtils {

    /** OK in the option wheel: view is the OK button, position the chosen option's index. */
    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }

    /** The chosen time, formatted. */
    public interface TimerPickerCallBack {
        void onTimeSelect(String text);
    }

    /**
     * A dialog at the bottom of the screen with a wheel over list (each shown by its toString()); OK
     * closes it and reports the current index. An empty (or not yet loaded) list shows nothing.
     */
    public static void alertBottomWheelOption(Context context, List<?> list, final OnWheelViewClick onWheelViewClick) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<WheelTextInfo> infos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            infos.add(new WheelTextInfo(i, String.valueOf(list.get(i))));
        }
        final Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
        dialog.setContentView(R.layout.dialog_wheel_option);
        final WheelView wheelView = (WheelView) dialog.findViewById(R.id.wv_wheel_option);
        wheelView.setViewAdapter(new WheelAdapter(context, infos));
        dialog.findViewById(R.id.tv_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_wheel_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onWheelViewClick != null) {
                    onWheelViewClick.onClick(v, wheelView.getCurrentItem());
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /** The time picker, starting at now; the chosen time goes to callBack in format (SimpleDateFormat). */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format,
                                        final TimerPickerCallBack callBack) {
        TimePickerView picker = new TimePickerView(context, type);
        picker.setTime(new Date());
        picker.setCyclic(false);
        picker.setCancelable(true);
        picker.setTitle(context.getString(R.string.wheel_utils_time_title));
        picker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (callBack != null) {
                    callBack.onTimeSelect(new SimpleDateFormat(format, Locale.getDefault()).format(date));
                }
            }
        });
        picker.show();
    }
}
