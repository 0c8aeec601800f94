/*
 * Shows the outcome of a membership purchase, driven by the live_result extra. A value of 0, which
 * is also the default, switches the layout to the failure state with the live_msg text, while 1
 * keeps the success layout. Tapping the finish icon closes the screen and reports RESULT_OK only
 * for a success, so VipActivity can close as well.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 成为VIP结果
 */
public class VipResultActivity extends IFBaseActivity {


    private TextView tvFail, tvStatus;
    private LinearLayout llSuc;
    private ImageView ivFinish;
    /**
     * Kept as a field because onClick needs it to decide what result to return.
     */
    private int result = 0;//1成功  0失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_result);
    }

    @Override
    public void initView() {
        tvFail = (TextView) findViewById(R.id.tv_fail);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        llSuc = (LinearLayout) findViewById(R.id.ll_suc);
        ivFinish = (ImageView) findViewById(R.id.iv_finish);
    }

    @Override
    public void setListener() {
        ivFinish.setOnClickListener(this);
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        result = intent.getIntExtra("live_result", 0);//0失败  1成功
        if (result == 0) {
            llSuc.setVisibility(View.GONE);
            tvFail.setText(intent.getStringExtra("live_msg"));
            tvFail.setVisibility(View.VISIBLE);
            tvStatus.setText("开通失败");
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_camera_fail, 0, 0, 0);
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_finish:

                // Leaving any other way, such as with the system back key, returns without
                // RESULT_OK.
                if (result == 1)
                    setResult(RESULT_OK);
                finish();
                break;
        }

    }
}
