package com.peldaro.ifensiapp.bean;

/**
 * An option of a vote: its votes and share (schedule, in percent); ischecked marks the chosen one.
 */
public class VoteItem extends BaseBean {

    private String id;
    private String title;
    private String img;
    private String vote;
    private String schedule;
    private boolean ischecked;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getVote() {
        return vote;
    }

    public int getSchedule() {
        return convertStringToInteger(schedule, 0);
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
