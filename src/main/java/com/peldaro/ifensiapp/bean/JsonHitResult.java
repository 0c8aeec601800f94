/*
 * Holds the answer to a hit (打榜) request as strings: the star's rank, heart totals, rank id, icon,
 * rate, ticket count and remaining fensicoin. Several accessors share one field. setRank and
 * setStar_rank both write star_rank. getStar_rank and getStarRank return it as text, and getRank
 * returns it converted to an int.
 */
package com.peldaro.ifensiapp.bean;

/**
 * 打榜的结果以及是否超越
 */
public class JsonHitResult extends BaseBean {

    private String star_rank;  // 排名
    private String star_heart;  // 总心数
    private String rank_id;    //排行id
    private String icon;
    private String rate ;
    private String rank_tickets;
    private String heart_num;

    /**
     * Public and without accessors, so callers read and write the field directly.
     */
    public String fensicoin; // 粉币剩余


    public String getStar_rank() {
        return star_rank;
    }

    public void setStar_rank(String star_rank) {
        this.star_rank = star_rank;
    }

    public String getRank_id() {
        return rank_id;
    }

    public void setRank_id(String rank_id) {
        this.rank_id = rank_id;
    }

    public String getStar_heart() {
        return star_heart;
    }

    public void setStar_heart(String star_heart) {
        this.star_heart = star_heart;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRank_tickets() {
        return rank_tickets;
    }

    public void setRank_tickets(String rank_tickets) {
        this.rank_tickets = rank_tickets;
    }

    public String getHeart_num() {
        return heart_num;
    }

    public void setHeart_num(String heart_num) {
        this.heart_num = heart_num;
    }

    private String today_heart;

    public String getToday_heart() {
        return today_heart;
    }

    public void setToday_heart(String today_heart) {
        this.today_heart = today_heart;
    }

    /**
     * Converts star_rank through convertStringToInteger with 0 passed as the default, so a rank of
     * "3" gives 3.
     */
    public int getRank() {
        return convertStringToInteger(star_rank, 0);
    }

    /**
     * Writes the same field as setStar_rank, so whichever of the two runs last decides the rank.
     */
    public void setRank(String rank) {
        this.star_rank = rank;
    }

    public String getStarRank() {
        return star_rank;
    }

    public String getStarHeart() {
        return star_heart;
    }

    public String getRankId() {
        return rank_id;
    }

    public String getRankTickets() {
        return rank_tickets;
    }
}
