package com.peldaro.ifensiapp.common;

/**
 * Build settings (release).
 */
public class AppConfig {

    /** Logcat output through util.Logger. */
    public static final boolean ISSHOW_LOG = false;
    /** Logs request URLs. */
    public static final boolean ISSHOW_REQUEST_URL = false;
    /** Marks read cartoon chapters. */
    public static final boolean isSaveCartoonReadPlan = true;
    /** Host set for bean.UrlClass: 0 test, 1 production. */
    public static final int CURRENT_IDE = 1;
    /** Developer options (the model dialog on long-press in UserDataActivity). */
    public static final boolean IS_SUPPORT_DEV = false;
}
