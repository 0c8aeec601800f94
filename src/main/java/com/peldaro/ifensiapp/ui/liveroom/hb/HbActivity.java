/*
 * Presents a red packet. getData reads a JsonHb from the intent extra "data", loads its picture
 * and sponsor line, and replaceFragment puts one of four fragments into fl_hb, chosen by the
 * grabbed state. The fragments open HbResultActivity through this activity with request code 0.
 * When that screen returns RESULT_OK this activity finishes too, and the close icon finishes it
 * directly.
 */
package com.peldaro.ifensiapp.ui.liveroom.hb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HbActivity extends IFBaseActivity {

    private TextView tvHbFrom;
    private RoundedImageView rivHbBg;
    private String hbid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb);
    }

    @Override
    public void initView() {
        tvHbFrom = (TextView) findViewById(R.id.tv_hb_from);
        rivHbBg = (RoundedImageView) findViewById(R.id.riv_hb_bg);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void getData() {
        JsonHb jsonHb = (JsonHb) getIntent().getSerializableExtra("data");
        // Kept so that replaceFragment can restore the id on any JsonHb passed to it later.
        hbid = jsonHb.getHb_id();

        ImageLoader.getInstance().displayImage(jsonHb.getHb_picture(), rivHbBg, DisplayOptionsUtil.getDefaultOptions());

        // Puts the merchant name into coloured HTML; Html.fromHtml turns the markup into styled
        // text.
        tvHbFrom.setText(Html.fromHtml("由 <font color='#ffcc00'>" + jsonHb.getHb_merchant() + "</font> 赞助提供"));

        replaceFragment(jsonHb);
    }

    public void replaceFragment(JsonHb jsonHb) {
        // Overwrites the object's id with the one saved by getData, so getData must run first.
        jsonHb.setHb_id(hbid);
        Bundle data = new Bundle();
        data.putSerializable("data", jsonHb);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Grabbed 0 shows the grab screen, 1 the share screen, 2 the amount grabbed and 3 the
        // all-taken screen. Any other value commits nothing and leaves fl_hb as it was.
        switch (jsonHb.getGrabbed()) {
            case 0: // 抢
                HbRobFragment robFragment = new HbRobFragment();
                robFragment.setArguments(data);
                fragmentTransaction.replace(R.id.fl_hb, robFragment).commit();
                break;
            case 1: // 分享
                HbShareFragment shareFragment = new HbShareFragment();
                shareFragment.setArguments(data);
                fragmentTransaction.replace(R.id.fl_hb, shareFragment).commit();
                break;
            case 2: // 抢到红包
                HbAccountFragment accountFragment = new HbAccountFragment();
                accountFragment.setArguments(data);
                fragmentTransaction.replace(R.id.fl_hb, accountFragment).commit();
                break;
            case 3: // 领完
                HbFailFragment failFragment = new HbFailFragment();
                failFragment.setArguments(data);
                fragmentTransaction.replace(R.id.fl_hb, failFragment).commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the close button of the result screen sets RESULT_OK; its back button returns
        // without a result, and this screen stays open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
