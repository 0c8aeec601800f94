/*
 * Shows a self-advancing image carousel. initData hands the entries to a pager adapter, which
 * loads each image by URL, and to a page listener, which moves the focus dot and the title. A
 * main-thread Handler advances one page every 5000 ms. The constructors size the pager and start
 * the timer, and attach and detach cancel and restart it so that one timed message is pending
 * while the view is on screen. nowPage is written by the page listener and read by the timer to
 * pick the next page. Taps on an image are passed to the callback by position.
 */
package com.peldaro.fansheadlines.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.peldaro.fansheadlines.app.AppContext;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout {
    private TextView tv_title;
    private YsViewPager viewPager;
    private LinearLayout ll_dots;
    /**
     * One dot view per banner entry, in entry order; its size is also the page count the timer
     * wraps on.
     */
    private List<View> view_dots;


    private List<BannerData> bannerDatas;
    /**
     * Index of the page last reported selected; it starts at 0 to match the first dot that
     * initDots focuses.
     */
    private int nowPage;
    private Context context;
    private ImageViewOnClickCallback imageViewOnClickCallback;

    public BannerView(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_banner, this);
        initView();
        // Starts the auto-advance chain; change() reschedules itself each time it runs.
        handler.sendEmptyMessageDelayed(0,5000);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_banner, this);
        initView();
        handler.sendEmptyMessageDelayed(0,5000);
    }


    private void initView() {
        viewPager=(YsViewPager)findViewById(R.id.viewpager_banner);
        tv_title=(TextView)findViewById(R.id.tv_banner_title);
        ll_dots=(LinearLayout) findViewById(R.id.ll_dots);
        view_dots=new ArrayList<>();


        LayoutParams params=(LayoutParams)viewPager.getLayoutParams();
        // Height is three quarters of the screen width, dividing before multiplying: a width of
        // 1080 gives 1080/4=270, times 3 = 810.
        params.height=((AppContext)context.getApplicationContext()).ScreenWidth/4*3;
        params.width=((AppContext)context.getApplicationContext()).ScreenWidth;
        viewPager.setLayoutParams(params);

    }


    /**
     * Needs a non-empty list, because initDots reads entry 0 for the first dot and the title.
     */
    public void initData(List<BannerData> bannerDatas) {
        this.bannerDatas = bannerDatas;
        viewPager.setAdapter(new YsViewPagerAdapter(this.bannerDatas));
        viewPager.setOnPageChangeListener(new YsViewPagerOnPageChangeListener());

        initDots();
    }



    private void initDots() {
        // Clearing both the layout and the list first lets initData be called again without
        // keeping dots from the previous entries.
        ll_dots.removeAllViews();
        view_dots.clear();
        for (BannerData bannerData : bannerDatas) {
            View view=new View(context);
            // Dots are 16 by 16 pixels with a 10 pixel gap on the left.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(16, 16);
            lp.leftMargin=10;
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.dot_normal);
            view_dots.add(view);
            ll_dots.addView(view);
        }
        view_dots.get(0).setBackgroundResource(R.drawable.dot_focus);
        tv_title.setText(bannerDatas.get(0).title);
    }
    public int getNowPage() {
        return nowPage;
    }
    public class YsViewPagerAdapter extends PagerAdapter {
        private List<BannerData> bannerDatas;

        public YsViewPagerAdapter(List<BannerData> bannerDatas){
            this.bannerDatas=bannerDatas;
        }

        @Override
        public int getCount() {
            return bannerDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches only
            // its own view.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView iv=new ImageView(context);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick( View v) {
                    imageViewOnClickCallback.onClick(position);
                }
            });
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoader imageLoader=ImageLoader.getInstance();
            imageLoader.displayImage(bannerDatas.get(position).url, iv, ((AppContext)context.getApplicationContext()).options);
            iv.setLayoutParams(params);
            view.addView(iv,0);
            return iv;
        }
    }
    public class YsViewPagerOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < view_dots.size(); i++) {
                view_dots.get(i).setBackgroundResource(R.drawable.dot_normal);
            }
            view_dots.get(arg0).setBackgroundResource(R.drawable.dot_focus);
            tv_title.setText(bannerDatas.get(arg0).title);
            nowPage=arg0;
        }
    }
    public class BannerData{
        public String url;
        public String title;
    }

    public interface BannerOnClickCallback {
        public void onClick(String url);
    }
    /**
     * 图片点击监听
     */
    public interface ImageViewOnClickCallback{
        public void onClick(int position);
    }

    public void setImageViewOnClickCallback(ImageViewOnClickCallback imageViewOnClickCallback){
        this.imageViewOnClickCallback=imageViewOnClickCallback;
    }

    /**
     * Created without a Looper, so it posts to the thread that builds the view; message 0 is the
     * only one used and means advance a page.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    change();
                    break;


            }
        };
    };

    private void change() {
        // Wraps after the last page: with 3 pages and nowPage 2, nowPage becomes -1 and
        // setCurrentItem(0) returns to the first.
        if(nowPage==view_dots.size()-1){
            nowPage=-1;
        }
        viewPager.setCurrentItem(nowPage+1);
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first stops the constructor's pending message and this one from running as two
        // parallel timer chains.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain so no page change is posted while the view is off screen.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }



}
