/*
 * Queues live-room gift notices and plays them one at a time as a card view added to this layout.
 * addGift appends to a queue, and showNext takes the head only while no card is playing. It picks
 * one of three cached card layouts by gift type and fades the card in. The card then plays a light
 * sweep on its light image, once per combo count or once for types 3 and 4, driven by a queue of
 * runs, a shared AnimatorSet and delayed Handler messages. When the runs end the card fades out,
 * is removed and the next gift starts; an empty queue clears the layout and calls the finish
 * listener.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.GiftBean;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.ComboAnimFrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * 直播间礼物动画合成类
 */
public class LiveAnimationLayoutNew extends RelativeLayout {


    /**
     * 灯光补间动画时长
     */
    private static final long ANIM_LIGHT_DURATION = 400;

    /**
     * Fade-out time of a card in the COMBOFINISH step, after which the card is removed.
     */
    private static final long ANIM_ALPHA_HIDE_DURATION = 50;
    private static final long ANIM_ALPHA_SHOW_DURATION = 50;
    /**
     * Delay before SHOWNEXT_GIFT; zero still defers the next gift to a later Handler turn instead
     * of starting it inside the fade-out callback.
     */
    private static final long SHOWNEXT_GIFT_DURATION=0;

    //发送动画结束
    private static final int COMBOFINISH = 0;
    //发送下一个灯动画
    private static final int SHOWNEXT_LIGHT = 1;
    //删除所有动画布局
    private static final int REMOVE_ALL_VIWES = 2;
    //显示下一个礼物
    private static final int SHOWNEXT_GIFT = 3;

    /**
     * Pending gifts in arrival order; only showNext removes from the head, and only while
     * isLoading is false.
     */
    private LinkedList<GiftBean> gifts = new LinkedList<GiftBean>();
    /**
     * Pending light runs for the current card; only the number of entries decides how many sweeps
     * play, one per entry.
     */
    private LinkedList<String> bg_anim = new LinkedList<String>();
    /**
     * One listener instance, attached to each new AnimatorSet built in initAnim.
     */
    private MyAnimListener animListener;

    private AnimatorSet set = new AnimatorSet();
    /**
     * True from the moment a card is shown until SHOWNEXT_GIFT or REMOVE_ALL_VIWES clears it; it
     * blocks showNext from starting a second card.
     */
    private boolean isLoading = false;
    /**
     * True while one light sweep is playing, so queued runs wait instead of starting on top of it.
     */
    private boolean isLoadinglight = false;
    private Context mContext;

    private LayoutInflater mInflater;

    //view
    private View aidView;
    private TextView aidTvName;

    private ImageView aid_iv_broader_headface;
    private TextView aidTvDes;
    private ComboAnimFrameLayout aid_combo_anim_view;
    private RelativeLayout aid_gift_anim_rl_body;
    private ImageView aid_iv_light;

    private View giftView;
    private TextView giftTvName;

    private ImageView gift_iv_broader_headface;
    private TextView giftTvDes;
    private ImageView gift_iv_gift;
    private ComboAnimFrameLayout gift_combo_anim_view;
    private RelativeLayout gift_gift_anim_rl_body;
    private ImageView gift_iv_light;

    private View robView;
    private TextView robTvName;

    private ImageView rob_iv_broader_headface;
    private TextView robTvDes;
    private ImageView rob_gift_anim_iv_gift;
    private RelativeLayout rob_gift_anim_rl_body;
    private ImageView rob_iv_light;

    

    /**
     * Lets show skip repeat alpha calls until hide resets it.
     */
    private boolean isShow = false;
    /**
     * Distance in pixels the light travels, set per card type before the runs start.
     */
    private int width = 0;
    /**
     * Light image of the current card, shared by the listener callbacks and the SHOWNEXT_LIGHT
     * step.
     */
    private ImageView iv_light;

    private DisplayImageOptions headfaceOptions;
    private ImageLoader mImageLoader;

    /**
     * 当前的礼物类型
     */
    private int giftType;
    /**
     * Card currently on screen; the COMBOFINISH step fades and removes it, and bails out if it is
     * null.
     */
    private View mView;

    /**
     * 完成动画
     */
    public interface IFinishListener {
        void finish();
    }

    /**
     * Called only from the REMOVE_ALL_VIWES step, so release does not call it.
     */
    private IFinishListener finishListener;

    public LiveAnimationLayoutNew(Context context) {
        super(context);
        initData(context);
    }

