/*
 * Holds one entry of a news or comic list with cover size, counts, author data and flag strings,
 * plus the last chapter for comic lists. equals matches items by articleid or by manhuaid, so a
 * list lookup finds an item through either id.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import com.peldaro.ifensiapp.adapter.ImageBean;

import java.util.List;

/**
 * Json新闻条目的实体对象
 *
 */
public class JsonNewsItem extends BaseBean {

    public String articleid;
    public String manhuaid;     //漫画ID
    public String flag;         //1文章 2图片
    public String title;        //标题
    public String thumb;        //缩略图
    public String cover;        //封面图(文章的图片地址)
    public String cover_width;        //封面宽
    public String cover_height;        //封面高
    public String created;      //发布时间
    public String heartCount;   //点赞数
    public String timestr;      //替换created时间戳

    public String username;     //作者名
    public String headface;     //作者头像
    public String unique_id;    //用户UID
    public String source_author;     //文章来源
    public String author;


    public String isHeart;   //是否点赞
    public String isTop;    //是否置顶
    public String isRecommend;  //是否推荐
    public LastChapter lastChapter; //用于漫画列表中最后更新章节

    public List<ImageBean> imageList; // 多图列表(imgurl,width,height）

    public class LastChapter {
        public String chapter_name;
        public String manhuaid;
        public String articleid; //章节编号
    }

    public int getCoverWidth(){
        return convertStringToInteger(cover_width,0);
    }

    public int getCoverHeight(){
        return convertStringToInteger(cover_height,0);
    }

    /**
     * Sets only the two ids, which are all that equals reads.
     */
    public JsonNewsItem(String articleid, String manhuaid) {
        this.articleid = articleid;
        this.manhuaid = manhuaid;
    }

    public int getFlag() {
        return convertStringToInteger(flag, 0);
    }

    public boolean getIsHeart() {
        return convertStringToInteger(isHeart, 0) == 1;
    }

    public boolean getIsTop() {
        return convertStringToInteger(isTop, 0) == 1;
    }

    public boolean getIsRecommend() {
        return convertStringToInteger(isRecommend, 0) == 1;
    }

    @Override
    public boolean equals(Object o) {
        if(o==null){
            return false;
        }
        if(o instanceof JsonNewsItem){
            JsonNewsItem obj = (JsonNewsItem)o;
            // Returns false when both articleids are empty or both manhuaids are empty, and
            // otherwise true if either pair is equal. Examples: ("5","7") and ("5","9") match on
            // articleid, and ("","7") and ("3","7") match on manhuaid. ("5","") and ("5","") fail
            // the guard because both manhuaids are empty.
            return !((TextUtils.isEmpty(obj.articleid) && TextUtils.isEmpty(articleid)) || (TextUtils.isEmpty(obj.manhuaid) && TextUtils.isEmpty(manhuaid))) &&
                    (TextUtils.equals(obj.articleid,articleid) || TextUtils.equals(obj.manhuaid,manhuaid));
        }
        return false;
    }
}
