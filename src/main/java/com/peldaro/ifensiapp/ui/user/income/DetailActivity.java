/*
 * Shows a JsonDetail from the Intent as two stacks of labelled rows, the top list in ll_detail and
 * the bottom list in ll_content, then sets the title. extractView builds the rows for both
 * containers, and getData relies on initView having looked them up first.
 */
package com.peldaro.ifensiapp.ui.user.income;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.DetailModel;
import com.peldaro.ifensiapp.bean.JsonDetail;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

import java.util.List;

/**
 * 申请结果详情
 */
public class DetailActivity extends IFBaseActivity {

    private LinearLayout llDetail;
    private LinearLayout llContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_layout);
    }

    /**
     * Appends one inflated row per DetailModel to the given container in list order, so calling it
     * twice on the same container duplicates rows; a null list adds nothing.
     */
    private void extractView(List<DetailModel> mData, ViewGroup view){
        if (mData != null ) {
            for (DetailModel model : mData) {
                View item = getLayoutInflater().inflate(R.layout.item_detail_layout, null);
                TextView tvPrefix = (TextView)item.findViewById(R.id.tv_detail_prefix);
                TextView tvContent = (TextView)item.findViewById(R.id.tv_detail_content);
                tvPrefix.setText(model.getText());
                tvPrefix.setTextColor(model.getTxtColor());
                tvContent.setText(model.getContent());
                tvContent.setTextColor(model.getContentColor());
                view.addView(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only iv_back is given this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        llDetail = (LinearLayout)findViewById(R.id.ll_detail);
        llContent = (LinearLayout)findViewById(R.id.ll_content);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        // If the Intent lacks the data extra this is null and the getTop call throws.
        JsonDetail mdeDetail = (JsonDetail) getIntent().getSerializableExtra("data");
        extractView(mdeDetail.getTop(), llDetail);
        extractView(mdeDetail.getBottom(), llContent);
        ((TextView) findViewById(R.id.tv_title)).setText(mdeDetail.getTitle());
    }
}
