/*
 * Displays a read-only preview of a floor-grabbing ("抢楼") event, built from the starting Intent's
 * extras. initView finds the views, setListener sends the back and report taps to onClick, and
 * getData fills them in. getData also splits the floor list into separate chips in a flow layout
 * and adds one image view per picture. getData relies on the views that initView found, so
 * initView must run first.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.view.CustomFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 抢楼活动预览
 */
public class FansRobEventPreviewActivity extends IFBaseActivity {
    private TextView mTvPreview;
    private TextView mTvStartTime;
    private TextView mTvDescribe;
    private TextView mTvRecontent;
    private TextView mTvFloor;
    private TextView mTvAuthor;
    private TextView mTvReport;
    private TextView mTvPrize;
    private ImageView mIbBack;
    private CustomFlowLayout mFlowLayout;
    private LinearLayout mLlImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_preview_rob_event);
    }

    @Override
    public void initView() {
        mTvPreview = (TextView) findViewById(R.id.tv_yulanTitle);
        mTvStartTime = (TextView) findViewById(R.id.tv_startTime);
        mTvDescribe = (TextView) findViewById(R.id.tv_desciption);
        mTvRecontent = (TextView) findViewById(R.id.tv_qianglouhuifu);
        mTvFloor = (TextView) findViewById(R.id.tv_qiangzhongrenshu);
        mTvAuthor = (TextView) findViewById(R.id.tv_author);
        mTvReport = (TextView) findViewById(R.id.tv_jubao);
        mTvPrize = (TextView) findViewById(R.id.tv_jiangpin);
        mIbBack = (ImageView) findViewById(R.id.iv_back);
        mLlImg = (LinearLayout) findViewById(R.id.ll_img);
        mFlowLayout = (CustomFlowLayout) findViewById(R.id.cfl_event_detail);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.fans_preview);
    }

    @Override
    public void setListener() {
        mIbBack.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String startTime = intent.getStringExtra("time");
        String describe = intent.getStringExtra("description");
        String recontent = intent.getStringExtra("reply");
        // A missing "num" extra gives 0, so the text reads a winner count of 0.
        int floor = intent.getIntExtra("num", 0);
        String author = intent.getStringExtra("author");
        String prize = intent.getStringExtra("prize");
        mTvPreview.setText(title);
        mTvStartTime.setText(startTime);
        mTvDescribe.setText(describe);
        mTvRecontent.setText("抢楼回复内容：" + recontent);
        mTvFloor.setText("抢中人数：" + floor);
        mTvPrize.setText("福利奖品：" + prize);
        mTvAuthor.setText("发布人：" + author);
        // The "floor" extra must be present, because split is called on it directly and a null
        // value would throw.
        String floors = intent.getStringExtra("floor");
        // The bar is escaped because split takes a regular expression, in which a lone "|" is
        // alternation. For example, "5|10|20|" gives three chips, "5", "10" and "20", because
        // split drops trailing empty strings.
        String[] floorArr = floors.split("\\|");
        for (int i = 0; i < floorArr.length; i++) {
            addFloor(floorArr[i]);
        }
        ArrayList<String> imgs = intent.getStringArrayListExtra("img");
        addImages(imgs);
    }

    private void addImages(ArrayList<String> data) {
        if (data != null && !data.isEmpty()) {
            // Local paths are converted exactly as in the normal-event preview, and each image is
            // added to mLlImg in list order.
            for (int i = 0; i < data.size(); i++) {
                View view = View.inflate(this, R.layout.layout_fans_detail_img, null);
                String url = data.get(i);
                // 如果是本地图就加file://
                if (!url.startsWith("http")) {
                    url = "file://" + url;
                }
                ImageLoader loader = ImageLoader.getInstance();
                loader.displayImage(url, (ImageView) view.findViewById(R.id.iv_item_detail));
                mLlImg.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_jubao) {
            // The report is sent with an empty target id, as in the normal-event preview.
            ApiClient.getInstance().report("3", "抢楼活动举报", "", this);
        }
    }

    /**
     * Adds one floor number as a chip to the flow layout; getData calls it once for each part of
     * the split floor string.
     */
    private void addFloor(String floor) {
        View view = View.inflate(this, R.layout.vw_item_fans_floor, null);
        ((TextView) view.findViewById(R.id.tv_item_floor)).setText(floor);
        // MarginLayoutParams are passed in so the flow layout can space the chips by their
        // margins.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives each chip a 5dp left margin and a 5dp top margin, converted to pixels, so
        // neighbouring chips and wrapped rows don't touch.
        params.setMargins(CommonUtil.dip2px(this, 5.0F), CommonUtil.dip2px(this, 5.0F), 0, 0);
        mFlowLayout.addView(view, params);
    }
}
