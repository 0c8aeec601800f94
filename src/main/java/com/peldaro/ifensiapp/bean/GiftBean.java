package com.peldaro.ifensiapp.bean;

import android.text.Spanned;

/**
 * A gift animation waiting in the live room's queue: the sender's avatar, the two text lines, the
 * gift image, the combo count and the animation style (1 gift, 2 support, 3 and 4 rank changes).
 */
public class GiftBean {

    private String headImage;
    private Spanned nameDes;
    private Spanned giftDes;
    private String giftUrl;
    private int comboCount;
    private int type;

    public GiftBean(String headImage, Spanned nameDes, Spanned giftDes, String giftUrl, int comboCount, int type) {
        this.headImage = headImage;
        this.nameDes = nameDes;
        this.giftDes = giftDes;
        this.giftUrl = giftUrl;
        this.comboCount = comboCount;
        this.type = type;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Spanned getNameDes() {
        return nameDes;
    }

    public Spanned getGiftDes() {
        return giftDes;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getComboCount() {
        return comboCount;
    }

    public int getType() {
        return type;
    }
}
