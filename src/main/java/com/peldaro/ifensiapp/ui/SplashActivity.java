/*
 * Runs a guide of full-screen pages in a ViewPager, one page per entry in images, with one
 * indicator dot per page. Each page except the last has a skip image, and the last page has a go
 * image. Tapping either stores isFirstLaunch = "1", opens MainActivity and finishes. initView
 * builds the pages and dots. The page listener from setListener moves the selected state to the
 * current page's dot. onDestroy passes the background, pages and skip images to releaseBackground.
 */
package com.peldaro.ifensiapp.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class SplashActivity extends IFBaseActivity {

    private ViewPager vPager;
    private LinearLayout ll_splash_dot;

    /**
     * mViews and mDots are filled in page order, so index i in each refers to the same page.
     */
    private List<View> mViews = new ArrayList<View>();
    private List<View> mDots = new ArrayList<View>();
    private List<ImageView> skips = new ArrayList<ImageView>();
    private ImageView ivGo;


    /**
     * The array's order is the page order and its length is the page count. The final entry is
     * shown on the end layout.
     */
    private int[] images = new int[]{
            R.drawable.bg_splash_one,
            R.drawable.bg_splash_two,
            R.drawable.bg_splash_three,
            R.drawable.bg_splash_four,
            R.drawable.bg_splash_five,
            R.drawable.bg_splash_six
    };

    private FrameLayout fl_splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Skip and go fall through to the same handling.
            case R.id.iv_skip:
            case R.id.iv_go:
                InfoConfig.setUnclearConfig(SplashActivity.this,"isFirstLaunch","1");
                openActivity(MainActivity.class,null);
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        // findViewId must run first because addViews uses layoutInflater and fl_splash. addViews
        // must run before the listener wiring because it fills ivGo and skips.
        findViewId();
        addViews();
        ivGo.setOnClickListener(this);
        for (int i=0; i<skips.size(); i++){
            skips.get(i).setOnClickListener(this);
        }

        for (int i = 0; i < mViews.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.layout_dot, null);
            mDots.add(view);
            // The first dot starts selected to match page 0, which the pager shows before any page
            // change.
            if (i == 0) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
            ll_splash_dot.addView(view);
        }
        // The adapter is set only after mViews is filled, because getCount reads its size.
        vPager.setAdapter(new SplashPagerAdapter());

    }

    private LayoutInflater layoutInflater;

    private void findViewId(){
        layoutInflater = getLayoutInflater();
        fl_splash = (FrameLayout) findViewById(R.id.fl_splash);
        vPager = (ViewPager) findViewById(R.id.vp_splash);
        ll_splash_dot = (LinearLayout) findViewById(R.id.ll_splash_dot);
    }

    private void addViews(){
        int len = images.length;
        for(int i=0; i<len; i++){
            // With six images, only i = 5 takes the end layout.
            boolean isLast = i == len-1 ? true : false;
            View view = getView(isLast);
            ImageView iv_bg = (ImageView) view.findViewById(R.id.imageView);
            if(isLast){
                ivGo = (ImageView) view.findViewById(R.id.iv_go);
            }else{
                ImageView ivSkip = (ImageView) view.findViewById(R.id.iv_skip);
                skips.add(ivSkip);
            }
            mViews.add(view);
            setSplashImage(iv_bg, images[i]);
        }
        // ivGo is assigned only on the last iteration, so setImageRes has to follow the loop.
        setImageRes();
    }

    private View getView(boolean isLast){
        return isLast ? layoutInflater.inflate(R.layout.layout_splash_end, null) : layoutInflater.inflate(R.layout.layout_splash, null);
    }

    private void setSplashImage(ImageView iv, int id){
        iv.setImageResource(id);
    }

    private void setImageRes(){
        fl_splash.setBackgroundResource(R.drawable.bg_splash);
        for(int i=0; i<skips.size(); i++){
            skips.get(i).setImageResource(R.drawable.ic_skip);
        }
        ivGo.setImageResource(R.drawable.ic_go);
    }

    private void releaseRes(){
        releaseBackground(fl_splash);
        releaseBackground(mViews);
        releaseBackground(skips);
    }

    @Override
    public void setListener() {
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 页面改变时的响应函数
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // For example, selecting position 2 marks dot 2 selected and clears all the other
                // dots.
                for (int i = 0; i < mDots.size(); i++) {// 循环所有的图标集合
                    View imageView = mDots.get(i);
                    if (i == position) {
                        imageView.setSelected(true);
                    } else {
                        imageView.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void getData() {

    }

    class SplashPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the page view itself, so identity comparison suffices.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view is reused rather than inflated again, so each position always
            // shows the same view instance.
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached and stays in mViews, ready to be added again by
            // instantiateItem.
            container.removeView(mViews.get(position));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resources are released after the base class's onDestroy has run.
        releaseRes();
    }
}
