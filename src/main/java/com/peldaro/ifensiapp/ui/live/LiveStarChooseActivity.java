/*
 * Lets the user pick a star from the live_stars list of the JsonLiveBean passed as the "DATA"
 * extra, shown in a sliding drawer as pages of six. getData splits the list into pages, each a
 * LiveStarFragment given its page index and exclusive end position. When there is more than one
 * page it also builds one dot per page, and the page listener whitens the current page's dot.
 * Tapping the close icon or the dark area animates the drawer shut, and the drawer's close
 * listener then finishes the activity.
 */
package com.peldaro.ifensiapp.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveStarChooseActivity extends IFBaseActivity {

    private SlidingDrawer drawer;
    private ViewPager vpStar;
    private LinearLayout llDot;
    private View darkView;
    private RelativeLayout handle;
    private RelativeLayout content;
    private ImageView iv_close;

    private StarFragmentAdapter mAdapter;
    /**
     * Stays empty when there is only one page, so the page-change loop then has nothing to
     * recolour.
     */
    private List<View> dotViews = new ArrayList<>();
    /**
     * Page fragments in page order; the pager adapter serves them by position.
     */
    private List<LiveStarFragment> mFragments = new ArrayList<LiveStarFragment>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.dark_view:
                // Only starts the close animation; finish happens in the drawer close listener
                // once the drawer is shut.
                drawer.animateClose();
                break;
        }
    }

    @Override
    public void initView() {

        drawer = (SlidingDrawer) findViewById(R.id.sd_star);
        vpStar = (ViewPager) findViewById(R.id.vp_star);
        llDot = (LinearLayout) findViewById(R.id.ll_star_dot);
        darkView = findViewById(R.id.dark_view);
        handle = (RelativeLayout) findViewById(R.id.handle);
        content = (RelativeLayout) findViewById(android.support.design.R.id.content);
        iv_close = (ImageView)findViewById(R.id.iv_close);
        //设置高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.width / 3 * 2);
        darkView.setLayoutParams(params);
        drawer.animateOpen();
    }

    @Override
    public void setListener() {
        iv_close.setOnClickListener(this);
        darkView.setOnClickListener(this);
        vpStar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Exactly one dot, the one at the selected position, gets the white background;
                // all others revert to gray.
                for (int i = 0; i < dotViews.size(); i++) {

                    View dotView = dotViews.get(i);
                    if (position == i) {
                        dotView.setBackgroundResource(R.drawable.ic_live_star_dot_white);
                    } else {
                        dotView.setBackgroundResource(R.drawable.ic_live_star_dot_gray);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Finishing here rather than in onClick lets the close animation play before the activity
        // goes away.
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                finish();
            }
        });

    }

    @Override
    public void getData() {

        Intent intent = getIntent();
        JsonLiveBean liveBean = (JsonLiveBean) intent.getSerializableExtra("DATA");

        int size = liveBean.live_stars.size();
        // Ceiling of size / 6: 12 stars give 2 pages, 13 give 3, and 0 give none, so no fragments
        // and no dots.
        int dotCount = size % 6 == 0 ? size / 6 : (size / 6 + 1);

        // Clears old dots before rebuilding, so that dots and pages stay one-to-one.
        llDot.removeAllViews();
        dotViews.clear();

        for(int i = 0; i < dotCount; i++) {

            // For 13 stars, page 2 gets end 13 and page 1 gets end 12; the fragment slices from
            // index * 6 up to this end.
            int end = getCurEnd(size, i);
            LiveStarFragment fragment = new LiveStarFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putInt("end", end);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        // A single page shows no indicator.
        if(dotCount > 1) {
            for (int i = 0; i < dotCount; i++) {
                View dot = new View(this);
                // Each dot is a 7 dp square with a left margin of 10 raw pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(this, 7), CommonUtil.dip2px(this, 7));
                params.leftMargin = 10;
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.ic_live_star_dot_gray);
                dotViews.add(dot);
                llDot.addView(dot);
            }
            // The pager starts on page 0, so the first dot starts white to match.
            dotViews.get(0).setBackgroundResource(R.drawable.ic_live_star_dot_white);
        }

        mAdapter = new StarFragmentAdapter(getSupportFragmentManager());
        vpStar.setAdapter(mAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_star;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the drawer's views to the base-class release helpers after super.onDestroy.
        releaseBackground(handle, content, iv_close);
        releaseViewGroup(vpStar, llDot, handle, drawer);
    }

    /**
     * 获取每一页数据的末尾position
     * @param totalSize 总数据的大小
     * @param index 第几页 从0开始
     */
    private int getCurEnd(int totalSize, int index){

        int end = 6 * (index + 1);
        end = totalSize > end ? end : totalSize;
        return end;

    }


    /**
     * Keeps page fragments alive in the fragment manager and takes them from mFragments, so the
     * count always equals the number of pages built in getData.
     */
    class StarFragmentAdapter extends FragmentPagerAdapter{

        public StarFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
