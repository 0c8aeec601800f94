/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: room information; no room is ever reached, so no status is ever reported. */
package cn.tee3.avd;

public class RoomInfo {
    public enum RoomStatus {
    }
}
