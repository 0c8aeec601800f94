/*
 * Holds one rank row. The accessors for name are called getRankName and setRankName, and no is
 * returned as an int via convertStringToInteger with 0 as the second argument.
 */
package com.peldaro.ifensiapp.bean;

public class JsonStarTemp extends BaseBean{

    private String name;
    private String heart;
    private String no;

    public String getRankName() {
        return name;
    }

    public void setRankName(String rankname) {
        this.name = rankname;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public int getNo() {
        return convertStringToInteger(no, 0);
    }

    public void setNo(String no) {
        this.no = no;
    }

}
