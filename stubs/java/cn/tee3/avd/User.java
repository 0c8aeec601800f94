/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: a room participant. */
package cn.tee3.avd;

public class User {
    private final String userId;

    User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