    public LiveAnimationLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public void setOnFinishListener(IFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void initData(Context context) {

        mContext = context;

        ImageUtils.setViewDrawLow(this);
        // Tells the ViewGroup not to keep child drawing caches after animations or scrolling.
        setPersistentDrawingCache(PERSISTENT_NO_CACHE);
        mInflater = LayoutInflater.from(context);

        headfaceOptions = DisplayOptionsUtil.getHeadfaceOptions();
        mImageLoader = ImageLoader.getInstance();

        animListener = new MyAnimListener();
    }

    /**
     * Null gifts are ignored; otherwise the gift waits its turn, or starts at once when no card is
     * playing.
     */
    public void addGift(GiftBean gift) {
        if (gift != null) {
            gifts.addLast(gift);
            showNext();
        }
    }

    /**
     * With an empty queue the layout is cleared one second later rather than at once.
     */
    private void showNext() {
        if (!isLoading) {
            if (gifts.isEmpty()) {
                Logger.i("完成队列");
                mHandler.sendEmptyMessageDelayed(REMOVE_ALL_VIWES, 1000);
            } else {
                GiftBean giftBean = gifts.removeFirst();
                showGiftAnim(giftBean);


            }
        }
    }

    private void showGiftAnim(GiftBean gift) {
        isLoading = true;
        // Reset first so a type outside 1 to 4 leaves it null, which the COMBOFINISH step checks.
        mView = null;

        giftType = gift.getType();
        switch (giftType) {
            case 1:// 普通礼物
                mView = addGiftAnimationLayout(gift);
                break;

            case 2:// 助攻礼物
                mView = addGiftAidAnimation(gift);
                break;

            case 3:// 踢人
            case 4:// 抢榜
                mView = addGiftRobListAnimation(gift);
                break;
        }

        if (mView == null) {
            Logger.e("mView == null return");
            return;
        }

        addView(mView);
        // Cards are cached and leave at alpha 0 after their fade-out, so this 150 ms fade-in is
        // what makes a reused card visible again; withLayer needs API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mView.animate().alpha(1.0f).setDuration(150).withLayer().start();
        } else {
            mView.animate().alpha(1.0f).setDuration(150).start();
        }
    }

    private void addLightAnim(String animName, ImageView iv_light) {
        if (!TextUtils.isEmpty(animName)) {
            bg_anim.addLast(animName);
            showLightAnimNext(iv_light);
        }
    }

    private void showLightAnimNext(ImageView iv_light) {
        // Set again here because the card builders clear isLoading before queuing runs.
        isLoading = true;
        if (!isLoadinglight) {
            if (bg_anim.isEmpty()) {
                // When the queue is drained the shared listener is detached and the card is hidden
                // 500 ms later.
                set.removeAllListeners();
                mHandler.sendEmptyMessageDelayed(COMBOFINISH, 500);
            } else {
                String animName = bg_anim.removeFirst();
                showLightAnim(animName, iv_light);
            }
        }
    }

    /**
     * The name only stands for one queued run; the sweep itself is the same each time.
     */
    private void showLightAnim(String animName, ImageView iv_light) {
       
        isLoadinglight = true;
        initAnim(iv_light, width);
    }

	/*
     * 普通礼物动画
	 */

    private View addGiftAnimationLayout(GiftBean gift) {

        if (giftView == null) {
            Logger.i("giftView == null");
            // Inflated once and reused for later normal gifts; only texts and images change.
            giftView = mInflater.inflate(R.layout.layout_gift_send_animation, null);
            ImageUtils.setViewDrawLow(giftView);
            gift_gift_anim_rl_body = (RelativeLayout) giftView.findViewById(R.id.gift_anim_rl_body);
            gift_gift_anim_rl_body.setBackgroundResource(R.drawable.send_gift_anim_bg);
            giftTvName = (TextView) giftView.findViewById(R.id.gift_anim_tv_name);
            giftTvDes = (TextView) giftView.findViewById(R.id.gift_anim_tv_des);
            gift_iv_broader_headface = (ImageView) giftView.findViewById(R.id.iv_broader_headface);
            gift_iv_gift = (ImageView) giftView.findViewById(R.id.gift_anim_iv_gift);
            gift_iv_light = (ImageView) giftView.findViewById(R.id.iv_light);
            gift_combo_anim_view = (ComboAnimFrameLayout) giftView.findViewById(R.id.combo_anim_view);
        }

        giftTvName.setText(gift.getNameDes());
        giftTvDes.setText(gift.getGiftDes());

        // Head image uses the shared head-face options; the gift image uses the loader defaults.
        mImageLoader.displayImage(gift.getHeadImage(), gift_iv_broader_headface, headfaceOptions);
        mImageLoader.displayImage(gift.getGiftUrl(), gift_iv_gift);

        // For example at density 2.0, 192 dp gives 384 px of travel for the light.
        width = CommonUtil.dip2px(mContext, 192);

        int comboCount = gift.getComboCount();
        if (comboCount > 0) {
            // Flags and queue are reset so the first addLightAnim below starts a sweep at once.
            // For comboCount 3, entry "0" plays immediately and "1" and "2" wait, giving three 400
            // ms sweeps 200 ms apart and then COMBOFINISH 500 ms after the last.
            isLoadinglight = false;
            isLoading = false;
            bg_anim.clear();
            for (int i = 0; i < comboCount; i++) {
                addLightAnim("" + i, gift_iv_light);
            }
        } else {
            // Without combos the card still stays for 500 ms before fading out.
            mHandler.sendEmptyMessageDelayed(COMBOFINISH, 500);
        }


        return giftView;
    }

