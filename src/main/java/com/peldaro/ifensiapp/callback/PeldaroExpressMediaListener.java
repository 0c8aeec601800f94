/*
 * Implements the ad SDK's NativeExpressMediaListener with one method per playback event. Each
 * method only writes a fixed message through Logger, so none of them changes the ad view or its
 * playback. A subclass can override single events.
 */
package com.peldaro.ifensiapp.callback;

import com.peldaro.ifensiapp.util.Logger;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Default audio/video listener of the video ads in the news list: it only logs the playback steps.
 */
public class PeldaroExpressMediaListener implements NativeExpressMediaListener {

    public void onVideoInit(NativeExpressADView adView) {
        Logger.i("ad video init");
    }

    public void onVideoLoading(NativeExpressADView adView) {
        Logger.i("ad video loading");
    }

    /**
     * Appends the reported duration to the log line in whatever unit the SDK passes.
     */
    public void onVideoReady(NativeExpressADView adView, long videoDuration) {
        Logger.i("ad video ready, duration " + videoDuration);
    }

    public void onVideoStart(NativeExpressADView adView) {
        Logger.i("ad video start");
    }

    public void onVideoPause(NativeExpressADView adView) {
        Logger.i("ad video pause");
    }

    public void onVideoComplete(NativeExpressADView adView) {
        Logger.i("ad video complete");
    }

    /**
     * Handles a null error by logging an empty reason instead of dereferencing it.
     */
    public void onVideoError(NativeExpressADView adView, AdError error) {
        Logger.i("ad video error: " + (error == null ? "" : error.getErrorMsg()));
    }

    public void onVideoPageOpen(NativeExpressADView adView) {
        Logger.i("ad video page open");
    }

    public void onVideoPageClose(NativeExpressADView adView) {
        Logger.i("ad video page close");
    }
}
