/*
 * Shows the star ranking rules by loading a fixed web page into a WebView when the view is set up;
 * it sets no listeners and loads no other data.
 */
package com.peldaro.ifensiapp.ui;

import android.view.View;
import android.webkit.WebView;

import com.peldaro.fansheadlines.R;

/**
 * 排名规则
 */
public class NewsRuleFragment extends IFBaseFragment {
    private WebView wv;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initView() {
        wv = (WebView) view.findViewById(R.id.wv);
        wv.loadUrl("http://api.portal.example/app-api_news-star_rule");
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
