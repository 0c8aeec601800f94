package com.peldaro.fansheadlines.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the older app's screens: once a screen sets its layout, its views are looked up
 * (initView) and its listeners set (setListener); clicks come to onClick.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		setListener();
	}

	public abstract void initView();

	public abstract void setListener();
}
