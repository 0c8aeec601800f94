package com.peldaro.ifensiapp.bean;

/**
 * Answer of the like, collect, comment and code requests. isHeart, articleId and manhuaId are not
 * sent by the server: the like request fills them in before posting IFDigEvent.
 */
public class CommonResult extends BaseBean {

    public String heartCount;
    public String commentCount;
    public String isHeart;
    public String articleId;
    public String manhuaId;

    public long getHeartCount() {
        return convertStringToLong(heartCount, 0);
    }

    public long getCommentCount() {
        return convertStringToLong(commentCount, 0);
    }
}