    /*
     * 助攻礼物
     */

    private View addGiftAidAnimation(GiftBean gift) {
        if (aidView == null) {
            Logger.i("aidView == null");
            aidView = mInflater.inflate(R.layout.layout_gift_aid_anim, null);
            ImageUtils.setViewDrawLow(aidView);

            aidTvName = (TextView) aidView.findViewById(R.id.gift_anim_tv_name);
            aidTvDes = (TextView) aidView.findViewById(R.id.gift_anim_tv_des);
            aid_iv_broader_headface = (ImageView) aidView.findViewById(R.id.iv_broader_headface);
            aid_iv_light = (ImageView) aidView.findViewById(R.id.iv_light);
            aid_gift_anim_rl_body = (RelativeLayout) aidView.findViewById(R.id.gift_anim_rl_body);
            aid_gift_anim_rl_body.setBackgroundResource(R.drawable.send_gift_anim_bg);
            aid_combo_anim_view = (ComboAnimFrameLayout) aidView.findViewById(R.id.combo_anim_view);
        }

        aidTvName.setText(gift.getNameDes());
        aidTvDes.setText(gift.getGiftDes());

        mImageLoader.displayImage(gift.getHeadImage(), aid_iv_broader_headface, headfaceOptions);

        // The assist card gets 195 dp of travel for its light.
        width = CommonUtil.dip2px(mContext, 195);
        int comboCount = gift.getComboCount();
        if (comboCount > 0) {
            isLoadinglight = false;
            isLoading = false;
            bg_anim.clear();
            for (int i = 0; i < comboCount; i++) {
                addLightAnim("" + i, aid_iv_light);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(COMBOFINISH, 500);
        }

        return aidView;
    }

    /*
     * 抢榜踢人
     */

    private View addGiftRobListAnimation(GiftBean gift) {

        if (robView == null) {
            Logger.i("robView == null");
            robView = mInflater.inflate(R.layout.layout_gift_roblist_anim, null);
            ImageUtils.setViewDrawLow(robView);
            rob_gift_anim_rl_body = (RelativeLayout) robView.findViewById(R.id.gift_anim_rl_body);
            rob_gift_anim_rl_body.setBackgroundResource(R.drawable.send_gift_anim_bg);
            robTvName = (TextView) robView.findViewById(R.id.gift_anim_tv_name);
            robTvDes = (TextView) robView.findViewById(R.id.gift_anim_tv_des);
            rob_iv_broader_headface = (ImageView) robView.findViewById(R.id.iv_broader_headface);
            rob_gift_anim_iv_gift = (ImageView) robView.findViewById(R.id.gift_anim_iv_gift);
            rob_iv_light = (ImageView) robView.findViewById(R.id.iv_light);

        }

        robTvName.setText(gift.getNameDes());
        robTvDes.setText(gift.getGiftDes());

        mImageLoader.displayImage(gift.getHeadImage(), rob_iv_broader_headface, headfaceOptions);

        // Only types 3 and 4 reach this method, so one of the two icons is always set here.
        switch (gift.getType()) {
            case 3:
                rob_gift_anim_iv_gift.setImageResource(R.drawable.ic_live_kick_animation);
                break;
            case 4:
                rob_gift_anim_iv_gift.setImageResource(R.drawable.ic_live_rob_animation);
                break;
        }
        width = CommonUtil.dip2px(mContext, 200);
        // One sweep only; its end posts COMBOFINISH after 1000 ms instead of queuing more runs.
        isLoadinglight = false;
        isLoading = false;
        addLightAnim("1", rob_iv_light);
        return robView;
    }


    /**
     * 启动灯光动画
     */
    private void initAnim(ImageView view, int ivBgWidth) {
        // Stored so the listener and later SHOWNEXT_LIGHT steps act on this card's light.
        iv_light = view;
        // A new AnimatorSet is built for every run, and the old one's listener is dropped first.
        // Otherwise each end would be handled more than once.
        set.removeAllListeners();
        set = new AnimatorSet();

        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The light slides 0 to ivBgWidth while both scales pass 1, 3, 1, 0 at evenly spaced
        // fractions. It is three times its size at a third of the run, back to normal at two
        // thirds, and gone at the end.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", 0f, ivBgWidth);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1f, 3f, 1f, 0f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1f, 3f, 1f, 0f);
        ObjectAnimator mAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ);
        set.play(mAnimator);
        set.setDuration(ANIM_LIGHT_DURATION);
        set.addListener(animListener);
        set.start();
    }


