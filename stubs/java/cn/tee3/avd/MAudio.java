/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: the audio module of a room; with no room reached, getAudio returns null and calls answer failure (-1). */
package cn.tee3.avd;

public class MAudio {
    public interface Listener {
        void onMicrophoneStatusNotify(Device.DeviceStatus status, String userId);

        void onAudioLevelMonitorNotify(AudioInfo info);

        void onOpenMicrophoneResult(int result);

        void onCloseMicrophoneResult(int result);
    }

    public interface MixerDataListener {
        void onAudioParam(int sampleRate, int channels);

        void onAudioData(long timestamp, byte[] data, int size);
    }

    /** An audio level report; none is ever measured. */
    public static class AudioInfo {
    }

    private Listener listener;
    private MixerDataListener mixerDataListener;

    private MAudio() {
    }

    public static MAudio getAudio(Room room) {
        return null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMixerDataListener(MixerDataListener listener) {
        mixerDataListener = listener;
    }

    public boolean isSelfUser(String userId) {
        return false;
    }

    public int openMicrophone() {
        return -1;
    }

    public int closeMicrophone() {
        return -1;
    }

    public int muteMicrophone() {
        return -1;
    }

    public int unmuteMicrophone() {
        return -1;
    }

    public int muteSpeaker() {
        return -1;
    }

    public int unmuteSpeaker() {
        return -1;
    }

    public boolean ismuteSpeaker() {
        return false;
    }

    public int monitorAudioLevel() {
        return -1;
    }

    public int unmonitorAudioLevel() {
        return -1;
    }
}
