/*
 * Holds one wheel row as public fields: an index, display text, an extra text and an id, set
 * through a constructor or directly.
 */
package com.peldaro.ifensiapp.view.wheelview;

/**
 * 滚轮单项文本信息
 *
 */
public class WheelTextInfo {
    public int mIndex;
    public String mText;
    public String mOtherText;
    public int mId;

    public WheelTextInfo(int index, String text) {
        super();
        mIndex = index;
        mText = text;
    }

    public WheelTextInfo(int index, String text, String overText) {
        super();
        mIndex = index;
        mText = text;
        mOtherText = overText;
    }

    /**
     * This overload stores its String argument in mText, not mOtherText.
     */
    public WheelTextInfo(int index, int id, String overText) {
        super();
        mIndex = index;
        mId = id;
        mText = overText;
    }

    public WheelTextInfo() {
        super();
    }

}
