/*
 * Shows the confirmation screen after a camera live session is added. It fills three text views
 * from the fragment arguments and closes the hosting AddLiveActivity when the finish image is
 * tapped.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseFragment;

/**
 * 摄影直播预习成功
 */

public class AddliveCameraSuccessFragment extends IFBaseFragment {

	private ImageView iv_finish;
	private TextView tv_name;
	private TextView tv_start_time;
	private TextView tv_end_time;
	/**
	 * Set in initView by casting getActivity(), so the fragment must be hosted by AddLiveActivity
	 * or the cast throws.
	 */
	private AddLiveActivity activity;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.live_carmera_success_iv_finish:
				activity.finish();
				break;
		}
	}

	@Override
	public void initView() {
		activity= (AddLiveActivity) getActivity();
		tv_name= (TextView) view.findViewById(R.id.live_carmera_success_tv_name);
		tv_start_time= (TextView) view.findViewById(R.id.live_carmera_success_tv_start_time);
		tv_end_time= (TextView) view.findViewById(R.id.live_carmera_success_tv_end_time);
		iv_finish= (ImageView) view.findViewById(R.id.live_carmera_success_iv_finish);
	}

	@Override
	public void setListener() {
		iv_finish.setOnClickListener(this);
	}

	@Override
	public void getData() {
		// Relies on initView having bound the text views already. A missing key gives an empty
		// string, but getArguments() itself must be non-null here.
		Bundle bundle=getArguments();
		String title=bundle.getString("camera_live_title","");
		String start_time=bundle.getString("camera_live_start_time","");
		String end_time=bundle.getString("camera_live_end_time","");
		tv_name.setText(title);
		tv_start_time.setText(start_time);
		tv_end_time.setText(end_time);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_add_live_camera_success;
	}
}
