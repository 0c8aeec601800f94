package com.peldaro.ifensiapp.common;

import com.peldaro.ifensiapp.bean.GroupImg;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide values: device fields filled at start-up, and the state of the fan group being viewed.
 */
public class ConstantValues {

    // Device and app fields (set in WelcomeActivity, UserManager, JpushReceiver)
    public static String appversion = "";
    public static String imei = "";
    public static String imsi = "";
    public static String mac = "";
    public static String ip = "";
    public static String pushId = "";
    public static String from = "";
    public static String lat = "";
    public static String lng = "";
    public static String language = "";
    public static String version = "";
    public static String model = "";
    public static String dname = "";
    /** Launch time as yyyyMMddHHmmss. */
    public static String pingbackTime = "";
    public static int ACTION_BAR_HEIGHT;

    /** Third-party sign-in switches from the launch config: 1 shows the option. */
    public static int tencent;
    public static int sina;
    public static int baidu;
    public static int wechat;

    /** Main screen tab index of the ranking tab (0 news, 1 campaign, 2 live, 3 rank, 4 club). */
    public static final int TAB_RANK = 3;

    public static final String SHARE_PREFIX = "http://v2.api.newsapp.example/";

    /** Request parameters that reach the server only inside the RSA-encrypted "text". */
    public static final String[] sensitiveInformations = {
            "password", "password1", "password2", "phone", "email", "username", "token", "openid"
    };

    /** Liver application status; 2 means submitted for review. */
    public static int APPLY_STATUS;

    // Fan group being viewed
    public static String GROUPID = "";
    public static String GROUPNAME = "";
    public static String STARCOVER = "";
    public static String THUMB = "";
    /** The user's own group status: "1" under review. */
    public static String GROUP_STATUS = "";
    public static String ADMINGROUP_ID = "";
    /** Joined the group ("check" == "1"). */
    public static boolean ISCHECK;
    /** Has a manager role in the group. */
    public static boolean ISADMIN;
    /** Role in the group as the server sends it ("0" plain member). */
    public static String ADMIN = "";
    public static int TUANSCORE;
    public static int TOTALSMS;
    public static int TUANUSER;
    /** Pictures shown by the album pager. */
    public static List<GroupImg> TUANPICURL = new ArrayList<>();
    /** Pictures already chosen, counted against the picker's limit. */
    public static int SELECT_IMG_SIZE;

    // Comment being replied to in a topic
    public static String REPLYUID = "";
    public static String REPLYNAME = "";
    public static String REPLYCONTENT = "";

    public static void setCheck(String check) {
        ISCHECK = "1".equals(check);
    }

    public static void setAdmin(String admin) {
        ADMIN = admin == null ? "" : admin;
        ISADMIN = ADMIN.length() > 0 && !"0".equals(ADMIN);
    }
}
