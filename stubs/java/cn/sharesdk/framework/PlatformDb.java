/* Stand-in for ShareSDK (cn.sharesdk.framework), which no registry here serves: a platform's stored
 * account data. No sign-in is ever done here, so it holds no account: empty token and user id, 0 expiry. */
package cn.sharesdk.framework;

public class PlatformDb {
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getToken() {
        return "";
    }

    public String getUserId() {
        return "";
    }

    public long getExpiresIn() {
        return 0;
    }

    public long getExpiresTime() {
        return 0;
    }
}
