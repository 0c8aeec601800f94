package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * A news list item (article, gallery, video, live...), also used for banners and for the content a
 * push or a link opens. type_id picks the list layout (-2 is the local "updated up to here" row);
 * type, linkid and ispay say what a banner opens.
 */
public class ItemNews extends BaseBean {

    public int intentType;
    public String articleid;
    public String title;
    private String type_id;
    public String linkid;
    public String image;
    public List<String> images;
    private String source;
    public String endtime;
    public String browsenum;
    private String issole;
    private String ispay;
    private String type;
    public String focusimage;
    public String linkurl;
    public String description;
    public String author;
    public String commentsnum;
    public String heat;
    public Member member;

    public String stock_code;
    public String stock_id;
    public String star_id;
    public String star_name;
    public String circle_id;
    public String create_time;

    public ItemNews(int intentType, String articleid, String title, String type_id, String linkid, String image,
                    List<String> images, String source, String endtime, String browsenum, String issole, String ispay,
                    String type, String focusimage, String linkurl, String description, String author,
                    String commentsnum, String heat, Member member) {
        this.intentType = intentType;
        this.articleid = articleid;
        this.title = title;
        this.type_id = type_id;
        this.linkid = linkid;
        this.image = image;
        this.images = images;
        this.source = source;
        this.endtime = endtime;
        this.browsenum = browsenum;
        this.issole = issole;
        this.ispay = ispay;
        this.type = type;
        this.focusimage = focusimage;
        this.linkurl = linkurl;
        this.description = description;
        this.author = author;
        this.commentsnum = commentsnum;
        this.heat = heat;
        this.member = member;
    }

    /**
     * The content named by a push or an app link.
     */
    public ItemNews(String type, String linkid, String stock_code, String stock_id, String star_id, String star_name,
                    String circle_id, String create_time) {
        this.type = type;
        this.linkid = linkid;
        this.stock_code = stock_code;
        this.stock_id = stock_id;
        this.star_id = star_id;
        this.star_name = star_name;
        this.circle_id = circle_id;
        this.create_time = create_time;
    }

    public int getType_id() {
        return convertStringToInteger(type_id, 0);
    }

    /**
     * 1 for exclusive content.
     */
    public int getIssole() {
        return convertStringToInteger(issole, 0);
    }

    /**
     * 1 when the content must be paid for.
     */
    public int getIspay() {
        return convertStringToInteger(ispay, 0);
    }

    public int getType() {
        return convertStringToInteger(type, 0);
    }

    public String getSource() {
        return source;
    }
}
