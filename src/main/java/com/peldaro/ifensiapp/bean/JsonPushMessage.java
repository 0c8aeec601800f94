package com.peldaro.ifensiapp.bean;

/**
 * 推送消息数据
 */
public class JsonPushMessage extends BaseBean {

    /**
     * type below is an int, so an absent key leaves 0, which matches no listed type.
     */
    public String _j_msgid;
    /**
     * 链接 ID，根据业务类型来解析：
     *
     * 1.文章
     * 2.直播
     * 3.偶像
     * 4.图集
     * 5.问答
     * 100. 纯跳转到首页
     */
    public String linkid;
    /**
     * 推送消息类型：
     *
     * 1.文章
     * 2.直播
     * 3.偶像
     * 4.图集
     * 5.问答
     * 100. 纯跳转到首页
     */
    public int type;
}
