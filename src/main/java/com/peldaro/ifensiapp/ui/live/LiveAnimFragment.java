/*
 * Plays queued gift animations across ten LiveAnimationLayout views stacked in one container.
 * Gifts come from the shared AppContext gifts queue. execute() starts a chain only when none is
 * running, handing the first gift to the layout at excute_index. After that, each layout's finish
 * listener passes the next gift to the following layout in ring order, or ends the chain when the
 * queue is empty. initView must run before setListener, because the listeners are attached to the
 * layouts it creates.
 */
package com.peldaro.ifensiapp.ui.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.GiftBean;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.live.LiveAnimationLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveAnimFragment extends IFBaseFragment {

    private LiveRoomActivity mActivity;
    /**
     * Filled with ten layouts in initView; positions in this list form the ring that the finish
     * listeners walk.
     */
    private List< LiveAnimationLayout > liveAnimationLayouts = new ArrayList<>();
    /**
     * True while no chain is running; execute clears it when it starts one, and listIsNull sets it
     * back to true whenever it finds the queue empty.
     */
    private boolean isFirst = true;
    /**
     * Set by execute when a chain starts and cleared by a finish listener that finds the queue
     * empty, so execute ignores calls while a chain is playing.
     */
    private boolean isLoading = false;
    /**
     * Layout that starts the next chain; each finish advances it, so a new chain begins where the
     * previous one stopped.
     */
    private int excute_index;

    @Override
    public void getData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_anim;
    }

    @Override
    public void initView() {
        mActivity = (LiveRoomActivity) getActivity();
        RelativeLayout rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
        // Clears the container first, so only the layouts created below remain in it.
        rl_container.removeAllViewsInLayout();
        for (int i = 0; i < 10; i++) {
            LiveAnimationLayout layout = new LiveAnimationLayout(context);
            // Each layout wraps its content in width and is fixed at 120dp high.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , CommonUtil.dip2px(context , 120.0F));
            layout.setLayoutParams(params);
            liveAnimationLayouts.add(layout);
            rl_container.addView(layout);
        }
    }

    @Override
    public void setListener() {
        // 缩小状态下点击切换标题栏
        if(mActivity != null && mActivity.isZoomOut){
            // The click listener is only attached if the activity is already zoomed out when
            // setListener runs.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mActivity != null){
                        mActivity.controlTitle();
                    }
                }
            });
        }

        for (int i = 0; i < liveAnimationLayouts.size(); i++) {
            // 为各个view设置监听事件
            final int nextExcuteIndex = i == liveAnimationLayouts.size() - 1 ? 0 : i + 1;
            liveAnimationLayouts.get(i).setOnFinishListener(new LiveAnimationLayout.IFinishListener() {
                @Override
                public void finish() {
                    Logger.w("mAnimViewOne finish");
                    // listIsNull resets isFirst when empty, so together with isLoading = false the
                    // next execute call can start a fresh chain.
                    if (!listIsNull()) {
                        liveAnimationLayouts.get(nextExcuteIndex).addGift(getGiftBeanCurrent());
                    } else {
                        isLoading = false;
                    }
                    excute_index = nextExcuteIndex;
                }
            });
        }
    }

    // 队列为空时返回 true 并重置 isFirst
    private boolean listIsNull() {
        if (AppContext.getInstance().gifts == null || AppContext.getInstance().gifts.size() <= 0) {
            isFirst = true;
            return true;
        }
        return false;
    }

    // 队列中捞一个值出来
    private GiftBean getGiftBeanCurrent(){
        // Both callers check listIsNull first, so this only runs on a non-empty queue.
        return AppContext.getInstance().gifts.removeFirst();
    }


    // 执行动画
    public void execute(){
        // 有 正处于加载礼物 return;
        if(isLoading) {
            Logger.e("is loading return");
            return;
        }
        // 队列中长度是0时 return
        if (listIsNull()) {
            Logger.e("gifts.size() = 0 return");
            return;
        }
        // 是第一个才执行
        if (!isFirst) {
            Logger.i("isFirst = false");
            return;
        }

        Logger.i("初始化执行动画 , excute_index = " + excute_index);
        if(!isLoading){
            // Bounds check keeps excute_index inside the ten layouts before a gift is handed over.
            if(excute_index < liveAnimationLayouts.size() && liveAnimationLayouts.get(excute_index) != null){
                Logger.i("mAnimView , addGift index " + excute_index);
                isFirst = false;
                isLoading = true;
                liveAnimationLayouts.get(excute_index).addGift(getGiftBeanCurrent());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("LiveAnimFragment onDestroyView");
        // Each layout is released first and then has its child views removed.
        for (int i = 0; i < liveAnimationLayouts.size(); i++) {
            releaseAnimView(liveAnimationLayouts.get(i));
            releaseViewGroup(liveAnimationLayouts.get(i));
        }
    }

    /**
     * 释放AnimView
     *
     * @param mAnimview
     */
    private void releaseAnimView(LiveAnimationLayout mAnimview) {
        if (mAnimview != null) {
            mAnimview.release();
        }
    }

    /**
     * 清除ViewGroup的所有子视图
     *
     * @param viewGroups viewgroup视图（0~n个）
     */
    private void releaseViewGroup(ViewGroup... viewGroups) {
        // Accepts zero or more groups and skips null entries.
        if (viewGroups != null && viewGroups.length > 0) {
            for (ViewGroup mLayout : viewGroups) {
                if (mLayout != null) {
                    mLayout.removeAllViews();
                }
            }
        }
    }
}
