/*
 * Plays queued live-room gift cards one at a time over this layout. addGift appends a bean and
 * showNext takes one when idle. It builds or reuses one card view per kind, attaches it and fades
 * it in, then queues light beams that sweep across the card: one per combo for kinds 1 and 2, and
 * exactly one for kinds 3 and 4. Beam ends, delays and fade-outs all pass through mHandler
 * messages, so each cycle runs on the handler's looper: beam, next beam, COMBOFINISH fade-out and
 * removal, then SHOWNEXT_GIFT for the next bean. When the queue drains, the layout drops its
 * children and calls the finish listener.
 */
package com.peldaro.ifensiapp.view.live;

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
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.util.Logger;

import java.util.LinkedList;

/**
 * 直播间礼物动画
 */
public class LiveAnimationLayout extends RelativeLayout {
    /**
     * Length of one beam pass in milliseconds; the slide and both scale curves all fit inside this
     * time.
     */
    private static final long ANIM_LIGHT_DURATION = 400;
    private static final long ANIM_ALPHA_HIDE_DURATION = 50;
    private static final long ANIM_ALPHA_SHOW_DURATION = 50;
    private static final long SHOWNEXT_GIFT_DURATION = 0;
    /**
     * Handler message codes. COMBOFINISH fades out and removes the current card. SHOWNEXT_LIGHT
     * starts the next queued beam. REMOVE_ALL_VIWES empties the layout and notifies the listener.
     * SHOWNEXT_GIFT releases the lock and takes the next bean.
     */
    private static final int COMBOFINISH = 0;
    private static final int SHOWNEXT_LIGHT = 1;
    private static final int REMOVE_ALL_VIWES = 2;
    private static final int SHOWNEXT_GIFT = 3;
    /**
     * Type of the card now playing (1, 2, or 3 and 4, matching the three card builders). It is set
     * in showGiftAnim and read by the beam listener to choose the follow-up step.
     */
    private int giftType;
    /**
     * Distance in pixels the beam slides, set by each card builder before its first beam starts:
     * 192, 195 or 200 dp converted to pixels.
     */
    private int width = 0;
    /**
     * Card views are inflated on first use and kept, so later gifts of the same kind reuse the
     * same view and only its texts and images change.
     */
    private View aidView;
    private TextView aidTvName;
    private TextView aidTvDes;
    private ImageView aid_iv_light;
    private RelativeLayout aid_gift_anim_rl_body;
    private ImageView aid_iv_broader_headface;
    private ComboAnimFrameLayout aid_combo_anim_view;
    private View giftView;
    private TextView giftTvName;
    private TextView giftTvDes;
    private ImageView gift_iv_light;
    private RelativeLayout gift_gift_anim_rl_body;
    private ImageView gift_iv_broader_headface;
    private ComboAnimFrameLayout gift_combo_anim_view;
    private ImageView gift_iv_gift;
    private View robView;
    private TextView robTvName;
    private TextView robTvDes;
    private ImageView rob_iv_light;
    private RelativeLayout rob_gift_anim_rl_body;
    private ImageView rob_iv_broader_headface;
    private ImageView rob_gift_anim_iv_gift;


    /**
     * Beam image of the card now playing. initAnim stores it so the listener and SHOWNEXT_LIGHT
     * act on the same view.
     */
    private ImageView iv_light;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Card currently attached; COMBOFINISH fades out and removes this view.
     */
    private View mView;

    /**
     * One AnimatorSet shared by every beam pass. Its listeners are removed before each start so
     * only animListener reacts.
     */
    private AnimatorSet set = new AnimatorSet();
    private MyAnimListener animListener;
    /**
     * Pending gift beans, taken first in, first out.
     */
    private LinkedList<GiftBean> gifts = new LinkedList<>();
    /**
     * Pending beam passes for the current card; each entry stands for one pass.
     */
    private LinkedList<String> bg_anim = new LinkedList<>();
    /**
     * True from the moment a card is built until SHOWNEXT_GIFT or REMOVE_ALL_VIWES clears it.
     * While it is set, showNext returns at once, so new gifts wait in the queue.
     */
    private boolean isLoading = false;
    /**
     * True while a beam pass runs; beams added in the meantime stay queued in bg_anim.
     */
    private boolean isLoadinglight = false;
    private IFinishListener finishListener;
    /**
     * Whether show() has already raised the beam to full alpha; hide() resets it.
     */
    private boolean isShow = false;

    public LiveAnimationLayout(Context context) {
        super(context);
        initData(context);
    }

