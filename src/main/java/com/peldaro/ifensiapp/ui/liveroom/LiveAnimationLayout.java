/*
 * Shows a queue of short banner views (gift, support and rank-up notices) one after another over
 * the bottom of this layout. Each add method inflates a banner, fills in its text, appends it to
 * mViews and calls start(). start() runs a background thread that, holding this layout's monitor,
 * posts the next index to mHandler every 2 seconds until index reaches the list size, then clears
 * mThread and exits. The handler runs on the thread that constructed the layout: it attaches the
 * banner, fades it in, slides it up, fades it out and detaches it. Played views stay in mViews,
 * and only clear() resets the list and the index together.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveAnimationLayout extends RelativeLayout {

    private Thread mThread;
    private LayoutInflater mInflater;
    private List<View> mViews = new ArrayList<>();
    private int index = 0;
    private int height = 0;

    public LiveAnimationLayout(Context context) {
        super(context);
        initData(context);
    }

    public LiveAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    private void initData(Context context) {
        // Converts 60dp to pixels; this is how far each banner slides upward.
        height = CommonUtil.dip2px(context, 60);
        mInflater = LayoutInflater.from(context);
        // Bottom gravity makes each newly attached banner start at the bottom edge before it
        // slides up.
        setGravity(Gravity.BOTTOM);
    }

    public void addGiftAnimationLayout(String name, String imageUrl) {
        // The banner is inflated with no parent, so the XML root's layout params are not applied,
        // and addView later uses default params.
        View giftLayout = mInflater.inflate(R.layout.layout_gift_animation, null);
        TextView tvName = (TextView) giftLayout.findViewById(R.id.tv_name);
        ImageView ivGift = (ImageView) giftLayout.findViewById(R.id.iv_gift);
        tvName.setText(name);
        ImageLoader.getInstance().displayImage(imageUrl, ivGift);
        mViews.add(giftLayout);
        start();
    }

    /**
     * Uses the same monitor as the posting loop, so the reset cannot fall between its size check
     * and index++. Removing all messages drops indexes that were posted but not yet animated; sets
     * already running still finish.
     */
    public synchronized void clear() {
        this.index = 0;
        this.mViews.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void addPersonYingYuanAnimationLayout(String name, String starName) {
        View view = mInflater.inflate(R.layout.layout_person_yingyuan_animation, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvName.setText(name);
        tvContent.setText(Html.fromHtml("<font color='#4f9fc6'>他</font>将与<font color='#4f9fc6'>"+starName+"</font>同屏相伴<font color='#4f9fc6'>30s</font>"));
        mViews.add(view);
        start();
    }

    public void addGroupYingYuanAnimationLayout(String name, String starName,String groupName) {
        View view = mInflater.inflate(R.layout.layout_group_yingyuan_animation, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvName.setText(name);
        tvContent.setText(Html.fromHtml("<font color='#4f9fc6'>"+groupName+"</font>将与<font color='#4f9fc6'>"+starName+"</font>同屏相伴<font color='#4f9fc6'>30s</font>"));
        mViews.add(view);
        start();
    }

    public void addKickAnimationLayout(String name, String paiming,int id) {
        View view = mInflater.inflate(R.layout.layout_kick_animation, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        ImageView ivKick = (ImageView) view.findViewById(R.id.iv_kick);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvName.setText(name);
        // An id of 15 selects one drawable, and any other id selects the other.
        if(id == 15){
            ivKick.setImageResource(R.drawable.ic_live_kick_animation);
        }else {
            ivKick.setImageResource(R.drawable.ic_live_rob_animation);
        }
        tvContent.setText(Html.fromHtml("<font color='#4f9fc6'>晋升</font>至排行榜第<font color='#4f9fc6'>"+ paiming +"</font>名"));
        mViews.add(view);
        start();
    }

    /**
     * Synchronized so two quick adds cannot both see a dead thread and start two loops. A call
     * made while the loop is sleeping sees the thread alive and adds nothing, because the running
     * loop picks up the new entry on its next pass.
     */
    public synchronized void start(){
        if(mThread == null || !mThread.isAlive()){
            mThread = new Thread(){
                public void run() {
                    while (true){
                        synchronized (LiveAnimationLayout.this) {
                            // Example: with 3 queued views and index 0, indexes 0, 1 and 2 are
                            // posted at 0s, 2s and 4s. At 6s, 3 >= 3 ends the loop, and a later
                            // add starts a new thread that resumes from index 3.
                            if (index >= mViews.size()) {
                                mThread = null;
                                break;
                            }
                            Message msg = mHandler.obtainMessage();
                            msg.obj = index;
                            mHandler.sendMessage(msg);
                            index ++;
                        }
                        // Sleeps outside the lock, so add, clear and start are not blocked during
                        // the gap between banners.
                        SystemClock.sleep(2000);
                    }
                }
            };
            mThread.start();
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This local shadows the field and holds the position that was posted; it is checked
            // against the current list because clear() may have emptied the list since.
            int index = (int)msg.obj;
            // Out-of-range indexes are dropped.
            if(index > -1 && index < mViews.size()){
                final View view = mViews.get(index);
                // Only an end value is given, so the slide runs from the view's current
                // translation to -height.
                ObjectAnimator TA = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                        new float[] {-height});
                TA.setDuration(800);
                ObjectAnimator alphaE = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f});
                alphaE.setDuration(200);
                ObjectAnimator alphaD = ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{1.0f, 0.0f});
                alphaD.setDuration(200);
                AnimatorSet as = new AnimatorSet();
                // Fade-in 200ms, slide 800ms and fade-out 200ms add up to 1200ms, which is less
                // than the 2000ms gap between posts.
                as.playSequentially(alphaE,TA,alphaD);
                as.setInterpolator(new AccelerateDecelerateInterpolator());
                as.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The view is attached only when the set starts and removed when it ends,
                        // so the layout holds only the banner being played.
                        addView(view);
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(view);
                    }
                });
                as.start();
            }
        }
    };
}
