/*
 * An image view with a liked flag that picks between two drawables; animateScaleDot marks it
 * liked, jumps it to 1.4 times its size and animates it back to normal over 300 ms.
 */
package com.peldaro.ifensiapp.view.likeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.peldaro.fansheadlines.R;

/**
 * 收藏按钮：setLiked 切换点亮/未点亮图标，animateScaleDot 点亮并放大回弹一下
 */
public class LikeButton extends ImageView {

    private boolean liked;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unliked, so the default icon shows from the start and replaces any image set by
        // the attributes.
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.collect_selected : R.drawable.collect_default);
    }

    public boolean isChecked() {
        return liked;
    }

    public void animateScaleDot() {
        setLiked(true);
        setScaleX(1.4f);
        setScaleY(1.4f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