    public LiveAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context);
    }

    public void setOnFinishListener(IFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Shared setup for both constructors: keeps the context, sets the drawing cache options, and
     * builds the inflater and one reusable beam listener.
     */
    private void initData(Context context) {
        this.mContext = context;
        setDrawLowLevel(this);
        setPersistentDrawingCache(PERSISTENT_NO_CACHE);
        mInflater = LayoutInflater.from(context);
        animListener = new MyAnimListener();
    }

    /**
     * Null beans are ignored. Otherwise the bean is queued, and showNext starts it at once only if
     * no card is playing.
     */
    public void addGift(GiftBean bean) {
        if (bean != null) {
            gifts.addLast(bean);
            showNext();
        }
    }
    
    /**
     * Turns off this layout's drawing cache and sets its cache background color and low quality;
     * the inherited setters act on this layout itself.
     */
    private void setDrawLowLevel(View giftView){
    	setDrawingCacheEnabled(false);
    	setDrawingCacheBackgroundColor(0xff0C0C0C);
    	setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
    }
	
    /**
     * Takes and starts the next bean when idle. An empty queue schedules REMOVE_ALL_VIWES one
     * second later rather than at once.
     */
    private void showNext() {
        //显示下一条礼物
        if (isLoading) {
            return;
        }

        if (gifts.isEmpty()) {
            Logger.i("完成队列");
            mHandler.sendEmptyMessageDelayed(REMOVE_ALL_VIWES, 1000);
            return;
        }
        GiftBean bean = gifts.removeFirst();
        showGiftAnim(bean);
    }

    /**
     * Marks a card as playing, lets the builder for the bean's type prepare the card and its
     * beams, then attaches the card and fades it in over 150 ms.
     */
    private void showGiftAnim(GiftBean bean) {
        isLoading = true;
        mView = null;
        giftType = bean.getType();
        switch (giftType) {
            case 1:
                mView = addGiftAnimationLayout(bean);
                break;
            case 2:
                mView = addGiftAidAnimation(bean);
                break;
            case 3:
			case 4:
                mView = addGiftRobListAnimation(bean);
                break;
            default:
                break;
        }
        if (mView == null) {
            Logger.e("mView == null return");
            return;
        }
        addView(mView);
        // The fade-in also restores alpha on a reused card, which COMBOFINISH left at 0.
        // withLayer, available from API 16, runs the fade through a hardware layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mView.animate().alpha(1.0f).setDuration(150).withLayer().start();
		} else {
			mView.animate().alpha(1.0f).setDuration(150).start();
		}
    }

    /**
     * Empty text adds no beam. Otherwise the beam is queued and started if no pass is running.
     */
    private void addLightAnim(String text, ImageView iv_light) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        bg_anim.addLast(text);
        showLightAnimNext(iv_light);
    }

    /**
     * Keeps the card lock set while beams remain. When the beam queue is empty, the card's beams
     * are done: the shared set drops its listeners and COMBOFINISH follows 500 ms later.
     */
    private void showLightAnimNext(ImageView iv_light) {
        isLoading = true;

        if (isLoadinglight) {
            return;
        }

        if (bg_anim.isEmpty()) {//光束
            set.removeAllListeners();
            mHandler.sendEmptyMessageDelayed(COMBOFINISH, 500);
            return;
        }

        String url = bg_anim.removeFirst();
        showLightAnim(url, iv_light);
    }

    /**
     * Sets the running flag before starting, so beams queued next only wait their turn.
     */
    private void showLightAnim(String url, ImageView iv_light) {
        isLoadinglight = true;
        initAnim(iv_light, width);
    }

