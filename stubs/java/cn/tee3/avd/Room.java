/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: no room can be reached, so obtain returns null; calls on a room answer failure (-1). */
package cn.tee3.avd;

public class Room {
    public enum Option {
        ro_room_auto_rejoin, ro_room_rejoin_times, ro_room_reconnect_times, ro_room_connect_timeout,
        ro_video_mixerdata_callback_format
    }

    public enum ConnectionStatus {
        connecting, connected, connectFailed
    }

    public interface Listener {
        void onJoinResult(int result);

        void onConnectionStatus(ConnectionStatus status);

        void onAppDataNotify(String key, String value);

        void onRoomStatusNotify(RoomInfo.RoomStatus status);

        void onPrivateData(byte[] data, int length, String fromId);

        void onPublicData(byte[] data, int length, String fromId);

        void onLeaveIndication(int reason, String userId);
    }

    /** Media statistics of one stream; none is ever measured. */
    public static class MediaStats {
    }

    private Listener listener;

    private Room() {
    }

    public static Room obtain(String roomId) {
        return null;
    }

    public int setOption(Option option, String value) {
        return -1;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int kickoutUser(int reason, String userId) {
        return -1;
    }

    public MediaStats getMediaStats(String deviceId) {
        return new MediaStats();
    }

    public int enableStats(boolean enable) {
        return -1;
    }
}
