/*
 * A RelativeLayout that inflates a prefix label and a time label, then counts a number of seconds
 * down and rewrites the time label once a second. Callers chain the setters, set the time and
 * format, and call start. start builds a fresh inner timer. Its onTick formats the remaining time
 * with the static formatter that timeType selects, and its onFinish writes a zeroed text and
 * notifies the finish listener. isRunning is shared by start, stop and that onFinish.
 */
package com.peldaro.ifensiapp.view.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;

public class CountDownTimerView extends RelativeLayout{


    private TextView mCountDownTimerView;
    private TextView mPreTextView;
    /**
     * The single live timer: start replaces it and stop cancels it, so at most one countdown
     * writes to the time label.
     */
    private MyCountDownTimerEx mc;
    private boolean isRunning = false;
    private IFinishListener finishListener;
    private ITimeTickListener tickListener;
    /**
     * Countdown length in seconds. It is read only when start runs, so changing it mid-countdown
     * has no effect until the next start.
     */
    private long time;
    /**
     * Read on every tick and at finish, so a change while running switches the format from the
     * next tick onward.
     */
    private int timeType = TIME_MINUTE;

    public static final int TIME_MINUTE = 0;
    public static final int TIME_HOUR = 1;
    public static final int TIME_DAY = 2;
    public static final int TIME_SECOND = 3;