//***************************************************************************************
//**************************************  以上是礼物显示调度 ****************************

    private View addGiftAnimationLayout(GiftBean bean) {
        if (giftView == null) {
            Logger.i("giftView == null");
            giftView = mInflater.inflate(R.layout.layout_gift_send_animation, null);
            setDrawLowLevel(giftView);
            gift_gift_anim_rl_body = (RelativeLayout) giftView.findViewById(R.id.gift_anim_rl_body);
            gift_gift_anim_rl_body.setBackgroundResource(R.drawable.send_gift_anim_bg);
            giftTvName = (TextView) giftView.findViewById(R.id.gift_anim_tv_name);
            giftTvDes = (TextView) giftView.findViewById(R.id.gift_anim_tv_des);
            gift_iv_broader_headface = (ImageView) giftView.findViewById(R.id.iv_broader_headface);
            gift_iv_gift = (ImageView) giftView.findViewById(R.id.gift_anim_iv_gift);
            gift_iv_light = (ImageView) giftView.findViewById(R.id.iv_light);
            gift_combo_anim_view = (ComboAnimFrameLayout) giftView.findViewById(R.id.combo_anim_view);
        }
        giftTvName.setText(bean.getNameDes());
        giftTvDes.setText(bean.getGiftDes());
        GlideUtils.loadUrlWithRoundZhanwei(gift_iv_broader_headface, bean.getHeadImage(), R.drawable.head2);
        GlideUtils.loadImage(mContext, bean.getGiftUrl(), gift_iv_gift);
        // 192 dp converted to pixels sets how far the beam slides on this card.
        width = CommonUtil.dip2px(mContext, 192f);
        int comboCount = bean.getComboCount();
        // Flags are reset and leftover beams dropped before one pass per combo is queued. Example:
        // comboCount 3 queues entries 0, 1 and 2; the first starts at once and the other two wait
        // in bg_anim. With no combo, the card simply stays 500 ms before COMBOFINISH.
        if (comboCount > 0) {
            isLoadinglight = false;
            isLoading = false;
            bg_anim.clear();
            for (int i = 0; i < comboCount; i++) {
                addLightAnim("" + i, gift_iv_light);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(COMBOFINISH, 500);
        }
        return giftView;
    }

    private View addGiftAidAnimation(GiftBean bean) {
        if (aidView == null) {
            Logger.i("aidView == null");
            aidView = mInflater.inflate(R.layout.layout_gift_aid_anim, null);
            setDrawLowLevel(aidView);
            aidTvName = (TextView) aidView.findViewById(R.id.gift_anim_tv_name);
            aidTvDes = (TextView) aidView.findViewById(R.id.gift_anim_tv_des);
            aid_iv_broader_headface = (ImageView) aidView.findViewById(R.id.iv_broader_headface);
            aid_iv_light = (ImageView) aidView.findViewById(R.id.iv_light);
            aid_gift_anim_rl_body = (RelativeLayout) aidView.findViewById(R.id.gift_anim_rl_body);
            aid_gift_anim_rl_body.setBackgroundResource(R.drawable.send_gift_anim_bg);
            aid_combo_anim_view = (ComboAnimFrameLayout) aidView.findViewById(R.id.combo_anim_view);
        }

        aidTvName.setText(bean.getNameDes());
        aidTvDes.setText(bean.getGiftDes());
        GlideUtils.loadUrlWithRoundZhanwei(aid_iv_broader_headface, bean.getHeadImage(), R.drawable.head2);
        // This card gets a 195 dp beam path. Combo handling matches the gift card, but no gift
        // image is loaded.
        width = CommonUtil.dip2px(mContext, 195f);
        int comboCount = bean.getComboCount();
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

    /**
     * 抢位置和踢人
     */
    private View addGiftRobListAnimation(GiftBean bean) {
        if (robView == null) {
            Logger.i("robView == null");
            robView = mInflater.inflate(R.layout.layout_gift_roblist_anim, null);
            setDrawLowLevel(robView);
            rob_gift_anim_rl_body = (RelativeLayout) robView.findViewById(R.id.gift_anim_rl_body);
            rob_gift_anim_rl_body.setBackgroundResource(R.drawable.send_gift_anim_bg);
            robTvName = (TextView) robView.findViewById(R.id.gift_anim_tv_name);
            robTvDes = (TextView) robView.findViewById(R.id.gift_anim_tv_des);
            rob_iv_broader_headface = (ImageView) robView.findViewById(R.id.iv_broader_headface);
            rob_gift_anim_iv_gift = (ImageView) robView.findViewById(R.id.gift_anim_iv_gift);
            rob_iv_light = (ImageView) robView.findViewById(R.id.iv_light);
        }
        robTvName.setText(bean.getNameDes());
        robTvDes.setText(bean.getGiftDes());
        GlideUtils.loadUrlWithRoundZhanwei(rob_iv_broader_headface, bean.getHeadImage(), R.drawable.head2);

        switch (bean.getType()) {
            case 3:
                rob_gift_anim_iv_gift.setImageResource(R.drawable.ic_live_kick_animation);
                break;
            case 4:
                rob_gift_anim_iv_gift.setImageResource(R.drawable.ic_live_rob_animation);
                break;
            default:
                break;
        }

        width = CommonUtil.dip2px(mContext, 200f);
        // Flags are reset so the single beam starts at once; after it ends, the listener schedules
        // COMBOFINISH directly.
        isLoadinglight = false;
        isLoading = false;
        addLightAnim("1", rob_iv_light);
        return robView;
    }

//*******************************************************************************************
//******************************* 以下是舞台动画 ********************************************

    private void initAnim(ImageView iv_light, int width) {
        this.iv_light = iv_light;
        // Clears listeners left from earlier passes so animListener is attached only once.
        set.removeAllListeners();
        iv_light.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        PropertyValuesHolder animationTRX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, width);
        PropertyValuesHolder animationSX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 3f, 1f, 0f);
        PropertyValuesHolder animationSY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 3f, 1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                iv_light, animationTRX, animationSX, animationSY);//水平位移+缩放
        set.play(animator);
        set.setDuration(ANIM_LIGHT_DURATION);
        set.addListener(animListener);
        set.start();
    }

    /**
     * Makes the view fully opaque at once. isShow turns repeat calls into no-ops until hide()
     * runs.
     */
    @SuppressLint("NewApi")
    private void show(View view) {
        if (isShow) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0f).setDuration(0).withLayer().start();
        } else {
            view.animate().alpha(1.0f).setDuration(0).start();
        }
        isShow = true;
    }

    /**
     * Drops the view to alpha 0 at once; it stays in the layout.
     */
    private void hide(View view) {
        isShow = false;
        view.animate().alpha(0.0f).setDuration(0).start();
    }

    /**
     * Drives the beam cycle: shows the beam when a pass starts and, when the pass ends, hides it
     * and picks the next step by giftType.
     */
    private class MyAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator arg0) {
            show(iv_light);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            //隐藏特效
            hide(iv_light);
            // Cleared before any follow-up so showLightAnimNext can start the next pass.
            isLoadinglight = false;
            // For types 1 and 2, each pass adds one combo step and asks for the next beam after
            // 200 ms. Example with three combos: passes run at 0 to 400, 600 to 1000 and 1200 to
            // 1600 ms. The request at 1800 finds the queue empty, so COMBOFINISH fires at 2300 and
            // the 50 ms fade ends near 2350 ms. Types 3 and 4 hold the card for 1 second after
            // their single pass.
            switch (giftType) {
                case 1:
                    gift_combo_anim_view.addCombo(-1, "123", false);
                    mHandler.sendEmptyMessageDelayed(SHOWNEXT_LIGHT, 200);
                    break;
                case 2:
                    aid_combo_anim_view.addCombo(-1, "123", false);
                    mHandler.sendEmptyMessageDelayed(SHOWNEXT_LIGHT, 200);
                    break;
                case 3:
                case 4:
                    mHandler.sendEmptyMessageDelayed(COMBOFINISH, 1000);   //持续显示1秒
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onAnimationCancel(Animator arg0) {
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

    }

    /**
     * Built with the default constructor, so it is bound to the looper of the thread that creates
     * this layout, and all scheduled steps run there in order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMBOFINISH:
                    // Nothing is attached, so there is no card to fade out.
                    if (mView == null) {
                        Logger.e("mView == null return");
                        return;
                    }

                    // Fades the card out over 50 ms before removing it, then hands over to
                    // SHOWNEXT_GIFT.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(mView, View.ALPHA, 1f, 0f);
                    anim.setDuration(ANIM_ALPHA_SHOW_DURATION);
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Every combo view inflated so far is reset, whichever card just
                            // played.
                            if (gift_combo_anim_view != null) {
                                gift_combo_anim_view.resetCount();
                            }
                            if (aid_combo_anim_view != null) {
                                aid_combo_anim_view.resetCount();
                            }
                            // Detaching keeps the view in its card field, so a later gift of the
                            // same kind reuses it.
                            removeView(mView);
                            mHandler.sendEmptyMessageDelayed(SHOWNEXT_GIFT, 0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    anim.start();
                    break;

                // Runs after the queue drains or from clear(): releases the lock, detaches every
                // card and tells the listener that playback has ended.
                case REMOVE_ALL_VIWES:
                    //移除所有View

                    isLoading = false;
                    removeAllViews();
                    if (finishListener != null) {
                        finishListener.finish();
                    }
                    break;

                case SHOWNEXT_LIGHT:
                    //显示下一个光束
                    showLightAnimNext(iv_light);
                    break;

                case SHOWNEXT_GIFT:
                    //显示下一个礼物
                    isLoading = false;
                    showNext();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 清空所有动画
     */
    public void clear() {
        // Drops pending gifts and beams and resets both flags, then posts REMOVE_ALL_VIWES with no
        // delay, so the views go and the listener is called on the next handler turn.
        bg_anim.clear();
        gifts.clear();
        isLoading = false;
        isLoadinglight = false;
        mHandler.sendEmptyMessageDelayed(REMOVE_ALL_VIWES, 0);
    }

    /**
     * 释放
     */
    public void release() {
        // Unlike clear(), empties the queues and detaches the views right away, without posting a
        // message or calling the finish listener.
        gifts.clear();
        bg_anim.clear();
        removeAllViews();
    }

    /***
     * 结束监听
     */

    public interface IFinishListener {
        /**
         * Called from REMOVE_ALL_VIWES once the layout has emptied itself.
         */
        void finish();
    }

}
