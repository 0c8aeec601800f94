package com.peldaro.ifensiapp.common;

/**
 * Latest red-dot hint values from the server (bean.HintPointResult.HintPoint); "-1" means none.
 */
public class HintPointConstant {

    public static String unread_number = "-1";
    public static String message_number = "-1";
    public static String memberlist = "-1";
    public static String uheader = "-1";
}
