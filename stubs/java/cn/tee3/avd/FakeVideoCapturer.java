/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: a capturer fed with video frames by the app; with no engine working, none can be created (Create
 * returns null) and every frame is refused (-1). */
package cn.tee3.avd;

public class FakeVideoCapturer {
    public enum FourccType {
        ft_I420, ft_NV21
    }

    public interface Listener {
        void onStart();

        void onStop();
    }

    private FakeVideoCapturer() {
    }

    public static FakeVideoCapturer Create(Listener listener, FourccType type, boolean screencast) {
        return null;
    }

    public static void destoryCapturer(FakeVideoCapturer capturer) {
    }

    public int inputCapturedFrame(long timestampNs, int width, int height, byte[] data, int stride,
                                  int rotation, boolean mirror, FourccType type) {
        return -1;
    }
}
