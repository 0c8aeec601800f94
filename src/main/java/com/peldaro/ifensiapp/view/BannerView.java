/*
 * Builds an image carousel: a ViewPager, a title line and a row of dot indicators, inflated from
 * one layout and kept in step with each other. Construction sizes the pager to the screen width at
 * a 4:3 ratio and starts auto-scrolling. initData then hands the list to a new adapter, attaches
 * the page listener and rebuilds the dots. From then on, each page selection updates the focused
 * dot and the title from the same list. Image taps go to the callback registered through
 * setImageViewOnClickCallback, with the page position as the argument.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：带圆点指示器的ViewPager
 */
public class BannerView extends RelativeLayout {

    private AutoScrollViewPager viewPager;

    //标题
    private TextView tv_title;
    //圆点
    private LinearLayout ll_dots;

    //存放点的List
    private List<View> view_dots;

    /**
     * Called from each page's ImageView with that page's position; it must be set before the first
     * tap, since the click handler calls it with no check.
     */
    private IOnClickOkWithParamsListener<Integer> callBack;

    //当前展示的数据
    private List<BannerData> bannerDatas;

    //是否是自动滑动，手动滑动后设置为false
    private boolean isAutoPlay = true;

    /**
     * The layout is inflated into this view before initView, because initView looks up its
     * children by id.
     */
    public BannerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_banner,this);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_banner,this);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        viewPager = (AutoScrollViewPager)findViewById(R.id.viewpager_banner);
        tv_title = (TextView)findViewById(R.id.tv_banner_title);
        ll_dots = (LinearLayout)findViewById(R.id.ll_dots);
        view_dots = new ArrayList<>();

        //图片高度设置为宽度的0.75
        LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        // The multiply comes after the integer divide, so a width of 1080 gives 1080/4*3 = 810,
        // and a width of 1081 also gives 810.
        params.height = AppContext.width/4*3;
        params.width = AppContext.width;
        viewPager.setLayoutParams(params);

        //自动轮播
        viewPager.startAutoScroll();
        viewPager.setInterval(5000);
    }

    /**
     * 初始化数据，包括小圆点数据，标题数据等
     */
    public void initData(List<BannerData> bannerDatas) {
        this.bannerDatas = bannerDatas;
        // Each call replaces the adapter and the page listener, so the pager always shows the list
        // passed most recently.
        viewPager.setAdapter(new BannerViewPagerAdapter(this.bannerDatas));
        viewPager.setOnPageChangeListener(new BannerViewPagerOnPageChangeListener());
        // The dots are built after the adapter is set, so their count matches the list that
        // onPageSelected will index.
        initDots();
    }

    /**
     * 初始化小圆点
     */
    private void initDots() {
        // Clearing the container and the list together lets initData be called again without
        // leaving old dots on screen or in view_dots.
        ll_dots.removeAllViews();
        view_dots.clear();
        if(bannerDatas != null && !bannerDatas.isEmpty()){
            // A single banner gets no dots, though its title is still set below.
            if(bannerDatas.size() > 1){
                for (BannerData ignored : bannerDatas) {
                    View dot = new View(getContext());
                    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                            CommonUtil.dip2px(getContext(), 4),
                            CommonUtil.dip2px(getContext(), 4)
                    );
                    // This margin is in raw pixels, while the dot size itself is converted from
                    // dp.
                    lp.leftMargin=10;
                    dot.setLayoutParams(lp);
                    dot.setBackgroundResource(R.drawable.dot_normal);
                    view_dots.add(dot);
                    ll_dots.addView(dot);
                }
                // Marks the first dot, since a new adapter opens on page 0.
                view_dots.get(0).setBackgroundResource(R.drawable.dot_focus);
            }
            //设置标题
            tv_title.setText(bannerDatas.get(0).title);
        }
    }


    /**
     * 设置ImageView点击回调
     */
    public void setImageViewOnClickCallback(IOnClickOkWithParamsListener<Integer> callBack){
        this.callBack = callBack;
    }


    /**
     * 展示的图片数据，包含：链接url和标题title
     */
    public class BannerData{
        public String url;
        public String title;
    }


    public class BannerViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {

                // 手动滑动结束、处于空闲状态时，用setCurrentItem(position, false)无动画地跳转，
                // 避免页卡出现突然的切换动画
                case ViewPager.SCROLL_STATE_IDLE: //状态常量 0 空闲状态
                    // Wrapping happens only when a drag reaches idle with no settling phase in
                    // between, because settling sets isAutoPlay back to true. A drag at the last
                    // page that cannot move goes to page 0, and one at page 0 goes to the last
                    // page, both without animation.
                    if ( (viewPager.getCurrentItem() == viewPager.getAdapter().getCount()-1) && !isAutoPlay) {
                        // 当切换到最后一页时跳到第一页  取消切换时的动画效果，true为有动画效果
                        viewPager.setCurrentItem(0,false);
                    }
                    else if ( (viewPager.getCurrentItem() == 0) && !isAutoPlay) {
                        // 手动右滑到第一页时，在滑动结束时使view定位到最后一页
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount()-1,false);
                    }
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING: //状态常量 1 正在滑动
                    // Marks a touch drag, so the idle branch can tell a finished drag apart from a
                    // settled scroll.
                    isAutoPlay = false;
                    break;

                case ViewPager.SCROLL_STATE_SETTLING: //状态常量 2 完成剩余的动画过渡效果
                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Dots and title are indexed by the same position, so view_dots and bannerDatas must
            // have the same length.
            setIndicator(position);
        }

        /**
         * Resets every dot to normal, then focuses only the selected one, so exactly one dot shows
         * focus.
         */
        private void setIndicator(int position){
            for(int i = 0 ; i < view_dots.size() ; i++){
                view_dots.get(i).setBackgroundResource(R.drawable.dot_normal);
            }
            view_dots.get(position).setBackgroundResource(R.drawable.dot_focus);
            //设置标题
            tv_title.setText(bannerDatas.get(position).title);
        }
    }

    public class BannerViewPagerAdapter extends PagerAdapter {

        /**
         * Holds the list given to the constructor, the same one BannerView stores in initData.
         */
        private List<BannerData> bannerDatas;

        public BannerViewPagerAdapter(List<BannerData> bannerDatas){
            this.bannerDatas = bannerDatas;
        }
        @Override
        public int getCount() {
            // One page per item, with no extra wrap-around pages; the wrap is done by the idle
            // handling in the page listener.
            return bannerDatas.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            ImageView iv = new ImageView(getContext());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final so the listener reports the page it was created for.
                    callBack.onClickOk(position);
                }
            });
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(bannerDatas.get(position).url, iv, DisplayOptionsUtil.getDefaultOptions());
            iv.setLayoutParams(params);
            container.addView(iv, 0);
            // The ImageView itself is the page key, which is why isViewFromObject compares by
            // equals and destroyItem removes the object directly.
            return iv;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }
}
