/*
 * Runs a gift combo screen. A sliding drawer opens with a round countdown button. Each tap
 * restarts a 1200 ms countdown and plays a ripple, and while the fan-coin balance covers the gift
 * price it deducts the price and shows the next combo number. The drawer closes when the countdown
 * ends, the back key is pressed or the dark area is tapped. Its close callback fades the handle,
 * and when that animation ends it posts a LiveComboEvent with the gift type, combo count and
 * starid if at least one gift was sent, then finishes. Gift type, price and starid come from the
 * Intent, and the balance comes from mInfo.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.ComboAnimFrameLayout;
import com.peldaro.ifensiapp.view.RippleBackground;
import com.peldaro.ifensiapp.view.RoundProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间 礼物连击
 */
public class LiveGiftComboActivity extends IFBaseActivity implements RoundProgressBar.OnTimerListener , SlidingDrawer.OnDrawerCloseListener{

    private static final long COUNTDOWN_TIME = 1200;
    public static final int REQUEST_COMBO = 0x6e;   //礼物连击

    /**
     * Local copy of the balance, parsed in getData; it only goes down, by giftPrice for each
     * accepted tap.
     */
    private int bill = 0; // 粉币数量
    /**
     * Number of accepted taps; it is sent in the closing event only when it is above zero.
     */
    private int count = 0; // 连击数
    private long giftPrice = 0; // 礼物金额
    private ComboAnimFrameLayout combo_anim_view; // 连击数
    private RippleBackground ripple; // 涟漪动画
    private RoundProgressBar mRoundProgressBar; // 圆环

    private int gift_type = 0;  // 礼物类型
    private String starid;      //星探ID （需要）

    /**
     * Cleared by getData when the Intent, price or balance is missing, so taps only show an error
     * toast.
     */
    private boolean isLegal = true; // 数据是否合法
    private static final String COMBO = "combo";

    private SlidingDrawer gift_combo_sd; // 抽屉布局
    private ImageView iv_handle; // 抽屉把手

    private View darkView; // 黑色半透明的点击区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_gift_combo);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.view:
                gift_combo_sd.animateClose();
                break;
            case R.id.roundProgressBar:
                if (!isLegal){
                    showToast("数据错误，清退出重试！");
                    return;
                }

                // Every tap restarts the countdown, even when the balance is too low, so the
                // screen stays open while the user keeps tapping.
                mRoundProgressBar.setEndTime(COUNTDOWN_TIME);
                ripple.startRippleAnimation();
                // Example: bill 100 and giftPrice 30 accept three taps (bill 70, 40, 10); the
                // fourth shows the toast and count stays 3.
                if (bill >= giftPrice){
                    count ++;
                    combo_anim_view.addCombo(gift_type, "" + count);
                    bill -= giftPrice;
                }else {
                    showToast("粉币不足");
                }
                break;
        }

    }

    @Override
    public void initView() {
        darkView = findViewById(R.id.view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppContext.width, getProportion());
        darkView.setLayoutParams(params);
        gift_combo_sd = (SlidingDrawer) findViewById(R.id.gift_combo_sd);
        iv_handle = (ImageView) findViewById(R.id.iv_handle);
        combo_anim_view = (ComboAnimFrameLayout) findViewById(R.id.combo_anim_view);
        ripple = (RippleBackground) findViewById(R.id.ripple);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        // The drawer opens at once, so closing it is the path that reports the combo and finishes
        // the screen.
        gift_combo_sd.open();
        mRoundProgressBar.setEndTime(COUNTDOWN_TIME);
        combo_anim_view.setAnimDuration(200);
    }

    @Override
    public void setListener() {
        darkView.setOnClickListener(this);
        mRoundProgressBar.setOnClickListener(this);
        mRoundProgressBar.setOnTimerListener(this);
        gift_combo_sd.setOnDrawerCloseListener(this);
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        if (intent == null){
            isLegal = false;
            Logger.e("getIntent is null return");
            return;
        }
        gift_type = intent.getIntExtra("gift_type", 0);
        giftPrice = intent.getLongExtra("gift_price", 0);
        starid = intent.getStringExtra("starid");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (gift_type == 0){
            tvTitle.setText("点击按钮进行连续送礼");
        }else {
            tvTitle.setText("点击按钮进行连续应援");
        }
        String curBill = mInfo.getBill();
        // A zero price would let every tap pass the bill >= giftPrice check at no cost, so it is
        // rejected along with an empty balance.
        if (giftPrice == 0 || TextUtils.isEmpty(curBill)){
            isLegal = false;
            Logger.e("gift_id || gift_price || getBill is null return");
            return;
        }
        // A non-numeric balance leaves bill at 0 while isLegal stays true, so for any positive
        // price every tap reports a low balance.
        if (GsonUtils.isNumeric(curBill)){
            this.bill = Integer.valueOf(curBill);
        }
    }

    @Override
    public void onTick(String time) {

    }

    /**
     * A zero-length fade reaches onAnimationEnd straight away, and the listener there posts the
     * combo count, if any, and finishes the activity.
     */
    private void hide(final View view) {
        final ViewPropertyAnimator animate = view.animate();

        animate.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (count > 0){
                    EventBus.getDefault().post(new IFEvent.LiveComboEvent(gift_type, count, starid));
                }
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animate.alpha(0f).setDuration(0).start();

    }

    @Override
    public void onFinish() {
        // The ring timer running out closes the drawer, which leads through onDrawerClosed to hide
        // and finish.
        gift_combo_sd.animateClose();
    }

    @Override
    public void onDrawerClosed() {
        hide(iv_handle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and routed through the drawer close instead of finishing
                // directly, so the combo event is still posted.
                gift_combo_sd.animateClose();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
