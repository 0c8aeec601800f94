/* Stand-in for Vitamio (io.vov.vitamio), which no registry here serves. No decoding is rebuilt: this
 * player only keeps its play/pause state; it plays nothing. */
package io.vov.vitamio;

import android.content.Context;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final Context context;
    private boolean playing;

    public MediaPlayer(Context context) {
        this.context = context;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void reset() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
