/* Stand-in for the tee3 AVD RTC engine (cn.tee3.avd), which no registry here serves. The engine is not
 * rebuilt: the participants of a room; with no room reached, getUserManager returns null. */
package cn.tee3.avd;

import java.util.ArrayList;
import java.util.List;

public class MUserManager {
    public interface Listener {
        void onUserJoinNotify(User user);

        void onUserLeaveNotify(User user);

        void onUserDataNotify(String userData, String userId);

        void onUserUpdateNotify(User user);

        void onUserStatusNotify(int status, String userId);
    }

    private Listener listener;

    private MUserManager() {
    }

    public static MUserManager getUserManager(Room room) {
        return null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getParticipantsCount() {
        return 0;
    }

    public List<User> getParticipants(int begin, int count) {
        return new ArrayList<>();
    }
}
