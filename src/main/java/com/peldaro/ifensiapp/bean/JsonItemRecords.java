/*
 * Represents one occupation record and turns it into display text. getContent wraps the nick and
 * the values in font tags and picks a sentence by type.
 */
package com.peldaro.ifensiapp.bean;

public class JsonItemRecords extends BaseBean {

    private String room_id;
    private String title;
    private String nick;
    private String power;
    private String rank;
    private String type;
    private String time;

    /**
     * Builds the power phrase first, then replaces or extends it by type. Type 1 replaces it with
     * an occupation message, types 2 to 4 append to it, and any other type returns an empty
     * string. Example with nick A, power 50, type 4 and rank 3: <font color='#41d2bb'>A</font> 付出
     * <font color='#41d2bb'>50能量</font>，最新排名为<font color='#41d2bb'>第3</font>名. A null nick, power
     * or rank appears as the text null because of string concatenation.
     */
    public String getContent() {
        String prefix = "<font color='#41d2bb'>";
        String suffix = "</font>";
        String nickPart = prefix + getNick() + suffix;
        String promot = nickPart + " 付出 " + prefix + getPower() + "能量" + suffix;
        switch (getType()) {
            case 1:
                promot = nickPart + " 占位成功，成为" + prefix + "占领者" + suffix;
                break;
            case 2:
                promot = promot + "，成为" + prefix + "占领者" + suffix;
                break;
            case 3:
                promot = promot + prefix + "，加固成功" + suffix;
                break;
            case 4:
                promot = promot + "，最新排名为" + prefix + "第" + getRank() + suffix + "名";
                break;
            default:
                promot = "";
                break;
        }
        return promot;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String roomid) {
        this.room_id = roomid;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getType() {
        return convertStringToInteger(type, 0);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
