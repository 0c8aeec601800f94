/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: a media device (camera or microphone) of a room. */
package cn.tee3.avd;

public class Device {
    public enum DeviceStatus {
        ready, published
    }

    private final String id;

    protected Device(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
