/*
 * Photo-gallery version of the news detail screen: it recolours the inherited detail widgets for a
 * dark background and fills a swipeable photo pager from the detail's image list. fillSelfData
 * copies the images and calls setAdapter, which sets size, builds the pager adapter and attaches a
 * page listener that shows each photo's caption and an "index/size" counter. Tapping a photo calls
 * onClick, which flips isVisible and fades the top and bottom bars out or back in.
 */
package com.peldaro.ifensiapp.ui.news;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ImageBean;
import com.peldaro.ifensiapp.adapter.ImgViewPagerAdapter;
import com.peldaro.ifensiapp.bean.JsonNewsDetail;
import com.peldaro.ifensiapp.view.photoview.PhotoViewPager;

import java.util.ArrayList;

public class GalleryNewsDetailActivity extends BaseNewsDetailActivity implements ImgViewPagerAdapter.OnItemImageClickListener {

    private TextView tvIndex;
    private TextView tvContent;
    private PhotoViewPager viewPager;

    private View bottomView;
    private View topView;
    private View rl_view;

    /**
     * Image count. setAdapter sets it before it creates the page listener, whose constructor reads
     * it.
     */
    private int size;
    /**
     * True while the top and bottom bars are shown; each photo tap flips it.
     */
    public boolean isVisible = true;

    private ArrayList<ImageBean> imageBeans = new ArrayList<>();

    @Override
    public void initSelfView() {
        tvDetailTime.setVisibility(View.GONE);
        tvDetailAuthor.setTextColor(Color.WHITE);

        findViewById(R.id.comment_line).setVisibility(View.GONE);

        rl_view = findViewById(R.id.v_gallery_bg);

        tvIndex = (TextView) findViewById(R.id.tv_gallery_index);
        tvContent = (TextView) findViewById(R.id.tv_gallery_content);
        viewPager = (PhotoViewPager) findViewById(R.id.vp_gallery);

        bottomView = findViewById(R.id.ll_gallery_bottom);
        topView = findViewById(R.id.ll_gallery_back);

        etDetailComment.setTextColor(Color.WHITE);
        etDetailComment.setHintTextColor(getResColor(R.color.riv_broad_color));
        tvDetailComment.setBackgroundResource(R.drawable.mark2);
        tvDetailDig.setBackgroundResource(R.drawable.mark2);
        etDetailComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.write2, 0, 0, 0);
        etDetailComment.setBackgroundResource(R.drawable.bg_gallery_detail_edit);
    }

    @Override
    public void fillSelfData(final JsonNewsDetail jsonNewsDetail) {
        imageBeans.clear();
        // The list is cleared first, so a detail with no imageList leaves it empty and no adapter
        // is set.
        if (null == jsonNewsDetail.imageList) return;
        imageBeans.addAll(jsonNewsDetail.imageList);
        setAdapter(imageBeans);
    }

    /**
     * 设置ViewPager的适配器
     *
     * @param imageBeans
     */
    private void setAdapter(ArrayList<ImageBean> imageBeans) {
        if (null == imageBeans) return;
        size = imageBeans.size();
        // Keeps every page loaded: with 8 images, up to 8 pages are kept on each side of the
        // current one.
        viewPager.setOffscreenPageLimit(size);
        ImgViewPagerAdapter adapter = new ImgViewPagerAdapter(imageBeans, this, rl_view, topView, bottomView);
        adapter.setOnItemImageClickListener(this);
        // The listener is built here, after size is set, so its constructor can show the first
        // caption and "1/size" straight away.
        viewPager.addOnPageChangeListener(new ImgViewPagerOnPageChangeListener());
        viewPager.setAdapter(adapter);

    }

    /**
     * 图片点击事件
     *
     * @param position 根据position可以回获取指定的图片对象
     */
    @Override
    public void onClick(int position) {
        if (isVisible) {
            // Fades the bars out over 300 ms while nudging them 1 px outward. The else branch
            // restores alpha 1 and offset 0.
            topView.animate().alpha(0).translationY(-1).setDuration(300).start();
            bottomView.animate().alpha(0).translationY(1).setDuration(300).start();
            isVisible = false;
        } else {
            topView.animate().alpha(1).translationY(0).setDuration(300).start();
            bottomView.animate().alpha(1).translationY(0).setDuration(300).start();
            isVisible = true;
        }
    }

    //ViewPager滑动监听器
    public class ImgViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public ImgViewPagerOnPageChangeListener() {
            // The caption is set only when there is at least one image; the counter is always
            // written.
            if (null != imageBeans && size > 0) tvContent.setText(imageBeans.get(0).description);
            tvIndex.setText(1 + "/" + size);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (null != imageBeans && imageBeans.get(position) != null && position != size)
                tvContent.setText(imageBeans.get(position).description);
            // The position is zero-based, so page index 2 of 5 images shows "3/5".
            tvIndex.setText((position + 1) + "/" + size);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_news_detail;
    }

    @Override
    protected void setSelfListener() {

    }

}
