package com.peldaro.ifensiapp.bean;

import java.util.ArrayList;

/**
 * A cartoon with its chapters: the cartoon's own data and the chapter list.
 */
public class CartoonBean extends BaseBean {

    public ManHuaData manhua;
    public ArrayList<CartoonData> chapterList;

    /**
     * One chapter. isRead and isNew arrive as "1"/"0".
     */
    public static class CartoonData extends BaseBean {
        private String articleid;
        private String name;
        private String isRead;
        private String isNew;

        public String getArticleid() {
            return articleid;
        }

        public String getName() {
            return name;
        }

        public boolean isRead() {
            return convertStringToInteger(isRead, 0) == 1;
        }

        public boolean isNew() {
            return convertStringToInteger(isNew, 0) == 1;
        }
    }

    /**
     * The cartoon, its author and the reader's state: the last chapter read, follow and collect
     * flags, and whether the cartoon is finished.
     */
    public static class ManHuaData extends BaseBean {
        public String manhuaid;
        public String title;
        public String cover;
        public String username;
        public String headface;
        public String unique_id;
        public CartoonData lastView;
        private String isSub;
        private String isCollect;
        private String isOver;

        public int getIsSub() {
            return convertStringToInteger(isSub, 0);
        }

        public boolean isCollect() {
            return convertStringToInteger(isCollect, 0) == 1;
        }

        public boolean isOver() {
            return convertStringToInteger(isOver, 0) == 1;
        }
    }
}
