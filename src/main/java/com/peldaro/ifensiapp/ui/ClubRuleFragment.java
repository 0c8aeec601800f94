/*
 * Shows a rule page by loading a fixed URL into a WebView as soon as the view is found; it has no
 * click, listener or data logic.
 */
package com.peldaro.ifensiapp.ui;

import android.view.View;
import android.webkit.WebView;

import com.peldaro.fansheadlines.R;

public class ClubRuleFragment extends IFBaseFragment {
	
	private WebView wv;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		wv = (WebView) view.findViewById(R.id.wv);				
		wv.loadUrl("http://app.fanclub.example/club_app-api_news-tuan_rule");
	}

	@Override
	public void setListener() {

	}

	@Override
	public void getData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_common_rule;
	}

}
