/* Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry here serves: written from the app's calls. */
package master.flame.danmaku.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** Runs a danmaku view's clock: while started it advances the timer and redraws the view each frame. */
public class DrawHandler extends Handler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        /**
         * This stub never calls danmakuShown or drawingFinished; DanmakuFlameMaster's DrawHandler
         * reports each shown danmaku and the end of drawing through them.
         */
        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }

    private static final int MSG_FRAME = 1;
    private static final long FRAME_MS = 16;

    private final View mView;
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private Callback mCallback;
    private boolean mRunning;
    private long mBaseUptime;

    public DrawHandler(Looper looper, View view) {
        super(looper);
        mView = view;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Reports Callback.prepared from the handler's thread. */
    public void notifyPrepared() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    /** Starts or resumes the clock from where it stopped. */
    public void start() {
        if (mRunning) {
            return;
        }
        mBaseUptime = SystemClock.uptimeMillis() - mTimer.currMillisecond;
        mRunning = true;
        sendEmptyMessage(MSG_FRAME);
    }

    public void pause() {
        mRunning = false;
        removeMessages(MSG_FRAME);
    }

    public void quit() {
        pause();
        removeCallbacksAndMessages(null);
        mCallback = null;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public long getCurrentTime() {
        return mTimer.currMillisecond;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_FRAME || !mRunning) {
            return;
        }
        mTimer.update(SystemClock.uptimeMillis() - mBaseUptime);
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        mView.invalidate();
        sendEmptyMessageDelayed(MSG_FRAME, FRAME_MS);
    }
}
