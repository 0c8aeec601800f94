/*
 * A subclass of the library RoundedImageView with only pass-through constructors, so under this
 * package name it behaves exactly like the library view.
 */
package com.peldaro.ifensiapp.view.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角/圆形图片：即 com.makeramen.roundedimageview.RoundedImageView（本包名沿用项目里的引用）
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
