/* Stand-in for the app's fork of MarqueeView (com.sunfusheng.marqueeview), which no registry here serves: written from the app's calls. */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.peldaro.ifensiapp.bean.JsonItemRecords;
import com.peldaro.ifensiapp.callback.MarqueenClickListener;

import java.util.List;

/**
 * Shows one notice at a time (JsonItemRecords.getContent(), which is HTML) and rolls up to the next
 * every 3 s. A tap reports the shown notice's room id, the holy war's id.
 */
public class MarqueeView extends ViewAnimator {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private MarqueenClickListener mItemClickListener;
    private boolean mStarted;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            if (mStarted && getChildCount() > 1) {
                showNext();
                postDelayed(this, INTERVAL);
            }
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    public void setItemClickListener(MarqueenClickListener listener) {
        mItemClickListener = listener;
    }

    /** Sets the notices and starts rolling them. */
    public void startWithList(List<JsonItemRecords> notices) {
        setNotices(notices);
        start();
    }

    /** Replaces the shown notices with a copy of the list's current content. */
    public void setNotices(List<JsonItemRecords> notices) {
        stop();
        removeAllViews();
        if (notices == null) {
            return;
        }
        for (final JsonItemRecords notice : notices) {
            TextView text = new TextView(getContext());
            text.setText(Html.fromHtml(notice.getContent()));
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.marqueenClick(notice.getRoom_id());
                    }
                }
            });
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Rolls through the notices when there is more than one. */
    public void start() {
        stop();
        mStarted = true;
        postDelayed(mFlip, INTERVAL);
    }

    private void stop() {
        mStarted = false;
        removeCallbacks(mFlip);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mFlip);
    }
}
