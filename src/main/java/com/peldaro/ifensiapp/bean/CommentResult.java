package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * The comments of an event: count in total, and one page of them.
 */
public class CommentResult extends BaseBean {

    public int count;
    public List<EventCommentData> data;

    /**
     * A comment; status -2 marks a deleted one, iswin 1 a winning floor of a floor-rob event.
     */
    public static class EventCommentData extends BaseBean {
        private String id;
        private String nick;
        private String headface;
        private String content;
        private String createtime;
        private String floor;
        private String isvip;
        private String status;
        private String iswin;

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public String getHeadface() {
            return headface;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getFloor() {
            return floor;
        }

        public int getIsvip() {
            return convertStringToInteger(isvip, 0);
        }

        public int getStatus() {
            return convertStringToInteger(status, 0);
        }

        public int getIswin() {
            return convertStringToInteger(iswin, 0);
        }
    }
}
