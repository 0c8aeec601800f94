/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: video codec choice. */
package cn.tee3.avd;

public class VideoOptions {
    public enum VideoCodec {
        codec_h264
    }
}
