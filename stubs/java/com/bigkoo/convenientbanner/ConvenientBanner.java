/* Stand-in for the app's fork of ConvenientBanner (com.bigkoo.convenientbanner), which no registry here serves: written from the app's calls. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of images (BannerData.url, loaded with Glide) with each page's BannerData.title over its
 * bottom edge. startTurning moves to the next page every interval, wrapping round to the first.
 * The type parameter is only a tag for the callers; the pages are always BannerData.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager mPager;
    private final List<BannerData> mPages = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private boolean mTitleVisible = true;
    private long mTurningInterval;
    private boolean mTurning;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mTurning) {
                if (mPages.size() > 1) {
                    // From the last page this scrolls back to page 0 across every page, whereas
                    // the library's looping pager carries on forward to the first page.
                    mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
                }
                postDelayed(this, mTurningInterval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setAdapter(new BannerAdapter());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Replaces the pages (null means none) and goes back to the first. */
    public void setPages(List<BannerData> pages) {
        mPages.clear();
        if (pages != null) {
            mPages.addAll(pages);
        }
        mPager.getAdapter().notifyDataSetChanged();
        mPager.setCurrentItem(0, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setTitleVisible(boolean visible) {
        mTitleVisible = visible;
        mPager.getAdapter().notifyDataSetChanged();
    }

    /** Sets this banner's height in px, keeping its other layout parameters. */
    public void setLayoutParams(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.height = height;
        }
        setLayoutParams(lp);
    }

    public void startTurning(long interval) {
        stopTurning();
        mTurningInterval = interval;
        mTurning = true;
        postDelayed(mTurn, interval);
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurn);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after setPages/setTitleVisible.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context context = container.getContext();
            BannerData data = mPages.get(position);
            FrameLayout page = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (!TextUtils.isEmpty(data.url)) {
                Glide.with(context.getApplicationContext()).load(data.url).into(image);
            }
            if (mTitleVisible && !TextUtils.isEmpty(data.title)) {
                TextView title = new TextView(context);
                title.setText(data.title);
                title.setTextColor(Color.WHITE);
                title.setBackgroundColor(0x66000000);
                title.setSingleLine(true);
                title.setEllipsize(TextUtils.TruncateAt.END);
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                title.setPadding(pad, pad / 2, pad, pad / 2);
                page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
