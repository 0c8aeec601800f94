/* Stand-in for the Qiniu RTC streaming SDK's ConferenceManager (com.qiniu.pili.droid.rtcstreaming.core),
 * which no registry here serves; the engine behind it (cn.tee3.avd) is not rebuilt either: no room
 * can be reached, so a join answers failure (-1) and the manager is never in a room. */
package com.qiniu.pili.droid.rtcstreaming.core;

public class ConferenceManager {
    public interface JoinCallback {
        void onJoinSuccess();

        void onJoinFailed(int errCode);
    }

    /** Told of the conference's events; there are none without an engine. */
    public interface ConferenceListener {
    }

    private static final ConferenceManager INSTANCE = new ConferenceManager();
    private ConferenceListener listener;

    public static ConferenceManager getInstance() {
        return INSTANCE;
    }

    public void joinRoom(String roomToken, String userName, String mergeStreamId, String joinOption,
                         JoinCallback callback) {
        callback.onJoinFailed(-1);
    }

    public boolean isInRoom() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    /** The room joined; null, since none is. */
    public String getRoomId() {
        return null;
    }

    public void setConferenceListener(ConferenceListener listener) {
        this.listener = listener;
    }
}
