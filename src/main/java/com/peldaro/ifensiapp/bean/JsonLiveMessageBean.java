/*
 * Holds one chat-room event from the server, which is a message, an entry or an exit, with the
 * sender, room, content, send time and a server-relative time. It does not extend BaseBean and
 * keeps type, room_id and relative_time as primitives, so no string conversion happens here.
 */
package com.peldaro.ifensiapp.bean;

/**
 * 用于接服务器返回的JSON数据,直播间用户进入退出消息
 *
 */
public class JsonLiveMessageBean {

    /**
     * Defaults to 0 when unset, which matches none of the listed message types.
     */
    private int type;  // 消息类型 1发言 2进入 3 退出
    private String unique_id;  // 用户id
    private int room_id;     // 房间id
    private String min_content; // 发言内容
    private String send_time;   // 发送时间
    private String username;    //进入或退出的用户名称
    private String headface;    //进入或退出的用户头像

    private long relative_time;   //服务器发送时间  (和系统相关联,防止手机时间被调整影响详情数据)

    public long getRelative_time() {
        return relative_time;
    }

    public void setRelative_time(long relative_time) {
        this.relative_time = relative_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getMin_content() {
        return min_content;
    }

    public void setMin_content(String min_content) {
        this.min_content = min_content;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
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

    /**
     * Leaves the strings null and the numbers 0, so the bean is filled through its setters.
     */
    public JsonLiveMessageBean() {}

    /**
     * Takes the fields in declaration order with relative_time last, and sets every one of them.
     */
    public JsonLiveMessageBean(int type, String unique_id, int room_id, String min_content, String send_time, String username, String headface, long relative_time) {
        this.type = type;
        this.unique_id = unique_id;
        this.room_id = room_id;
        this.min_content = min_content;
        this.send_time = send_time;
        this.username = username;
        this.headface = headface;
        this.relative_time = relative_time;
    }
}
