/*
 * Holds one entry of a group's topic or activity area, with author, times, pictures and extra
 * info. Equality and hashing use id. When id is empty, hashing falls back to object identity, so
 * hash-based collections keep id-less entries apart. Picture keeps its sizes as strings and parses
 * them when they are read.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 专区数据
 */
public class ContData extends BaseBean {

    public String groupid;

    /**
     * 发布时间
     */
    public String createtime;

    public String memberid;

    public String username;

    public List<Picture> picture;

    /**
     * 类型：1话题，2活动
     */
    public String type;

    /**
     * 活动开始时间
     */
    public String starttime;

    /**
     * 活动结束时间
     */
    public String endtime;

    public String day;

    public Ext ext1;

    public String headface;

    public String content;

    public String id;

    public String title;

    /**
     * 状态（See type）
     */
    public String status;

    /**
     * 话题封面
     */
    public String cover;

    //是否是动画数据
    public boolean isAnimation;

    //数量控制view是否显示
    public int number = 0;

    public boolean noShow;

    /**
     * True for the same instance, or when both ids are non-empty and equal. For example, two
     * entries with id 12 match, while two separate entries with empty ids never do.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (this == o) return true;
            if (o instanceof ContData) {
                ContData tmpData = (ContData) o;
                if (!TextUtils.isEmpty(tmpData.id) && !TextUtils.isEmpty(this.id)) {
                    return tmpData.id.equals(this.id);
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The identity hash for empty ids keeps objects that are equal by id on the same hash and
        // keeps id-less ones apart.
        return TextUtils.isEmpty(id) ? System.identityHashCode(this) : id.hashCode();
    }

    /**
     * 图片尺寸
     */
    public class Picture {

        /**
         * 图片地址
         */
        public String url;
        private String width;
        private String height;
        private String size;

        /**
         * Parses width through convertStringToInteger with 0 as the second argument; height and
         * size are read the same way.
         */
        public int getWidth() {
            return convertStringToInteger(width, 0);
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public int getHeight() {
            return convertStringToInteger(height, 0);
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public int getSize() {
            return convertStringToInteger(size, 0);
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

    /**
     * 附加内容
     */
    public class Ext {

        /**
         * 图片来源
         */
        public String site = "Online";
    }

}
