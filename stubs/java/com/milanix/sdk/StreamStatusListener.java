/* Stand-in for the Milanix live SDK's StreamStatusListener (com.milanix.sdk), which no registry here
 * serves. The live-status service is not rebuilt: the live is never reported over. */
package com.milanix.sdk;

public class StreamStatusListener {
    public interface StatusCallback {
        void onLiveOver();
    }

    private final String liveid;
    private final StatusCallback callback;
    private boolean stopped;

    public StreamStatusListener(String liveid, StatusCallback callback) {
        this.liveid = liveid;
        this.callback = callback;
    }

    public void Stop() {
        stopped = true;
    }
}
