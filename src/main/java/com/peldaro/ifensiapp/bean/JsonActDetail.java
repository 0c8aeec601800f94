/*
 * Detail data for one entry: images, times, description, money and schedule, participant and vote
 * lists, comments and prize images. All fields are private behind getters and setters. String
 * fields that hold numbers or flags are returned as ints through the inherited
 * convertStringToInteger, each passing 0, while text fields are returned as stored. isvote reports
 * whether a vote is attached by checking vote_id.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.util.List;

public class JsonActDetail extends BaseBean {
    /**
     * Every scalar field is a string. status, is_address, schedule, is_vip, is_hb and cus_num
     * become ints only in their getters, while money and chou_money stay as text.
     */
    private String id;
    private String img_outshow;
    private String img_inshow;
    private String title;
    private String starttime;
    private String endtime;
    private String description;
    private String is_address;
    private String schedule;
    private String money;
    private String is_vip;
    private String headface;
    private String chou_money;
    private String time;
    private String is_hb;
    private String place;
    private String vote_id;
	private String linkurl;
    private String cus_num;
    private String default_message;
    private String prize;
    /**
     * floor and starid are plain string lists that their accessors return and replace as whole
     * references.
     */
    private List<String> floor;
    private String fensicoin;
    private String replycontent;







    /**
     * Non-static inner class extending BaseBean so its isvip can be converted; each instance
     * refers to an enclosing JsonActDetail.
     */
    public class Member extends BaseBean{
        private String headface;
        private String isvip;

        public String getHeadface() {
            return headface;
        }

        public void setHeadface(String headface) {
            this.headface = headface;
        }

        /**
         * Converts isvip with 0 passed, the same way as the outer getIs_vip.
         */
        public int getIsvip() {
            return convertStringToInteger(isvip, 0);
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }
    }


    private String unique_id;
    private String username;
    private String status;
    private List<String> starid;
    /**
     * cus_list holds the participants' head images and VIP flags, while cus_num above is a
     * separate count; nothing here ties that count to the list's size.
     */
    private List<Member> cus_list;
    /**
     * vote holds VoteItem entries; isvote judges whether a vote exists from vote_id, not from this
     * list.
     */
    private List<VoteItem> vote;
    /**
     * comment is a nested CommentResult, and description_img and prizeimg below are GroupImg
     * lists, all set and returned as given.
     */
    private CommentResult comment;


    private List<GroupImg> description_img;
    private List<GroupImg> prizeimg;

    /**
     * replycontent, prize, fensicoin, default_message and similar text fields are returned exactly
     * as stored.
     */
    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public List<GroupImg> getPrizeimg() {
        return prizeimg;
    }

    public void setPrizeimg(List<GroupImg> prizeimg) {
        this.prizeimg = prizeimg;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public List<String> getFloor() {
        return floor;
    }

    public void setFloor(List<String> floor) {
        this.floor = floor;
    }

    public String getFensicoin() {
        return fensicoin;
    }

    public void setFensicoin(String fensicoin) {
        this.fensicoin = fensicoin;
    }

    public CommentResult getComment() {
        return comment;
    }

    public void setComment(CommentResult comment) {
        this.comment = comment;
    }



    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getVote_id() {
        return vote_id;
    }
    /**
     * True when vote_id is non-null and non-empty, so a missing or "" id means no vote; the vote
     * list is not consulted.
     */
    public boolean isvote(){
        return !TextUtils.isEmpty(vote_id);
    }
    public void setVote_id(String vote_id) {
        this.vote_id = vote_id;
    }

    /**
     * The value is stored as a string by setStatus and converted on every call, so each read
     * repeats the conversion.
     */
    public int getStatus() {
        return convertStringToInteger(status, 0);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<VoteItem> getVote() {
        return vote;
    }

    public void setVote(List<VoteItem> vote) {
        this.vote = vote;
    }

    public String getDefault_message() {
        return default_message;
    }

    public void setDefault_message(String default_message) {
        this.default_message = default_message;
    }



    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }



    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadface() {
        return headface;
    }

    public void setHeadface(String headface) {
        this.headface = headface;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_outshow() {
        return img_outshow;
    }

    public void setImg_outshow(String img_outshow) {
        this.img_outshow = img_outshow;
    }

    public String getImg_inshow() {
        return img_inshow;
    }

    public void setImg_inshow(String img_inshow) {
        this.img_inshow = img_inshow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * is_address, like is_vip and is_hb below, is stored as text and converted on read with 0
     * passed.
     */
    public int getIs_address() {
        return convertStringToInteger(is_address, 0);
    }

    public void setIs_address(String is_address) {
        this.is_address = is_address;
    }

    public void setDescription_img(List<GroupImg> description_img) {
        this.description_img = description_img;
    }

    public List<GroupImg> getDescription_img() {
        return description_img;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * schedule is a string here and converted on read, whereas CampaignData receives schedule as
     * an int directly.
     */
    public int getSchedule() {
        return convertStringToInteger(schedule, 0);
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public int getIs_vip() {
        return convertStringToInteger(is_vip, 0);
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getChou_money() {
        return chou_money;
    }

    public void setChou_money(String chou_money) {
        this.chou_money = chou_money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIs_hb() {
        return convertStringToInteger(is_hb, 0);
    }

    public void setIs_hb(String is_hb) {
        this.is_hb = is_hb;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this object.
     */
    public List<JsonActDetail.Member> getCus_list() {
        return cus_list;
    }

    public void setCus_list(List<JsonActDetail.Member> cus_list) {
        this.cus_list = cus_list;
    }

    public List<String> getStarid() {
        return starid;
    }

    public void setStarid(List<String> starid) {
        this.starid = starid;
    }

    /**
     * The count is read from cus_num, not from the size of cus_list.
     */
    public int getCus_num() {
        return convertStringToInteger(cus_num, 0);
    }

    public void setCus_num(String cus_num) {
        this.cus_num = cus_num;
    }
}