    /**
     * Every step of the sequence goes through this Handler, bound to the Looper of the thread that
     * built the view, so all state changes happen on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMBOFINISH:
                    if (mView == null) {
                        Logger.e("mView == null return");
                        return;
                    }
                    ObjectAnimator toAlpha;

                    // Fades the card from 1 to 0 over 50 ms; the removal waits for the fade to
                    // end.
                    toAlpha = ObjectAnimator.ofFloat(mView, "alpha", 1.0f, 0.0f);
                    toAlpha.setDuration(ANIM_ALPHA_HIDE_DURATION);
                    toAlpha.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            //处理combo计数
                            if (gift_combo_anim_view != null) {
                                // Combo counts are reset before removal so a reused card starts
                                // from zero.
                                gift_combo_anim_view.resetCount();
                            }
                            if (aid_combo_anim_view != null) {
                                aid_combo_anim_view.resetCount();
                            }
                            removeView(mView);
                            // Only this step chains to the next gift, so a card is never removed
                            // and replaced in the same callback.
                            mHandler.sendEmptyMessageDelayed(SHOWNEXT_GIFT, SHOWNEXT_GIFT_DURATION);

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    toAlpha.start();

                    break;
                case SHOWNEXT_LIGHT:
                    // Uses the stored light view, since the message carries no view of its own.
                    showLightAnimNext(iv_light);
                    break;

                case REMOVE_ALL_VIWES:
                    // Clears the busy flag and every child, then reports completion.
                    isLoading = false;
                    removeAllViews();
                    if (finishListener != null) {
                        finishListener.finish();
                    }
                    break;
                case SHOWNEXT_GIFT:
                    // Clears the busy flag before showNext so the next queued gift can start.
                    isLoading = false;
                    showNext();
                    break;
            }
        }
    };

    /**
     * Shows the light when a sweep starts and hides it at the end, then picks the next step by the
     * current gift type.
     */
    private class MyAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            show(iv_light);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            hide(iv_light);
            // Cleared before the next step is posted, so showLightAnimNext can start the next
            // queued run.
            isLoadinglight = false;

            switch (giftType) {
                case 1:
                    // For normal and assist gifts, each finished sweep calls addCombo on that card
                    // and schedules the next run 200 ms later.
                    gift_combo_anim_view.addCombo(-1, "123");
                    mHandler.sendEmptyMessageDelayed(SHOWNEXT_LIGHT, 200);
                    break;
                case 2:
                    aid_combo_anim_view.addCombo(-1, "123");
                    mHandler.sendEmptyMessageDelayed(SHOWNEXT_LIGHT, 200);
                    break;
                case 3:// 踢人 / 抢榜
                case 4:
                    // Kick and rob cards have a single sweep, then stay for one more second before
                    // fading out.
                    mHandler.sendEmptyMessageDelayed(COMBOFINISH, 1000);
                    break;
            }
        }


        @Override
        public void onAnimationCancel(Animator animation) {

        }
    }


    @SuppressLint("NewApi")
    private void show(View view) {
        // While the flag is set, repeated starts skip the alpha call; hide resets it.
        if (!isShow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.animate().alpha(1.0f).setDuration(0).withLayer().start();
            } else {
                view.animate().alpha(1.0f).setDuration(0).start();
            }

            isShow = true;
        }
    }

    private void hide(View view) {
        isShow = false;
        // Zero duration makes the light vanish at once between sweeps.
        view.animate().alpha(0.0f).setDuration(0).start();
    }


    /**
     * Empties both queues and resets flags, then clears the layout on the next Handler turn;
     * delayed messages already posted are kept.
     */
    public void clear() {
        bg_anim.clear();
        gifts.clear();
        isLoading = false;
        isLoadinglight = false;
        mHandler.sendEmptyMessageDelayed(REMOVE_ALL_VIWES, 0);
    }

    /**
     * Drops every pending message and detaches listeners before cancelling, so the cancel does not
     * post further steps; views are removed without calling the finish listener.
     */
    public void release() {
        gifts.clear();
        bg_anim.clear();
        mHandler.removeCallbacksAndMessages(null);
        set.removeAllListeners();
        set.cancel();
        isLoading = false;
        isLoadinglight = false;
        removeAllViews();
    }


}
