package com.peldaro.ifensiapp.ui.socket;

public class SocketManager {

    /**
     * Record-separator character appended to the end of each message.
     */
    public static final String DIVIDE = "\u001E";

    /**
     * 添加尾部
     */
    public static String addHeader(String msg) {
        return msg + DIVIDE;
    }

    /**
     * 分割尾部
     */
    public static String divideHeader(String msg) {
        try {
            int index = msg.lastIndexOf(DIVIDE);
            if (index != -1) {
                msg = msg.substring(0, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
}
