/*
 * A PhotoView with only the three pass-through constructors, so all zoom and tap behaviour is
 * PhotoView's own.
 */
package com.peldaro.ifensiapp.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * 图集里可缩放的大图（PhotoView：双指缩放、双击放大、单击回调 setOnPhotoTapListener）
 */
public class largeScaleImageView extends PhotoView {

    public largeScaleImageView(Context context) {
        super(context);
    }

    public largeScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public largeScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
