/*
 * Shows the result of a live booking from the caller's extras. A live_result of 0 shows the
 * failure view, with live_msg if one was given. Otherwise the title and start time are shown, and
 * the hint is replaced only when live_type is 0. Tapping finish returns RESULT_OK only after a
 * success, which the camera fragment takes as the signal to close its host.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 类描述：添加直播结果界面
 */
public class AddliveResultActivity extends IFBaseActivity {
	private TextView tv_name; // 直播名称
	private TextView tv_start_time; // 直播开始时间
	private TextView tvStatus; // 直播状态
	private ImageView iv_finish; // 完成按钮
	private TextView tvFail; // 请求失败信息
	private LinearLayout llSuc;
	private TextView tvHint;

	/**
	 * Copied from live_result in getData; only the value 1 makes finish return RESULT_OK.
	 */
	private int result = 0; //执行结果

	@Override
	@TargetApi(17)
	public void getData() {
		// Relies on the caller providing extras; toAddLiveResult always adds a bundle.
		Bundle bundle = getIntent().getExtras();
		// A missing key defaults to 0, which is treated as failure.
		result = bundle.getInt("live_result", 0);
		if(result == 0){
			String error=bundle.getString("live_msg");
			if(!TextUtils.isEmpty(error)){
				tvFail.setText(error);
			}
			llSuc.setVisibility(View.GONE);
			tvFail.setVisibility(View.VISIBLE);
			tvStatus.setText("预约失败");
			tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_camera_fail,0,0,0);
			iv_finish.setImageResource(R.drawable.ic_live_add_ok);
		}else{
			int type = bundle.getInt("live_type", 0);
			String title = bundle.getString("live_title", "");
			String startTime = bundle.getString("live_start_time", "");
			tv_name.setText(title);
			tv_start_time.setText(startTime);
			// The camera fragment sends live_type 1, so this replacement hint is not used for
			// camera bookings.
			if(type == 0){
				tvHint.setText("请在直播开始24小时内，进入频道主页直播列表选择当前直播开始直播，超过24小时，预约将失效。");
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.live_carmera_success_iv_finish:
			// After a failure the activity closes without setting a result, so the caller gets no
			// OK.
			if(result == 1){
				//返回直播主页
				setResult(RESULT_OK);
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_live_result);
	}

	@Override
	public void initView() {
		tv_name = (TextView) findViewById(R.id.live_carmera_success_tv_name);
		tv_start_time = (TextView) findViewById(R.id.live_carmera_success_tv_start_time);
		tvFail = (TextView) findViewById(R.id.tv_fail);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		llSuc = (LinearLayout) findViewById(R.id.ll_suc);
		iv_finish = (ImageView) findViewById(R.id.live_carmera_success_iv_finish);
	}

	@Override
	public void setListener() {
		iv_finish.setOnClickListener(this);
	}

}
