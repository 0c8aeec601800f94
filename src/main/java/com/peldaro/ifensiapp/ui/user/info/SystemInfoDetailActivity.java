/*
 * Shows one system message passed in the "DATA" intent extra. initView caches the text views and
 * getData fills them. A type 4 message also shows a block with the sender's profile fields. Any
 * other type hides that block and may reset the shared group status flag.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.InfoSystemMsg;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DateUtils;

public class SystemInfoDetailActivity extends IFBaseActivity {
	private TextView tvNick;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_group;
	private TextView tv_nick;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_sex;
	private TextView tv_name;
	private TextView tv_age;
	private LinearLayout ll_type_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info_detail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void setListener() {
		this.findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.fans_msg);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tvNick = (TextView) findViewById(R.id.tv_username);
		tv_title = (TextView) findViewById(R.id.tv_type_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_group = (TextView) findViewById(R.id.tv_group);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		ll_type_detail = (LinearLayout) findViewById(R.id.ll_type_detail);
	}

	@Override
	public void getData() {
		Intent intent = getIntent();
		// With no extra, the method returns early and the views keep their layout defaults.
		InfoSystemMsg.ItemMsg data = (InfoSystemMsg.ItemMsg) intent.getSerializableExtra("DATA");
		if (data == null)
			return;
		int type = data.getType();
		tvNick.setText(data.from_nick);
		tv_content.setText(data.con);
		tv_title.setText(data.title);
		// createtime is reformatted to year-month-day hour:minute.
		tv_time.setText(DateUtils.formatStringTimeToDate(data.createtime,
				"yyyy-MM-dd HH:mm"));
		// The detail block is shown for type 4 even when userdetail is null; its fields then keep
		// their layout text.
		if (type == 4) {
			InfoSystemMsg.UserDetail userdetail = data.userdetail;
			if (userdetail != null) {
				tv_nick.setText(userdetail.nick);
				tv_group.setText(userdetail.groupname);
				tv_name.setText(userdetail.name);
				tv_age.setText(userdetail.age);
				tv_sex.setText(userdetail.gender);
				tv_phone.setText(userdetail.tel);
				tv_address.setText(userdetail.address);
			}
			ll_type_detail.setVisibility(View.VISIBLE);
		} else {
			ll_type_detail.setVisibility(View.GONE);
			// When the static GROUP_STATUS is "1" and the title contains "申请", opening the message
			// sets the flag to "0". This change is visible to any code that reads it afterwards.
			if (!TextUtils.isEmpty(ConstantValues.GROUP_STATUS)
					&& ConstantValues.GROUP_STATUS.equals("1")) {
				if (!TextUtils.isEmpty(data.title) && data.title.contains("申请")) {
					ConstantValues.GROUP_STATUS = "0";
				}
			}
		}
	}
}
