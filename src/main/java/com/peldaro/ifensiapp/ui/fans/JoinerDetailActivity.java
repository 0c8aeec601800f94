/*
 * Displays one joiner's name, phone, email and head image, all taken from the starting intent's
 * "nick", "tel", "email" and "headface" extras; no request is made. initView finds the views, and
 * getData copies the extras into fields, sets the texts and loads the head image through
 * ImageLoader. The back view is the only click handled, and it finishes the activity.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JoinerDetailActivity extends IFBaseActivity {

    private TextView tv_baomingmingdan_name;
    private TextView tv_baomingmingdan_tel;
    private TextView tv_baomingmingdan_email;
    private RoundedImageView riv_baomingmingdan_touxiang;
    private String nick;
    private String tel;
    private String email;
    private String headface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_joiner_detail);
    }

    @Override
    public void onClick(View arg0) {
        // Any other id is ignored.
        switch (arg0.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void initView() {
        tv_baomingmingdan_name = (TextView) findViewById(R.id.tv_joiner_detail_name);
        tv_baomingmingdan_tel = (TextView) findViewById(R.id.tv_joiner_detail_phone);
        tv_baomingmingdan_email = (TextView) findViewById(R.id.tv_joiner_detail_email);
        riv_baomingmingdan_touxiang = (RoundedImageView) findViewById(R.id.riv_joiner_detail_headface);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fans_joiner_list);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        // A missing extra is null here. getData writes straight to the views, so it relies on
        // initView having run first.
        nick = getIntent().getStringExtra("nick");
        tel = getIntent().getStringExtra("tel");
        email = getIntent().getStringExtra("email");
        headface = getIntent().getStringExtra("headface");

        tv_baomingmingdan_name.setText(nick);
        tv_baomingmingdan_tel.setText(tel);
        tv_baomingmingdan_email.setText(email);

        // headfaceOptions is not declared in this class, so it is inherited from IFBaseActivity or
        // one of its ancestors.
        ImageLoader.getInstance().displayImage(headface, riv_baomingmingdan_touxiang, headfaceOptions);


    }


}
