/*
 * Shows the outcome of an application from a JsonDetail passed in the Intent: title, status text,
 * hint, status icon and a list of labelled detail rows. initView caches the views that getData
 * later fills, so it has to run before getData. The only registered click target, btn_next, closes
 * the screen.
 */
package com.peldaro.ifensiapp.ui.user.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.DetailModel;
import com.peldaro.ifensiapp.bean.JsonDetail;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

import java.util.List;

/**
 * 申请结果页面
 */
public class ApplyResultActivity extends IFBaseActivity {
    private ImageView ivStatus;
    private TextView tvStatus;
    private TextView tvHint;
    private LinearLayout llDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_result);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void initView() {
        ivStatus = (ImageView)findViewById(R.id.iv_status);
        tvStatus = (TextView)findViewById(R.id.tv_status);
        tvHint = (TextView)findViewById(R.id.tv_hint);
        llDetail = (LinearLayout)findViewById(R.id.ll_detail);
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void getData() {
        // The launching Intent must carry a JsonDetail under the key data; without it the cast
        // yields null and the calls that follow throw.
        JsonDetail mDetail = (JsonDetail) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.tv_title)).setText(mDetail.getTitle());
        tvStatus.setText(mDetail.getStatus());
        tvHint.setText(mDetail.getHint());
        ivStatus.setImageResource(mDetail.getStatusIcon());
        List<DetailModel> models = mDetail.getTop();
        // A null top list adds no rows; otherwise one row per DetailModel is appended to ll_detail
        // in list order, and each prefix and content takes its own text and colour from the model.
        if (models != null ) {
            for (DetailModel model : models) {
                View item = getLayoutInflater().inflate(R.layout.item_detail_layout, null);
                TextView tvPrefix = (TextView)item.findViewById(R.id.tv_detail_prefix);
                TextView tvContent = (TextView)item.findViewById(R.id.tv_detail_content);
                tvPrefix.setText(model.getText());
                tvPrefix.setTextColor(model.getTxtColor());
                tvContent.setText(model.getContent());
                tvContent.setTextColor(model.getContentColor());
                llDetail.addView(item);
            }
        }
    }
}
