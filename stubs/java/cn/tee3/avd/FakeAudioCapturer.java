/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: the sink for audio frames pushed by the app; with no engine working, every frame is refused (-1). */
package cn.tee3.avd;

public class FakeAudioCapturer {
    private static final FakeAudioCapturer INSTANCE = new FakeAudioCapturer();

    public static FakeAudioCapturer instance() {
        return INSTANCE;
    }

    public int inputCapturedFrame(long timestampNs, int sampleRate, int channels, byte[] data, int length) {
        return -1;
    }
}
