/*
 * Plays queued gift animations one at a time, cycling through ten animation layouts in a fixed
 * ring. Gifts are taken from the head of the shared gifts list in AppContext. execute starts a
 * chain only when nothing is playing. Each layout's finish callback hands the next gift to the
 * following layout or, if the list is empty, marks the chain idle. excute_index remembers which
 * layout comes next, so a new chain resumes after the last one used. onDestroyView releases every
 * layout and removes its children.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.Logger;

public class LiveAnimFragment extends IFBaseFragment {

    private LiveAnimationLayoutNew mAnimViewOne, mAnimViewTwo, mAnimViewThree, mAnimViewFour, mAnimViewFive;
    private LiveAnimationLayoutNew mAnimViewSix, mAnimViewSeven, mAnimViewEight, mAnimViewNine, mAnimViewTen;
    /**
     * True when a new chain may start. execute clears it when it starts a chain, and listIsNull
     * sets it again whenever it finds the list empty.
     */
    private boolean isFirst = true;
    /**
     * True while a gift is playing somewhere in the ring. execute sets it, and a finish callback
     * that finds no next gift clears it.
     */
    private boolean isLoading = false;
    /**
     * Which of the ten layouts (1 to 10) gets the next gift when execute starts a chain. Each
     * finish callback sets it to the layout after the one that finished, wrapping from 10 to 1.
     */
    private int excute_index = 1;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // setListener dereferences all ten fields, so every id must be found in the fragment view
        // here.
        mAnimViewOne = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_one);
        mAnimViewTwo = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_two);
        mAnimViewThree = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_three);
        mAnimViewFour = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_four);
        mAnimViewFive = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_five);

        mAnimViewSix = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_six);
        mAnimViewSeven = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_seven);
        mAnimViewEight = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_eight);
        mAnimViewNine = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_nine);
        mAnimViewTen = (LiveAnimationLayoutNew) view.findViewById(R.id.rl_full_animation_ten);
    }

    @Override
    public void setListener() {
        // Each callback passes the next queued gift to the following layout, so gifts play in
        // sequence rather than together. removeFirst is only reached after listIsNull has seen at
        // least one gift.
        mAnimViewOne.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewOne finish");
                if (!listIsNull()){
                    mAnimViewTwo.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                // This is set whether or not a gift was handed on, so if the chain stops here the
                // next execute starts with layout two.
                excute_index = 2;
            }
        });
        mAnimViewTwo.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewTwo finish");
                if (!listIsNull()){
                    mAnimViewThree.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                excute_index = 3;
            }
        });
        mAnimViewThree.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewThree finish");
                if (!listIsNull()){
                    mAnimViewFour.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                excute_index = 4;
            }
        });
        mAnimViewFour.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewFour finish");
                if (!listIsNull()){
                    mAnimViewFive.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                excute_index = 5;
            }
        });


        mAnimViewFive.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewFive finish");
                if (!listIsNull()){
                    mAnimViewSix.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                excute_index = 6;
            }
        });

        mAnimViewSix.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewSix finish");
                if (!listIsNull()){
                    mAnimViewSeven.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                excute_index = 7;
            }
        });
        mAnimViewSeven.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewSeven finish");
                if (!listIsNull()){
                    mAnimViewEight.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                excute_index = 8;
            }
        });
        mAnimViewEight.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewEight finish");
                if (!listIsNull()){
                    mAnimViewNine.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                excute_index = 9;
            }
        });
        mAnimViewNine.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewNine finish");
                if (!listIsNull()){
                    mAnimViewTen.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                excute_index = 10;
            }
        });
        // The last layout hands off to the first, which closes the ring.
        mAnimViewTen.setOnFinishListener(new LiveAnimationLayoutNew.IFinishListener() {
            @Override
            public void finish() {
                Logger.w("mAnimViewTen finish");
                if (!listIsNull()){
                    mAnimViewOne.addGift(AppContext.getInstance().gifts.removeFirst());
                }else {
                    isLoading = false;
                }
                // Wrapping back to 1 keeps excute_index within the 1 to 10 range that the switch
                // in execute handles.
                excute_index = 1;
            }
        });
    }

    @Override
    public void getData() {

    }

    /**
     * A null list and an empty list are treated the same. As a side effect this sets isFirst, so
     * whenever the queue is seen empty, including inside finish callbacks, the next execute may
     * start a chain.
     */
    private boolean listIsNull(){
        if (AppContext.getInstance().gifts==null
        ||AppContext.getInstance().gifts.size()<=0){
            isFirst = true;
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_anim;
    }


    public void execute(){
        // A running chain pulls new gifts itself through the finish callbacks, so execute only
        // starts one when idle.
        if (isLoading){
            Logger.e("is loading return");
            return;
        }
        if (listIsNull()){
            Logger.e("gifts.size() = 0 return");
            return;
        }
        // For example, with three gifts queued and excute_index 1, execute gives the first gift to
        // layout one. Its finish passes the second to layout two, whose finish passes the third to
        // layout three. Layout three's finish finds the list empty, clears isLoading, sets isFirst
        // and sets excute_index to 4, so the next execute starts at layout four.
        if (!isFirst){
            Logger.i("isFirst = false");
            return;
        }
        Logger.i("初始化执行动画 , excute_index = "+excute_index);

        // Each case sets isFirst and isLoading before addGift, so further execute calls return
        // early while the gift plays.
        switch (excute_index){
            case 1:
                if (mAnimViewOne!=null && !isLoading){
                    Logger.i("mAnimViewOne , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewOne.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 2:
                if (mAnimViewTwo!=null && !isLoading){
                    Logger.i("mAnimViewTwo , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewTwo.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 3:
                if (mAnimViewThree!=null && !isLoading){
                    Logger.i("mAnimViewThree , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewThree.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 4:
                if (mAnimViewFour!=null && !isLoading){
                    isFirst = false;
                    isLoading = true;
                    Logger.i("mAnimViewFour , addGift");
                    mAnimViewFour.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 5:
                if (mAnimViewFive!=null && !isLoading){
                    Logger.i("mAnimViewFive , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewFive.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 6:
                if (mAnimViewSix!=null && !isLoading){
                    Logger.i("mAnimViewSix , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewSix.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 7:
                if (mAnimViewSeven!=null && !isLoading){
                    Logger.i("mAnimViewSeven , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewSeven.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 8:
                if (mAnimViewEight!=null && !isLoading){
                    Logger.i("mAnimViewEight , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewEight.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 9:
                if (mAnimViewNine!=null && !isLoading){
                    Logger.i("mAnimViewNine , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewNine.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            case 10:
                if (mAnimViewTen!=null && !isLoading){
                    Logger.i("mAnimViewTen , addGift");
                    isFirst = false;
                    isLoading = true;
                    mAnimViewTen.addGift(AppContext.getInstance().gifts.removeFirst());
                }
                break;
            // Values outside 1 to 10 start nothing; the callbacks only ever assign 1 to 10.
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Each layout is released before its children are removed. Both helpers skip null layouts,
        // so a layout that was never found is passed over.
        super.onDestroyView();
        Logger.i("LiveAnimFragment onDestroyView");
        releaseAnimView(mAnimViewOne);
        releaseAnimView(mAnimViewTwo);
        releaseAnimView(mAnimViewThree);
        releaseAnimView(mAnimViewFour);
        releaseAnimView(mAnimViewFive);

        releaseAnimView(mAnimViewSix);
        releaseAnimView(mAnimViewSeven);
        releaseAnimView(mAnimViewEight);
        releaseAnimView(mAnimViewNine);
        releaseAnimView(mAnimViewTen);

        releaseViewGroup(mAnimViewOne,mAnimViewTwo,mAnimViewThree,mAnimViewFour,mAnimViewFive,
                mAnimViewSix,mAnimViewSeven,mAnimViewEight,mAnimViewNine,mAnimViewTen);
    }

    private void releaseAnimView(LiveAnimationLayoutNew view){
        if (view != null){
            view.release();
        }
    }
    private void releaseViewGroup(ViewGroup... viewGroup){
        // Accepts any number of groups; a null or empty argument array does nothing.
        if (viewGroup !=null && viewGroup.length>0){
            for (ViewGroup item : viewGroup){
                if (item != null){
                    item.removeAllViews();
                }
            }
        }
    }
}
