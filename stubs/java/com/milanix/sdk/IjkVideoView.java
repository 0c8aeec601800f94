/* Stand-in for the Milanix live SDK's IjkVideoView (com.milanix.sdk, built on ijkplayer), which no
 * registry here serves. Video is not rebuilt: setVideoPath reports the player prepared (on the main
 * thread), then it plays nothing; duration and position stay 0 and a seek reports complete at once. */
package com.milanix.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player player;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnInfoListener onInfo;
    private IMediaPlayer.OnErrorListener onError;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged;
    private IMediaPlayer.OnSeekCompleteListener onSeekComplete;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    /** liveid and isLive only matter to a real player; the stand-in treats every path alike. */
    public void setVideoPath(String path, String liveid, boolean isLive) {
        final Player p = new Player();
        player = p;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == p && onPrepared != null) {
                    onPrepared.onPrepared(p);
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

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    public int getDuration() {
        return 0;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void seekTo(int msec) {
        final Player p = player;
        if (p == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player == p && onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(p);
                }
            }
        });
    }

    /** A player that only keeps its play/pause state. */
    private static class Player implements IMediaPlayer {
        private boolean playing;

        @Override
        public void start() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void stop() {
            playing = false;
        }

        @Override
        public void reset() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    }
}
