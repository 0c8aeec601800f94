/*
 * Full-screen pager over the image URLs in NewsActivity.imgurls, with a "current/total" label and
 * a download button. The start page comes from the "index" extra. nowpage tracks the page that is
 * shown: the page-change listener updates it, and the label and the download both read it. Pages
 * are ImageViews that are created and removed as the pager needs them.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.common.DownLoadHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImgDetailsActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Zero-based index of the page on screen. It is the only source for which URL gets downloaded.
     */
    private int nowpage = 0;
    private ImageButton iv_back;
    private ImageView iv_download;
    private TextView tv_pagelabel;
    /**
     * Read once in initView, so the label's total is fixed even though getCount reads the live
     * list size.
     */
    private int numpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgdetails);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        numpage = NewsActivity.imgurls.size();
        // A missing extra gives 1, which is the second image, not the first.
        nowpage = intent.getIntExtra("index", 1);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        tv_pagelabel = (TextView) findViewById(R.id.tv_pagelabel);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PicViewPagerAdapter());
        viewPager.setOnPageChangeListener(new PicViewPagerOnPageChangeListener());
        // The one-based label, e.g. index 2 of 5 images shows "3/5".
        tv_pagelabel.setText((nowpage + 1) + "/" + numpage);
        viewPager.setCurrentItem(nowpage);
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);
        iv_download.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_download:
                // Passes the URL at nowpage in the shared list to DownLoadHelper.
                new DownLoadHelper(this).downLoadImg(NewsActivity.imgurls.get(nowpage));
                break;
        }
    }

    // pagerapter内嵌类定义
    public class PicViewPagerAdapter extends PagerAdapter {
        /**
         * getCount reads the shared list each time, so the page count follows whatever list
         * NewsActivity last assigned.
         */
        @Override
        public int getCount() {
            return NewsActivity.imgurls.size();
        }

        @Override
        public void destroyItem(ViewGroup vp, int position, Object arg2) {
            // Removes the ImageView that instantiateItem returned as this page's key.
            vp.removeView((View) arg2);

        }

        @Override
        public Object instantiateItem(ViewGroup vp, int position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView iv = new ImageView(ImgDetailsActivity.this);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(NewsActivity.imgurls.get(position), iv, mAppContext.options);
            iv.setLayoutParams(params);
            vp.addView(iv, 0);
            return iv;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0.equals(arg1);
        }
    }

    public class PicViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps nowpage and the label in step with swipes, e.g. selecting position 0 shows
            // "1/n".
            nowpage = position;
            tv_pagelabel.setText((nowpage + 1) + "/" + numpage);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
