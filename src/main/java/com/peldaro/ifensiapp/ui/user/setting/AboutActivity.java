/*
 * Shows the app's About screen: the installed version name, a blue site text and a terms entry
 * that opens a bundled HTML page in WebViewActivity. setListener and getData use the view fields
 * that initView fills, and AutolinkSpan only changes how the site text is painted.
 */
package com.peldaro.ifensiapp.ui.user.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;

/**
 * App有关说明
 */
public class AboutActivity extends IFBaseActivity {

    private TextView tvVersion, tvPolicy;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        setTitle("关于我们");
        tvVersion = (TextView) findViewById(R.id.tv_version);

        // 使用协议
        tvPolicy = (TextView) findViewById(R.id.tv_policy);

        // 为TextView中设置了点击事件并可使点击文字变为蓝色
        AutolinkSpan span = new AutolinkSpan("");
        // The cast needs tv_site to hold Spannable text; plain text from the layout would throw
        // ClassCastException here.
        Spannable text = (Spannable) ((TextView) findViewById(R.id.tv_site)).getText();
        // The span covers the whole text, from 0 to its length, so every character gets the blue,
        // underline-free look.
        text.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void setListener() {
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", "使用条款");
                intent.putExtra("URL", "file:///android_asset/useragreements.html");
                startActivity(intent);
            }
        });
    }

    @Override
    public void getData() {
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;

            // 应用版本号
            tvVersion.setText("版本 " + version);
        } catch (Exception e) {
            // If the lookup fails the label is cleared instead of keeping whatever text the layout
            // set.
            e.printStackTrace();
            tvVersion.setText("");
        }
    }

    /* =====================自定义TextView的ClickableSpan 使可点击文字变色===================== */

    public class AutolinkSpan extends URLSpan {
        public AutolinkSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link color and underline never apply; the color
            // comes from getResColor instead.
            ds.setColor(getResColor(R.color.blue_90a8));
            ds.setUnderlineText(false);
        }
    }

}
