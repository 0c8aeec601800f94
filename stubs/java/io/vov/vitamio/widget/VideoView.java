/* Stand-in for Vitamio's VideoView (io.vov.vitamio.widget), which no registry here serves. Video is
 * not rebuilt: setVideoPath reports the player prepared (on the main thread), then it plays nothing;
 * duration and position stay 0 and a seek reports complete at once. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Unlike Vitamio's VideoView, which is a SurfaceView and reports completion, errors and buffering
 * through these listeners, this stub is a plain View and never calls the completion, error or info
 * listeners.
 */
public class VideoView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private MediaPlayer.OnErrorListener onError;
    private MediaPlayer.OnInfoListener onInfo;
    private MediaPlayer.OnSeekCompleteListener onSeekComplete;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setVideoPath(String path) {
        final MediaPlayer mp = new MediaPlayer(getContext());
        player = mp;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == mp && onPrepared != null) {
                    onPrepared.onPrepared(mp);
                }
            }
        });
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Vitamio reports playing only once the player is prepared. Here the player exists as soon as
     * setVideoPath returns, so start before the posted onPrepared already makes this true.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlayback() {
        if (player != null) {
            player.reset();
            player = null;
        }
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public void seekTo(long msec) {
        final MediaPlayer mp = player;
        if (mp == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == mp && onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(mp);
                }
            }
        });
    }
}
