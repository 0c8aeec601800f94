/*
 * Shows the signed-in member's profile: nickname and head image from mAppContext, plus today's
 * read, barrage and retweeted counts, which ApiClient.todayTrends fetches once in onCreate.
 * onClick sends the header buttons and rows to ChangeDataActivity, CollectionActivity and
 * MyReplyActivity, or logs the member out. onResume reloads name and head from mAppContext, so
 * changes made on another screen show on return. The counts callback writes to views assigned in
 * initView, so those views must be set before the response arrives.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonTodayTrends;
import com.peldaro.fansheadlines.common.InfoConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

/**
 * 个人资料
 * 
 */
public class PersonalDataActivity extends BaseActivity {
	private TextView tv_title;
	private TextView tv_name;
	private ImageButton ib_left;
	private TextView tv_right;
	private Button btn_logout;
	private ImageView iv_head;
	private LinearLayout ll_collection;
	private LinearLayout ll_reply;
	private TextView tv_read;
	private TextView tv_barrage;
	private TextView tv_retweeted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		getData();
	}

	/**
	 * A single request, made only from onCreate, fills the three counters; onResume does not
	 * refresh them.
	 */
	private void getData() {
		ApiClient.todayTrends(this, new ApiClient.IHttpResponseCallback<JsonTodayTrends>() {
			@Override
			public void onResponse(JsonTodayTrends response) {
				tv_read.setText(response.data.nownews + "");
				tv_barrage.setText(response.data.nowcomment + "");
				tv_retweeted.setText(response.data.nowcallback + "");
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.tv_right:
			openActivity(ChangeDataActivity.class, new Intent());
			break;
		case R.id.btn_logout:
			// Logging out resets memberid to "0", puts back the default head and stores is_online
			// as false, then closes the screen.
			mAppContext.memberid = "0";
			iv_head.setImageDrawable(getResources().getDrawable(R.drawable.ic_head));
			InfoConfig.setData(this, "is_online", false);
			// The alias is read from InfoConfig under the key memberid, now "0", with null as the
			// fallback; the callback ignores the result.
			JPushInterface.setAlias(this,InfoConfig.getData(this,mAppContext.memberid,null), new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
			finish();
			break;
		case R.id.ll_collection:
			openActivity(CollectionActivity.class,new Intent());
			break;
		case R.id.ll_reply:
			openActivity(MyReplyActivity.class,new Intent());
			break;

		}
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.personal_data);
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(R.string.change_data);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(mAppContext.nikename);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		tv_read = (TextView) findViewById(R.id.tv_read);
		tv_barrage = (TextView) findViewById(R.id.tv_barrage);
		tv_retweeted = (TextView) findViewById(R.id.tv_retweeted);
		// Loading, an empty URI and a failure all show the ic_head drawable, and results are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_head)
				.showImageForEmptyUri(R.drawable.ic_head).showImageOnFail(R.drawable.ic_head).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(mAppContext.headface, iv_head, options);
	}

	@Override
	public void setListener() {
		// Each listener is this activity, so onClick dispatches by view id.
		ib_left.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
		ll_reply.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		tv_name.setText(mAppContext.nikename);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_head)
				.showImageForEmptyUri(R.drawable.ic_head).showImageOnFail(R.drawable.ic_head).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(mAppContext.headface, iv_head, options);
	}

}
