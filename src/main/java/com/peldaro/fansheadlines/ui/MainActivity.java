/*
 * Shows the splash image with a two-second fade-in and may fetch launch data that replaces the
 * image and sets the app context's version and update url. After two seconds it opens either
 * WelcomeActivity or HomeActivity and closes itself. onCreate calls initOther after setting the
 * layout; initOther dereferences iv and timer, which only initView assigns.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonWelcome;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {

	private ImageView iv;// 启动图
	private Timer timer;
	private TimerTask task;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initOther();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending task, so a splash closed early does not open the next screen
		// afterward.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void initView() {
		timer = new Timer();
		iv = (ImageView) findViewById(R.id.iv);

	}

	@Override
	public void setListener() {

	}

	private void initOther() {
		// The bundled welcome drawable is shown while loading, for an empty url and on failure, so
		// the splash keeps an image in every case.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_welcome)
				.showImageForEmptyUri(R.drawable.default_welcome)
				.showImageOnFail(R.drawable.default_welcome).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// 请求欢迎界面
		if (mAppContext.getNetworkType() == 1) {
			// Launch data is requested only when getNetworkType returns 1. For any other value the
			// default image stays.
			ApiClient.welcome(MainActivity.this,
					new ApiClient.IHttpResponseCallback<JsonWelcome>() {

						@Override
						public void onResponse(JsonWelcome response) {
							mAppContext.olVersion = response.data.version;
							mAppContext.updateurl = response.data.url;
							ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader.displayImage(
									response.data.launchimageurl, iv, options);
						}
					});

		}
		// 显示动画
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		iv.startAnimation(aa);
		// Runs once on the Timer's own thread, 2000 ms after scheduling, which matches the fade
		// length. is_firsht picks the welcome screen over the home screen.
		task = new TimerTask() {
			@Override
			public void run() {
				if (mAppContext.is_firsht) {// 第一次启动
					openActivity(WelcomeActivity.class,
							new android.content.Intent());
				} else {// 正常启动
					openActivity(HomeActivity.class, new android.content.Intent());
				}
				finish();
			}
		};
		timer.schedule(task, 2000);
	}
}
