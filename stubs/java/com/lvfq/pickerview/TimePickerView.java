/* Stand-in for the time picker of com.lvfq.pickerview, which no registry here serves: written from the app's calls. */
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with wheels for year, month, day, hour and minute (Type.ALL). OK hands the chosen time
 * (seconds 0) to the OnTimeSelectListener; Cancel just closes.
 */
public class TimePickerView {

    public enum Type { ALL }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;
    private final LinearLayout mWheels;
    private String mTitle;
    private boolean mCancelable = true;
    private OnTimeSelectListener mListener;
    private AlertDialog mDialog;

    /**
     * The type argument is ignored and all five wheels always show, which matches the library only
     * for Type.ALL.
     */
    public TimePickerView(Context context, Type type) {
        mContext = context;
        mWheels = new LinearLayout(context);
        mWheels.setGravity(Gravity.CENTER);
        mYear = addWheel(1900, 2100);
        mMonth = addWheel(1, 12);
        mDay = addWheel(1, 31);
        mHour = addWheel(0, 23);
        mMinute = addWheel(0, 59);
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYear.setOnValueChangedListener(fixDays);
        mMonth.setOnValueChangedListener(fixDays);
        setTime(new Date());
    }

    private NumberPicker addWheel(int min, int max) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The time the wheels start at; now by default. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(calendar.get(Calendar.MINUTE));
    }

    /** Whether the wheels wrap round from their last value to their first. */
    public void setCyclic(boolean cyclic) {
        for (NumberPicker wheel : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(mContext)
                    .setView(mWheels)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onTimeSelect(getSelectedTime());
                            }
                        }
                    })
                    .create();
        }
        mDialog.setTitle(mTitle);
        mDialog.setCancelable(mCancelable);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private Date getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(), mHour.getValue(), mMinute.getValue(), 0);
        return calendar.getTime();
    }
}
