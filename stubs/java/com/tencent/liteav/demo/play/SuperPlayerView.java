/* Stand-in for the Tencent LiteAV SuperPlayerView (com.tencent.liteav.demo.play), which no registry
 * here serves. Video is not rebuilt: playWithModel reports the player prepared (onInfo code 1, on the
 * main thread), then it plays nothing. Play state: 0 idle, 1 playing; play mode is 1 (window). */
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuperPlayerView extends FrameLayout {
    public interface OnInfoListener {
        void onInfo(int code, Bundle bundle, long value);
    }

    private static final int INFO_PREPARED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnInfoListener onInfoListener;
    private boolean fullScreenViewShown;
    private boolean bottomViewShown;
    private int playState;
    private boolean suspended;

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void showFullScreenView(boolean show) {
        fullScreenViewShown = show;
    }

    public void showButtomView(boolean show) {
        bottomViewShown = show;
    }

    public void playWithModel(String url, String title) {
        playState = 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playState == 1 && onInfoListener != null) {
                    onInfoListener.onInfo(INFO_PREPARED, new Bundle(), 0);
                }
            }
        });
    }

    public int getPlayMode() {
        return 1;
    }

    public int getPlayState() {
        return playState;
    }

    /** Lifecycle pause/resume: the play state itself is kept, so onResume sees it unchanged. */
    public void onPause() {
        suspended = true;
    }

    public void onResume() {
        suspended = false;
    }

    public void resetPlayer() {
        playState = 0;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
