/*
 * Shows a confirmation screen for grabbing (type 1) or kicking a live-room ranking spot. getData
 * reads the type, coin cost, live id and star id from the intent, and reads the user's coin
 * balance from mInfo. A debounced confirm tap opens the recharge page when the balance is short;
 * otherwise kickOrRob posts an encrypted request. The response callback stores isSuccess, updates
 * mInfo on success, broadcasts a list refresh and shows a result popup. That popup's confirm tap
 * comes back to onClick, which reads isSuccess to either finish or retry, so popupWindow must
 * exist before that click.
 */
package com.peldaro.ifensiapp.ui.live;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.FenBiConsume;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.RechargeWebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.live.LiveRankResultPWindow;

import java.util.Calendar;
import java.util.Map;

/**
 * 直播间抢/踢榜
 */

public class RankHintConfirmActivity extends IFBaseActivity {

	private Button btnConfirm;
	private TextView tvTitle;
	private TextView tvNeed;
	private TextView tvOwn;
	private ImageView ivClose;
	private View darkView;
	private PopupWindow popupWindow;
	private View bgView;
	/**
	 * Written by each response in kickOrRob and read when the result popup's confirm is tapped;
	 * false means the next confirm resends the request.
	 */
	private boolean isSuccess;

	/**
	 * 1 selects grab; any other value selects kick. It defaults to 1 when the "type" extra is
	 * missing.
	 */
	private int type;
	private String liveId;
	private String starId;

	/**
	 * Coin cost from the "need" extra, defaulting to 1. It is compared with curBill and sent as
	 * the "coin" parameter.
	 */
	private long need;
	private int curBill;

	/**
	 * Starting at 0 makes the first tap always pass, because the current time minus 0 is far above
	 * 1000 ms.
	 */
	private long lastClickTime = 0;

	// 最小点击延迟
	public static final int MIN_CLICK_DELAY_TIME = 1000;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_live_rank_hint;
	}

	@Override
	public void initView() {
		btnConfirm = (Button) findViewById(R.id.btn_rank_confirm);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvNeed = (TextView) findViewById(R.id.tv_rank_need);
		tvOwn = (TextView) findViewById(R.id.tv_rank_own);
		ivClose = (ImageView) findViewById(R.id.iv_rank_close);
		darkView = findViewById(R.id.rank_view);
		bgView = findViewById(R.id.rl_container);

		//根据屏幕比例设置主view高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getLiveProportion());
		darkView.setLayoutParams(params);
	}

	@Override
	public void setListener() {
		btnConfirm.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		darkView.setOnClickListener(this);
	}

	@Override
	public void getData() {

		Intent intent = getIntent();

		// type picks the title, the confirm drawable and later the goods id and result texts.
		type = intent.getIntExtra("type", 1);
		int drawable;
		String title = "踢榜提示";
		if (type == 1) {
			drawable = R.drawable.ic_live_rob_confirm;
			title = "抢榜提示";
		} else {
			drawable = R.drawable.ic_live_kick_confirm;
		}
		tvTitle.setText(title);

		//所需粉币
		need = intent.getLongExtra("need", 1);
		tvNeed.setText("所需粉币：" + need);

		//当前登录用户粉币
		curBill = Integer.parseInt(mInfo.getBill());
		tvOwn.setText("我的粉币：" + curBill);

		btnConfirm.setBackgroundResource(drawable);

		//获取直播间id
		liveId = intent.getStringExtra("liveid");
		starId = intent.getStringExtra("starid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_rank_confirm:
				//双击时不请求
				long curTime = Calendar.getInstance().getTimeInMillis();
				// The gap is measured from the last accepted tap. For example, taps at 5000 and
				// 5600 ms: the second gives 600 and is ignored; a tap at 6100 gives 1100 > 1000
				// and goes through.
				if (curTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = curTime;
					//粉币不足时跳转充值
					if (curBill < need) {
						Intent intent = new Intent(this, RechargeWebViewActivity.class);
						String fenbiH5 = UrlClass.newInstance().getFenbiRechargeH5();
						intent.putExtra("WEB_URL", fenbiH5);
						startActivity(intent);
					} else {
						kickOrRob();
					}
				}
				break;

			// The popup is dismissed before branching. A failed result resends the same request
			// with the current type, ids and cost.
			case R.id.btn_confirm:

				popupWindow.dismiss();
				if (isSuccess) {
					finish();
				} else {
					kickOrRob();
				}
				break;

			case R.id.view:
			case R.id.iv_close:
			case R.id.iv_rank_close:
			case R.id.rank_view:
				finish();
				break;
		}

	}

	private void kickOrRob() {

		Map map = ApiClient.getNewParamsMap();

		if (type == 1) {
			// type 1 sends goods id 16; every other type sends 15.
			map.put("good_id", "16");
		} else {
			map.put("good_id", "15");
		}
		map.put("starid", starId);
		map.put("live_id", liveId);
		map.put("coin", need + "");

		// Encryption runs after every parameter is put, so anything added to map after this line
		// would not reach the server.
		map = ApiClient.getRsaEncryption(map);

		final String url = UrlClass.newInstance().kickRobRanks();
		OkHttp.getInstance().requestPost(url, map, new ResponseCallBack(this, url, map) {
			@Override
			public void onSuccess(int statusCode, String json, int requestId) {

				String msg = null;
				int id;
				String title = null;

				FenBiConsume fenBiConsume = GsonUtils.jsonToBean(json, FenBiConsume.class);
				// If the JSON does not parse, nothing is shown and isSuccess keeps its old value.
				if (fenBiConsume != null) {
					isSuccess = fenBiConsume.isSuccess();
					if (isSuccess) {
						FenBiConsume.FenBiData data = fenBiConsume.data;
						// A success without data leaves title and msg null. The broadcast and
						// popup still happen, but mInfo is not updated.
						if (data != null) {
							if (type == 1) {
								title = "抢榜成功";
								msg = "抢榜成功，您现在已经是第" + data.number + "名了";
							} else {
								title = "踢榜成功";
								msg = "踢榜成功，您现在已经是第" + data.number + "名了";
							}
							//粉币需要变化
							mInfo.setBill(data.coin);
							mInfo.setUCharm(data.charm);
						}

						//发送广播通知列表刷新
						Intent intent = new Intent("com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH");
						intent.putExtra("isrefresh", true);
						sendBroadcast(intent);
						id = R.drawable.ic_live_rank;
					} else {
						if (type == 1) {
							title = "抢榜失败";
							id = R.drawable.ic_live_rerob;
						} else {
							title = "踢榜失败";
							id = R.drawable.ic_live_rekick;
						}

						msg = fenBiConsume.msg;
					}
					// The popup is built for both success and failure. It is kept in the field so
					// the confirm click and onDestroy can dismiss it.
					popupWindow = new LiveRankResultPWindow(RankHintConfirmActivity.this, RankHintConfirmActivity.this, title,
							msg, id, 0xb0000000, 0xffffffff, getResColor(R.color.gray_bg), getResColor(R.color.TextColorBlack),
							R.drawable.ic_live_close);
					//显示位置相对于activity布局中的某个view

					popupWindow.showAtLocation(bgView, Gravity.BOTTOM, 0, 0);
				}

			}

			@Override
			public void onFailure(int statusCode, String responseString, Exception error, int requestId) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing when the activity is destroyed would leak its window, so it is
		// dismissed here.
		if (popupWindow != null) popupWindow.dismiss();
	}

}
