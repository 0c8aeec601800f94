/*
 * A TextView whose paint is switched to synthetic bold in its constructor, so text looks bold even
 * when the font has no bold face.
 */
package com.peldaro.ifensiapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 粗体文字（中文字体没有粗体字形时也加粗显示）
 */
public class BoldTextView extends TextView {

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPaint().setFakeBoldText(true);
    }
}
