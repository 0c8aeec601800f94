/*
 * Signs a user in either with a typed username and password or through a QQ or Sina Weibo platform
 * from the share library, and on success stores the member profile in the shared app context and
 * in InfoConfig, then closes. The password path goes straight from the login button to
 * ApiClient.login. The platform path runs from onClick to authorize to login, which sends the
 * platform's stored token, user id, expiry time and the type code to ApiClient.outherLogin. Both
 * success callbacks write the same six keys, register the member id as the push alias, and finish
 * the screen.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonLogin;
import com.peldaro.fansheadlines.bean.JsonOtherLogin;
import com.peldaro.fansheadlines.common.InfoConfig;
import com.peldaro.fansheadlines.common.StringUtils;

import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	/**
	 * Message codes posted through UIHandler back to handleMessage. The first is sent when a
	 * platform already holds a user id; the second when the third-party login request starts.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;

	private EditText et_username;
	private EditText et_pswd;
	private Button btn_login;
	private TextView tv_qq;
	private TextView tv_sina;
	private TextView tv_register;
	private TextView tv_findpswd;
	private TextView tv_title;// 标题
	private ImageButton ib_left;// 返回
	private TextView tv_right;

	/**
	 * Platform code passed to outherLogin. onClick sets 3 for QQ and 2 for Sina Weibo just before
	 * calling authorize, so login reads the value for the platform tapped last.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.login);
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(R.string.register);
		et_username = (EditText) findViewById(R.id.et_username);
		et_pswd = (EditText) findViewById(R.id.et_pswd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_sina = (TextView) findViewById(R.id.tv_sina);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_findpswd = (TextView) findViewById(R.id.tv_findpswd);
		// The header register button is hidden, so registration from this screen is reached
		// through tv_register.
		tv_right.setVisibility(View.GONE);
	}

	@Override
	public void setListener() {
		tv_right.setOnClickListener(this);
		ib_left.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_sina.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_findpswd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:// 返回
			this.finish();
			break;
		case R.id.btn_login:
			// Both fields are checked before any request. An empty one shows its own tip and ends
			// the click without calling the API.
			if (StringUtils.isEmpty(et_username.getText().toString())) {
				showToast(R.string.username_tip_error);
				return;
			}
			if (StringUtils.isEmpty(et_pswd.getText().toString())) {
				showToast(R.string.pswd_tip_error);
				return;
			}
			ApiClient.login(this, et_pswd.getText().toString(), et_username
					.getText().toString(),
					new ApiClient.IHttpResponseCallback<JsonLogin>() {

						@Override
						public void onResponse(JsonLogin response) {
							showToast(R.string.login_succeed);
							// Member fields go into the app context for the running session and
							// into InfoConfig, with is_online set to true, so the profile outlives
							// this screen.
							mAppContext.memberid = response.data.memberid;
							mAppContext.nikename = response.data.nick;
							mAppContext.headface = response.data.headface;
							mAppContext.area = response.data.location;
							mAppContext.sex = response.data.gender;
							InfoConfig.setData(LoginActivity.this, "is_online",
									true);
							InfoConfig.setData(LoginActivity.this, "uid",
									response.data.memberid);
							InfoConfig.setData(LoginActivity.this, "usericon",
									response.data.headface);
							InfoConfig.setData(LoginActivity.this, "name",
									response.data.nick);
							InfoConfig.setData(LoginActivity.this, "sex",
									response.data.gender);
							InfoConfig.setData(LoginActivity.this, "area",
									response.data.location);
							// The member id becomes the push alias. The callback only prints the
							// result, so the outcome of the alias call does not hold back finish.
							JPushInterface.setAlias(LoginActivity.this,
									response.data.memberid,
									new TagAliasCallback() {

										@Override
										public void gotResult(int arg0,
												String arg1, Set<String> arg2) {
											System.out
													.println("别名回调" + arg0
															+ " " + arg1 + " "
															+ arg2);
										}
									});
							finish();
						}
					});
			break;
		case R.id.tv_findpswd:
			openActivity(FindPswdActivity.class, new Intent());
			break;
		case R.id.tv_register:
			openActivity(RegisterActivity.class, new Intent());
			break;
		case R.id.tv_qq:
			type = 3;
			Platform qq = new QQ(this);
			authorize(qq);
			break;
		case R.id.tv_sina:
			type = 2;
			Platform weibo = new SinaWeibo(this);
			authorize(weibo);
			break;
		case R.id.tv_right:
			openActivity(RegisterActivity.class, new Intent());
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	// 授权
	private void authorize(Platform plat) {
		// When the platform is already authorized and holds a non-empty user id, no new
		// authorization is shown and the stored credentials are used at once.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat, null);
				return;
			}
		}

		// Otherwise this activity is registered as the listener and showUser starts authorization
		// and the profile fetch. The results arrive through onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	// 登入
	private void login(Platform plat, HashMap<String, Object> res) {
		// Posts MSG_LOGIN carrying the platform name to handleMessage, then sends the request. The
		// expiry time is turned into text by string concatenation before it goes out with the
		// token, user id and type.
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat.getName();
		UIHandler.sendMessage(msg, this);
		ApiClient.outherLogin(this, plat.getDb().getToken(), plat.getDb()
				.getUserId(), plat.getDb().getExpiresTime() + "", type,
				new ApiClient.IHttpResponseCallback<JsonOtherLogin>() {

					@Override
					public void onResponse(JsonOtherLogin response) {
						// Same handling as the password login, except that the profile is read
						// from response.info instead of response.data.
						showToast(R.string.login_succeed);
						mAppContext.memberid = response.info.memberid;
						mAppContext.nikename = response.info.nick;
						mAppContext.headface = response.info.headface;
						mAppContext.area = response.info.location;
						mAppContext.sex = response.info.gender;
						InfoConfig.setData(LoginActivity.this, "is_online",
								true);
						InfoConfig.setData(LoginActivity.this, "uid",
								response.info.memberid);
						InfoConfig.setData(LoginActivity.this, "usericon",
								response.info.headface);
						InfoConfig.setData(LoginActivity.this, "name",
								response.info.nick);
						InfoConfig.setData(LoginActivity.this, "sex",
								response.info.gender);
						InfoConfig.setData(LoginActivity.this, "area",
								response.info.location);
						JPushInterface.setAlias(LoginActivity.this,
								response.info.memberid, new TagAliasCallback() {

									@Override
									public void gotResult(int arg0,
											String arg1, Set<String> arg2) {
										System.out.println("别名回调" + arg0
												+ " " + arg1 + " " + arg2);
									}
								});
						finish();
					}
				});
	}
}
