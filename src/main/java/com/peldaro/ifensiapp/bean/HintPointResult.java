/*
 * Response whose data holds red-dot flags and message and unread counts, all as strings.
 */
package com.peldaro.ifensiapp.bean;

/**
 * 系统消息小红点
 */
public class HintPointResult extends BaseBean {
    public HintPoint data ;

    public static class HintPoint {
        public String memberlist ;
        public String uheader ;
        public String ucenter ;
        public String message_number ;
        public String unread_number ;
    }

}
