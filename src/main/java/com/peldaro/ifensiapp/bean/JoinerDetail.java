package com.peldaro.ifensiapp.bean;

/**
 * The counts of a fan group event: sign-ups, comments and shares.
 */
public class JoinerDetail extends BaseBean {

    private String roll_count;
    private String comment_count;
    private String share;

    public int getRoll_count() {
        return convertStringToInteger(roll_count, 0);
    }

    public int getComment_count() {
        return convertStringToInteger(comment_count, 0);
    }

    public String getShare() {
        return share;
    }
}
