/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: the video module of a room; with no room reached, getVideo returns null and calls answer failure (-1). */
package cn.tee3.avd;

import java.util.ArrayList;
import java.util.List;

public class MVideo {
    public interface Listener {
        void onCameraStatusNotify(Device.DeviceStatus status, String cameraId);

        void onCameraDataNotify(int result, String cameraId, String data);

        void onPublishCameraNotify(Camera camera);

        void onUnpublishCameraNotify(Camera camera);

        void onSubscribeResult(int result, String videoId);

        void onUnsubscribeResult(int result, String videoId);

        void onPublishLocalResult(int result, String cameraId);

        void onUnpublishLocalResult(int result, String cameraId);
    }

    public interface MixerDataListener {
        void onVideoData(long timestampNs, byte[] frame, int size);

        void onVideoSize(int width, int height);
    }

    public static class Camera extends Device {
        private final String name;
        private PublishVideoOptions publishedQualities;

        public Camera(String id, String name) {
            super(id);
            this.name = name;
        }

        public void setPublishedQualities(PublishVideoOptions options) {
            publishedQualities = options;
        }
    }

    public static class CameraCapability {
        private final int width;
        private final int height;
        private final int fps;

        public CameraCapability(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    private Listener listener;
    private MixerDataListener mixerDataListener;

    private MVideo() {
    }

    public static MVideo getVideo(Room room) {
        return null;
    }

    /**
     * Only stored: nothing in this stub ever calls it, whereas the engine delivers camera, publish
     * and subscribe events through it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMixerDataListener(MixerDataListener listener) {
        mixerDataListener = listener;
    }

    public boolean isSelfUser(String userId) {
        return false;
    }

    public String getOwnerId(String deviceId) {
        return "";
    }

    /**
     * Always a new empty list, so no remote camera is ever listed.
     */
    public List<Camera> getPublishedCameras() {
        return new ArrayList<>();
    }

    public int subscribe(String videoId) {
        return -1;
    }

    public int unsubscribe(String videoId) {
        return -1;
    }

    public int attachRender(String videoId, VideoRenderer render) {
        return -1;
    }

    public int detachRender(VideoRenderer render) {
        return -1;
    }

    public int previewLocalCamera(Camera camera, FakeVideoCapturer capturer, VideoRenderer render) {
        return -1;
    }

    public int unpreviewLocalCamera(String cameraId) {
        return -1;
    }

    public int publishLocalCamera(Camera camera, FakeVideoCapturer capturer) {
        return -1;
    }

    public int unpublishLocalCamera(String cameraId) {
        return -1;
    }

    public int setVideoBitrate(String cameraId, int minBitrate, int maxBitrate) {
        return -1;
    }

    public int setMixerMainVideo(String videoId) {
        return -1;
    }

    public int setMixerVideoSize(int width, int height, String background) {
        return -1;
    }

    public int addMixerOverlayVideo(String videoId, int zorder, float x, float y, float width, float height) {
        return -1;
    }

    public int addMixerOverlayVideoPixel(String videoId, int zorder, int x, int y, int width, int height) {
        return -1;
    }

    public int updateMixerOverlayVideo(String videoId, int zorder, float x, float y, float width, float height) {
        return -1;
    }

    public int updateMixerOverlayVideoPixel(String videoId, int zorder, int x, int y, int width, int height) {
        return -1;
    }

    public int removeOverlayVideo(String videoId) {
        return -1;
    }

    public int clearMixerVideos() {
        return -1;
    }
}
