package com.peldaro.ifensiapp.util;

/**
 * 分享工具类
 */
public class ShareUtil {
    private static ShareUtil instance;

    private ShareUtil() {
    }

    /**
     * Created lazily on the first call.
     */
    public static ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }
}
