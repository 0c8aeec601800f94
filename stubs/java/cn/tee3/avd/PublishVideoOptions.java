/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: the quality a camera is published with (kept only). */
package cn.tee3.avd;

public class PublishVideoOptions {
    private final MVideo.CameraCapability capability;
    private final VideoOptions.VideoCodec codec;

    public PublishVideoOptions(MVideo.CameraCapability capability, VideoOptions.VideoCodec codec) {
        this.capability = capability;
        this.codec = codec;
    }
}
