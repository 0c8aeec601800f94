/*
 * Shows comments that float upward one after another. Each addDanMu inflates rows into a list that
 * only grows, and start runs a background thread that hands the next unshown index to the handler
 * every 1.5 seconds. The handler adds that row, slides it up by the view's layout height over 2.5
 * seconds and removes it at the end. index is never reset, so each row is shown once. Rows added
 * after the thread ran out are picked up by a new thread on the next start.
 */
package com.peldaro.ifensiapp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DanMuView extends RelativeLayout {
    private List<View> view = new ArrayList<View>();
    private String mImg;
    private Context context;

    public DanMuView(Context context) {
        super(context);
        // Only this constructor loads the current user's head URL and sets bottom gravity;
        // addDanMu(String) uses that URL for the user's own comment.
        mImg = new UserInfo(context).getImg();
        setGravity(Gravity.BOTTOM);
        this.context = context;
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public synchronized void addDanMu(List<JsonCommentList.FocusComment> commentDatas) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptions();
        for (int i = 0; i < commentDatas.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_danmu, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_content);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_head);
            tv.setText(commentDatas.get(i).content);
            imageLoader.displayImage(commentDatas.get(i).headface, iv, options);
            this.view.add(view);
        }
        start();
    }

    public synchronized void addDanMu(String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_danmu, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_content);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_head);
        tv.setText(content);
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptions();
        imageLoader.displayImage(mImg, iv, options);
        this.view.add(view);
        start();
    }

    private Thread mThread;
    int index = 0;

    /** 每隔1.5秒发出一条弹幕 */
    public synchronized void start() {
        // A thread is created only when none is alive, so repeated adds share one worker.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread() {
                @Override
                public void run() {
                    int next;
                    while ((next = nextIndex(this)) >= 0) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = next;
                        mHandler.sendMessage(msg);
                        SystemClock.sleep(1500);
                    }
                }
            };
            mThread.start();
        }
    }

    /**
     * Runs under the view's lock, so the worker and the add methods see the same index and list
     * size. A worker that is no longer mThread, because of a detach or a newer worker, gets -1 and
     * stops. Reaching the end of the list clears mThread so the next start creates a new worker.
     */
    private synchronized int nextIndex(Thread worker) {
        if (mThread != worker) {
            return -1;
        }
        if (index < view.size()) {
            return index++;
        }
        mThread = null;
        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (this) {
            // Clearing mThread makes the running worker stop at its next check; onAttachedToWindow
            // resumes from the current index.
            mThread = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The handler is created when the view is constructed, so messages run on the constructing
     * thread's looper, normally the UI thread, where views may be added and removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int index = (Integer) msg.obj;
            final View item = view.get(index);
            // The row rises by the height taken from the layout params, which must be a pixel
            // value.
            ObjectAnimator anim = ObjectAnimator.ofFloat(item, View.TRANSLATION_Y, -getLayoutParams().height);
            anim.setDuration(2500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    addView(item);
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(item);
                }
            });
            anim.start();

        }
    };
}
