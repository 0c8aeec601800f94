/*
 * Lets the user change their nickname. The right title button sends the entered text to
 * ApiClient.changeInfo under the field "nick"; on response it shows a success toast, copies the
 * text into mAppContext.nikename and into InfoConfig under "name", then closes, while the left
 * button just closes.
 */
package com.peldaro.fansheadlines.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonChangeInfo;
import com.peldaro.fansheadlines.common.InfoConfig;

/**
 * 修改昵称
 * 
 */

public class ChangeNameActivity extends BaseActivity {

	// 标题部分
	private TextView tv_title;
	private ImageButton ib_left, ib_right;

	private EditText et_nikename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changename);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.ib_right:
			// Only an exactly empty string is refused; whitespace-only text is sent.
			if (!et_nikename.getText().toString().equals("")) {

				ApiClient.changeInfo(ChangeNameActivity.this, "nick",
						et_nikename.getText().toString(),
						new ApiClient.IHttpResponseCallback<JsonChangeInfo>() {

							@Override
							public void onResponse(JsonChangeInfo response) {

								showToast(R.string.change_succeed);
								
								// The text is read again from the field when the response arrives,
								// so the stored name is whatever the field holds at that moment,
								// not necessarily what was sent.
								mAppContext.nikename=et_nikename.getText().toString();

								/**
								 * 保存信息
								 */
								InfoConfig
										.setData(ChangeNameActivity.this,
												"name", et_nikename.getText()
														.toString());
								finish();

							}
						});

			} else {
				showToast("昵称不能为空");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改昵称");

		ib_left = (ImageButton) findViewById(R.id.ib_left);

		et_nikename = (EditText) findViewById(R.id.et_nikename);

		ib_right = (ImageButton) findViewById(R.id.ib_right);
	}

	@Override
	public void setListener() {
		ib_right.setOnClickListener(this);
		ib_left.setOnClickListener(this);
	}

}
