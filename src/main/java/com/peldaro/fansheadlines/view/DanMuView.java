/*
 * Floats comment rows, each a head image and text, from the bottom of this layout upward. Rows are
 * inflated up front from a comment list or one at a time by addDanmu, and kept in a shared list.
 * start() runs a background thread that posts one index per second to a main-thread Handler. The
 * Handler attaches that row, animates it up and removes it when the animation ends. stop()
 * interrupts the thread, which ends at its next sleep.
 */
package com.peldaro.fansheadlines.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DanMuView extends RelativeLayout {

    private Context context;
    /**
     * A copy-on-write list, since the background thread reads its size while the main thread may
     * append rows.
     */
    private List<View> view=new CopyOnWriteArrayList<View>();
    private Thread mThread;

    public DanMuView(Context context,
                     AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    /**
     * Each row gets its own layout params aligned to the parent bottom, so the animation starts
     * every row at the bottom edge.
     */
    public DanMuView(Context context,List<JsonCommentList.Data> commentDatas) {
        super(context);
        this.context=context;
        for(int i=0;i<commentDatas.size();i++){
            View view=LayoutInflater.from(context).inflate(R.layout.layout_danmu, null);
            TextView tv=(TextView)view.findViewById(R.id.tv_content);
            ImageView iv=(ImageView) view.findViewById(R.id.iv_head);
            tv.setText(commentDatas.get(i).content);


            // Missing, empty or failed head images fall back to the ic_head drawable; loaded
            // images are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_head)
                    .showImageForEmptyUri(R.drawable.ic_head)
                    .showImageOnFail(R.drawable.ic_head)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader imageLoader=ImageLoader.getInstance();
            imageLoader.displayImage(commentDatas.get(i).headface, iv, options);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
            view.setLayoutParams(layoutParams);

            this.view.add(view);
        }
    }

    public void addDanmu(String content){
        View view=LayoutInflater.from(context).inflate(R.layout.layout_danmu, null);
        TextView tv=(TextView)view.findViewById(R.id.tv_content);
        ImageView iv=(ImageView) view.findViewById(R.id.iv_head);
        tv.setText(content);


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_head)
                .showImageForEmptyUri(R.drawable.ic_head)
                .showImageOnFail(R.drawable.ic_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader imageLoader=ImageLoader.getInstance();
        // The head image URL here comes from the application context, not from a comment entry.
        imageLoader.displayImage(((AppContext)context.getApplicationContext()).headface, iv, options);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);

        this.view.add(view);


        // If the thread is still running, its loop rereads the list size on every pass, so the new
        // row is still reached; otherwise start() launches a new pass from index 0 that replays
        // every row.
        start();
    }

    public void start(){
        // Only one feeding thread runs at a time; a call while one is alive does nothing.
        if(mThread==null||!mThread.isAlive()){
            mThread=new Thread(){
                @Override
                public void run() {

                    for(int i=0;i<view.size();i++){
                        Message msg=mHandler.obtainMessage();

                        msg.obj=i;
                        mHandler.sendMessage(msg);
                        try {
                            // One second between rows; an interrupt from stop() lands here and
                            // ends the thread by returning.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }

                    }

                }
            };
            mThread.start();
        }


    }
    public void stop(){
        if(mThread!=null){
            // Only interrupts; rows already posted or animating still play out.
            mThread.interrupt();
        }
    }

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final int index=(Integer) msg.obj;

            // Moves the row up by this view's own layout-param height over 3000 ms at a constant
            // rate; fillAfter holds it at the top until removeView runs.
            Animation translateIn_1=new TranslateAnimation(
                    Animation.ABSOLUTE,0,
                    Animation.ABSOLUTE,0,
                    Animation.ABSOLUTE,0,
                    Animation.ABSOLUTE,-getLayoutParams().height);
            translateIn_1.setDuration(3000);
            translateIn_1.setFillAfter(true);
            translateIn_1.setInterpolator(new LinearInterpolator());


            // A row still attached from an earlier pass is skipped rather than added twice, which
            // addView would reject with an exception.
            if(view.get(index).getParent()!=null){
                return;
            }
            addView(view.get(index));
            view.get(index).startAnimation(translateIn_1);
            translateIn_1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Detaching at the end lets the same row be shown again on a later pass.
                    removeView(view.get(index));

                }
            });

        }
    };



}
