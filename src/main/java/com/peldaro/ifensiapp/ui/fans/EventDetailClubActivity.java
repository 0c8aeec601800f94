/*
 * Hosts a ClubFragment on a screen with a back button: initView puts the fragment into fl_club,
 * setListener wires iv_back to finish, and getData loads nothing.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.os.Bundle;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.home.ClubFragment;

/**
 * 活动详情--展示 ClubFragment
 */
public class EventDetailClubActivity extends IFBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_club);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		// commitAllowingStateLoss lets the commit go through even after state has been saved, at
		// the cost of the transaction not being restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_club, new ClubFragment()).commitAllowingStateLoss();
	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void getData() {

	}

}
