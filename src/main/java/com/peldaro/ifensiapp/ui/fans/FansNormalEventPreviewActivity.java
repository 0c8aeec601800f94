/*
 * Displays a read-only preview of a normal event, taking everything from the starting Intent's
 * extras. initView looks up the views, setListener sends the back and report taps to this
 * activity's onClick, and getData fills the texts and adds the images. getData writes into the
 * views that initView found, so initView must run first. Image paths that are not web addresses
 * are loaded as local files.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 普通活动预览
 */
public class FansNormalEventPreviewActivity extends IFBaseActivity {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvSite;
    private TextView mTvDescription;
    private TextView mTvBaomingTime;
    private TextView mTvGatherTime;
    private TextView mTvContact;
    private TextView mTvName;
    private TextView mTvReport;
    private LinearLayout mLlImgs;
    /**
     * Set to this activity in initView.
     */
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_preview_normal_event);
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle = (TextView) findViewById(android.support.design.R.id.title);
        mTvTime = (TextView) findViewById(R.id.tv_StartTime);
        mTvSite = (TextView) findViewById(R.id.tv_address);
        mTvDescription = (TextView) findViewById(R.id.tv_jieshao);
        mTvBaomingTime = (TextView) findViewById(R.id.tv_baomingtime);
        mTvGatherTime = (TextView) findViewById(R.id.tv_jiheTime);
        mTvContact = (TextView) findViewById(R.id.tv_contact);
        mTvName = (TextView) findViewById(R.id.tv_author);
        mTvReport = (TextView) findViewById(R.id.tv_jubao);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLlImgs = (LinearLayout) findViewById(R.id.ll_img);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.fans_preview);
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String startTime = intent.getStringExtra("startTime");
        String address = intent.getStringExtra("address");
        String jieshao = intent.getStringExtra("jieshao");
        String baomingTime = intent.getStringExtra("baomingTime");
        String jiheTime = intent.getStringExtra("jiheTime");
        String contact = intent.getStringExtra("contact");
        String author = intent.getStringExtra("author");
        mTvTitle.setText(title);
        mTvTime.setText(startTime);
        mTvSite.setText(address);
        mTvDescription.setText(jieshao);
        // The registration time is written only when it has more than one character. Otherwise the
        // view keeps the visibility it has in the layout.
        if(!TextUtils.isEmpty(baomingTime) && baomingTime.length() > 1){
            mTvBaomingTime.setText("报名时间：" + baomingTime);
            mTvBaomingTime.setVisibility(View.VISIBLE);
        }
        // The gather time is written whenever it is non-empty, with no length check.
        if(!TextUtils.isEmpty(jiheTime)) {
            mTvGatherTime.setText("集合时间：" + jiheTime);
            mTvGatherTime.setVisibility(View.VISIBLE);
        }
        // Both lines use string concatenation, so a missing extra appears as the text "null" after
        // the label.
        mTvContact.setText("现场联系人：" + contact);
        mTvName.setText("发布人：" + author);
        ArrayList<String> imgs = intent.getStringArrayListExtra("img");
        addImages(imgs);
    }

    private void addImages(ArrayList<String> data) {
        // A null or empty list adds nothing, so the image container stays as the layout defines
        // it.
        if(data!=null&&!data.isEmpty()){

            ImageLoader loader = ImageLoader.getInstance();
            for (int i = 0; i < data.size(); i++) {
                // Each image gets its own inflated item view, added to mLlImgs in list order.
                View view = View.inflate(this, R.layout.layout_fans_detail_img, null);
                String url = data.get(i);
                // 如果是本地图就加file://
                if (!url.startsWith("http")){
                    url = "file://" + url;
                }
                loader.displayImage(url, (ImageView) view.findViewById(R.id.iv_item_detail));
                mLlImgs.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }else if(v.getId() == R.id.tv_jubao){
            // The report is sent with an empty target id.
            ApiClient.getInstance().report("3", "普通活动举报", "", this);
        }
    }
}
