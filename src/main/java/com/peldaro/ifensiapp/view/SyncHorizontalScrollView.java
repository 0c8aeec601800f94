/*
 * Keeps a row of radio-button tabs in step with a ViewPager and scrolls the row so the chosen tab
 * stays in view. setSomeParam must be called once before use. It stores the pager, group and
 * titles, sizes each tab from the screen width, inflates one button per title, then links the two
 * widgets both ways. Selecting a page clicks the matching button, and checking a button moves the
 * pager and scrolls this view.
 */
package com.peldaro.ifensiapp.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peldaro.fansheadlines.R;

import java.util.List;

/**
 * HorizontalScrollView同步进度
 * 
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Horizontal scroll target, last computed in the checked-change listener.
	 */
	private int x;
	private ViewPager mViewPager;
	private RadioGroup mGroup;
	private LayoutInflater mInflater;
	private int tabSize;
	/**
	 * Width in pixels given to every tab button; it stays 0 when there are no tabs.
	 */
	private int indicatorWidth;
	private List<String> tabs;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * HorizontalScrollView设置参数
	 * @param activity
	 * @param mViewPager
	 * @param mGroup
	 * @param tabs
	 * @param maxIndicator
	 */
	public void setSomeParam(Activity activity, ViewPager mViewPager,
			RadioGroup mGroup, List<String> tabs, int maxIndicator) {
		this.mGroup = mGroup;
		this.tabs = tabs;
		this.mViewPager = mViewPager;
		tabSize = tabs.size();
		// initView must run first, because building the buttons needs indicatorWidth and
		// mInflater.
		initView(activity,maxIndicator);
		initNavigationHSV();
		setListener();

	}

	private void initView(Activity activity, int maxIndicator) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// At most maxIndicator tabs share the screen width, so maxIndicator must be positive. For
		// example, a 1080 px screen with maxIndicator 4 gives 270 px per tab for 6 tabs, and 360
		// px per tab for 3 tabs.
		if (tabSize >= maxIndicator) {
			indicatorWidth = dm.widthPixels / maxIndicator;
		} else if (tabSize > 0) {
			indicatorWidth = dm.widthPixels / tabSize;
		}
		mInflater = LayoutInflater.from(activity);
	}

	// 初始化头标
	private void initNavigationHSV() {
		mGroup.removeAllViews();
		if (tabSize > 0) {
			View view;
			RadioButton rb;
			for (int i = 0; i < tabSize; i++) {
				view = mInflater.inflate(R.layout.nav_radiogroup_item, null);
				rb = (RadioButton) view;
				// The button id equals its index, which lets checkedId double as the page index.
				rb.setId(i);
				rb.setText(TextUtils.isEmpty(tabs.get(i)) ? "" : tabs.get(i));
				rb.setLayoutParams(new LayoutParams(indicatorWidth,
						LayoutParams.MATCH_PARENT));
				mGroup.addView(rb);
			}
		}
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mGroup != null && mGroup.getChildCount() > position) {
					// performClick checks the button, which fires the group listener below and so
					// scrolls the tab row.
					mGroup.getChildAt(position).performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (mGroup.getChildAt(checkedId) != null) {
					mViewPager.setCurrentItem(checkedId);
					if (mGroup != null) {
						// Tabs past index 1 scroll relative to the third tab, or to the first tab
						// when there are at most two. With 270 px tabs starting at i*270, checking
						// tab 4 gives 1080 - 540 + 270 = 810.
						if (checkedId > 1) {
							x = mGroup.getChildAt(checkedId).getLeft()
									- mGroup.getChildAt(tabSize <= 2 ? 0 : 2)
											.getLeft() + indicatorWidth;
						} else {
							// For tabs 0 and 1 the target is zero or negative, and smoothScrollTo
							// clamps it to the left edge.
							x = -mGroup.getChildAt(tabSize <= 2 ? 0 : 2)
									.getLeft();
						}
						smoothScrollTo(x, 0);
					}

				}
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

}