    public CountDownTimerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_countdown, this);
        mCountDownTimerView = (TextView) findViewById(R.id.tv_time);
        mPreTextView = (TextView) findViewById(R.id.tv_prefix);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_countdown, this);
        mCountDownTimerView = (TextView) findViewById(R.id.tv_time);
        mPreTextView = (TextView) findViewById(R.id.tv_prefix);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_countdown, this);
        mCountDownTimerView = (TextView) findViewById(R.id.tv_time);
        mPreTextView = (TextView) findViewById(R.id.tv_prefix);
    }

    public CountDownTimerView setTimeFormat(int type){
        this.timeType = type;
        return this;
    }

    public CountDownTimerView setTextSize(int size) {
        // Units are device-independent pixels, applied to both labels so they keep the same size.
        mCountDownTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        mPreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    /**
     * Both this and setContentTextColor colour the time label; the prefix keeps its own colour.
     */
    public CountDownTimerView setTimeColor(int color) {
        mCountDownTimerView.setTextColor(color);
        return this;
    }

    public CountDownTimerView setContentText(String time) {
        mCountDownTimerView.setText(time);
        return this;
    }

    public CountDownTimerView setContentTextColor(int color) {
        mCountDownTimerView.setTextColor(color);
        return this;
    }

    public CountDownTimerView setPreText(String text) {
        mPreTextView.setText(text);
        return this;
    }

    /**
     * @param time second
     */
    public CountDownTimerView setTime(long time) {
        this.time = time;
        return this;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void start() {
        if (mc != null) {
            // Cancelling the old timer drops its pending messages, so two countdowns never write
            // to the label at once.
            mc.cancel();
        }
        // Set before mc.start, because a time of zero or less makes the timer call onFinish at
        // once, which sets this flag back to false.
        isRunning = true;
        // Seconds become millis with a one-second tick; for example, time 90 gives a 90000 ms
        // countdown.
        mc = new MyCountDownTimerEx(1000 * (time), 1000);
        mc.start();
    }

    public void stop() {
        // Cancelling only removes pending messages, so onFinish is not called and the label keeps
        // the last ticked text.
        isRunning = false;
        if (mc != null) {
            mc.cancel();
        }
    }

    private class MyCountDownTimerEx extends CountDownTimerEx {


        public MyCountDownTimerEx(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stays empty when timeType matches no case, which blanks the label.
            String t = "";
            switch (timeType){
                case TIME_MINUTE:
                    // Integer division truncates, so a tick with 89999 ms left shows 01分29秒.
                    t = dealTimeTwo(millisUntilFinished / 1000);
                    break;
                case TIME_HOUR:
                    t = dealTime(millisUntilFinished / 1000);
                    break;
                // getInterval reads the clock again, so it formats millisUntilFinished less the
                // few millis between the two clock reads, truncated to whole seconds.
                case TIME_DAY:
                    // getInterval expects an absolute end time in millis
                    t = getInterval(System.currentTimeMillis() + millisUntilFinished);
                    break;
                case TIME_SECOND:
                    t = dealTimeSecond(millisUntilFinished / 1000);
                    break;
            }
            mCountDownTimerView.setText(t);

            // The listener receives the raw remaining millis after the label is updated.
            if (tickListener != null) {
                tickListener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // Cleared before the listener runs, so a finish listener that checks isRunning or
            // calls start sees a stopped view.
            isRunning = false;
            switch (timeType){
                case TIME_MINUTE:
                    mCountDownTimerView.setText("00分00秒");
                    break;
                case TIME_HOUR:
                    mCountDownTimerView.setText("00:00:00");
                    break;
                case TIME_DAY:
                    mCountDownTimerView.setText("00天00时00分00秒");
                    break;
                case TIME_SECOND:
                    mCountDownTimerView.setText("00秒");
                    break;
            }
            if (finishListener != null) {
                // The listener receives this view itself, not the inner timer.
                finishListener.OnFinish(CountDownTimerView.this);
            }
        }


    }

    /**
     * Splits seconds into hours, minutes and seconds; for example, 3725 gives 01:02:05. Hours are
     * not capped at 24, so 90000 gives 25:00:00.
     */
    public static String dealTime(long time) {
        StringBuffer sb = new StringBuffer();
        long hour = time / 3600;
        long minute = (time % 3600) / 60;
        long second = (time % 3600) % 60;
        String strHour = timeStrFormat(String.valueOf(hour));
        String strMinute = timeStrFormat(String.valueOf(minute));
        String strSecond = timeStrFormat(String.valueOf(second));
        sb.append(strHour);
        sb.append(":");
        sb.append(strMinute);
        sb.append(":");
        sb.append(strSecond);
        return sb.toString();
    }

    /**
     * Minutes-and-seconds format with no hour field; for example, 125 gives 02分05秒, and 6000 gives
     * 100分00秒 because minutes are not capped.
     */
    public static String dealTimeTwo(long time) {
        StringBuffer sb = new StringBuffer();
        long minute = time / 60;
        long second = time % 60;
        String strMinute = timeStrFormat(String.valueOf(minute));
        String strSecond = timeStrFormat(String.valueOf(second));
        sb.append(strMinute);
        sb.append("分");
        sb.append(strSecond);
        sb.append("秒");
        return sb.toString();
    }

    /**
     * Only pads the value, so 5 gives 05秒 and 125 gives 125秒.
     */
    public static String dealTimeSecond(long time) {

        StringBuffer sb = new StringBuffer();
        String strSecond = timeStrFormat(String.valueOf(time));
        sb.append(strSecond);
        sb.append("秒");
        return sb.toString();
    }


    /**
     * 获取当前时间到结束时间的间隔
     *
     * @param endDate 结束时间(毫秒)
     * @return 间隔(天时分秒), 已过期时为空串
     */
    public static String getInterval(long endDate) {
        // The difference is divided into whole seconds and then cast to int, and it is negative
        // once the end time has passed.
        int miao = (int) ((endDate - System.currentTimeMillis()) / 1000);//获取总的秒数

        StringBuffer sb = new StringBuffer();

        // An end time already in the past yields the empty string.
        if (miao >= 0) {
            // For example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, formatted as
            // 01天01时01分01秒.
            long day = miao / (60 * 60 * 24);//天
            long hour = (miao % (60 * 60 * 24)) / (60 * 60);//时
            long minute = (miao % (60 * 60)) / 60;//分
            long second = (miao % 60);//秒

            String strDay = timeStrFormat(String.valueOf(day));
            String strHour = timeStrFormat(String.valueOf(hour));
            String strMinute = timeStrFormat(String.valueOf(minute));
            String strSecond = timeStrFormat(String.valueOf(second));
            sb.append(strDay);
            sb.append("天");
            sb.append(strHour);
            sb.append("时");
            sb.append(strMinute);
            sb.append("分");
            sb.append(strSecond);
            sb.append("秒");
        }

        return sb.toString();
    }

    /**
     * Adds a leading zero only to one-character strings; longer strings, including negatives such
     * as -5, pass through unchanged.
     */
    private static String timeStrFormat(String timeStr) {
        switch (timeStr.length()) {
            case 1:
                timeStr = "0" + timeStr;
                break;
        }
        return timeStr;
    }


    public interface IFinishListener {
        void OnFinish(View view);
    }

    /**
     * Replaces any earlier listener; passing null stops finish notifications.
     */
    public void setOnFinishListener(IFinishListener listener) {
        this.finishListener = listener;
    }


    public interface ITimeTickListener {
        void onTick(long time);
    }

    /**
     * Replaces any earlier listener; passing null stops tick notifications.
     */
    public void setTickListener(ITimeTickListener listener) {
        this.tickListener = listener;
    }


}
