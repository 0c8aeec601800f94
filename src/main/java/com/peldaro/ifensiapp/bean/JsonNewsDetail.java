/*
 * Holds one article or comic chapter for the detail view, with author, counts, flags, neighbouring
 * chapter ids and an image list. Flag strings are converted in getters. isHeart and isCollect
 * become booleans that are true only for 1. getFollowTagBean packs the author fields into a
 * FollowTagBean.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import com.peldaro.ifensiapp.adapter.ImageBean;

import java.util.List;

/**
 *
 * 和新闻对应的实体对象
 *
 */
public class JsonNewsDetail extends BaseBean {

    public String articleid;
    public String manhuaid;
    public String flag;     //1文章 2图片
    public String title;
    public String thumb;    //缩略图
    public String cover;    //封面图（文章的图片地址）
    public String content;
    public String created;      //发布时间
    public String commentCount; //浏览量
    public String heartCount; //点赞数
    public String memberid;
    public String author;
    public String username;
    public String headface;
    public String next_articleid; //下一篇 当manhuaid不为空是返回下一篇的最新章节ID
    public String prev_articleid; //上一篇 当manhuaid不为空是返回上一篇的最新章节ID
    public String unique_id;
    public String update_time;
    public String isHeart;   //是否点赞
    public String isCollect; // 是否收藏
    public String isSub;  //是否关注
    public String isTop;  //是否置顶
    public String videoUrl;  //视频地址
    public String share_url; // 分享的url地址
    public List<ImageBean> imageList; // 多图列表(imgurl,width,height）

    public LastChapter lastChapter;


    //是否有上一章
    public boolean isHasPreCartoon() {
        // Example: prev_articleid "15" gives true, while null, "" or "0" gives false. The empty
        // check runs first, so equals is not called on null.
        return !TextUtils.isEmpty(prev_articleid) && !prev_articleid.equals("0") ;
    }
    //是否有下一章
    public boolean isHasNextCartoon() {
        return !TextUtils.isEmpty(next_articleid)  && !next_articleid.equals("0");
    }

    public int getIsSub(){
        return convertStringToInteger(isSub, 0);
    }

    public int getFlag() {
        return convertStringToInteger(flag, 0);
    }

    public boolean getIsHeart() {
        // Any value other than 1, such as "2" or a value that converts to the default 0, gives
        // false.
        return convertStringToInteger(isHeart, 0) == 1;
    }

    public boolean getIsCollect() {
        return convertStringToInteger(isCollect, 0) == 1;
    }

    public long getHeartCount() {
        return convertStringToLong(heartCount, 0);
    }

    public long getCommentCount() {
        return convertStringToLong(commentCount, 0);
    }

    public int getIsTop(){
        return convertStringToInteger(isTop, 0);
    }

    public FollowTagBean getFollowTagBean(){
        // Built fresh on each call from the current username, headface, unique_id and converted
        // isSub.
        return new FollowTagBean(username,headface,unique_id,getIsSub());
    }

    public class  LastChapter{
        public String chapter_name;
        public String manhuaid;
    }

}
