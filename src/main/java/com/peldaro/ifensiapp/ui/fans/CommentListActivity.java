/*
 * Shows a paged, pull-to-refresh list of comments for one activity and lets a logged-in user post
 * a new one. getData reads the group, activity and coin cost from the intent and loads the first
 * page. Pulls and successful posts call getList, whose response goes through parseCommentList into
 * the adapter. The start offset moves in steps of 15 before each page request and steps back when
 * the request or the parsing fails. When the activity costs coins and isjoin is not "1", touching
 * the input opens a confirm dialog; its sure button reaches decreaseBill through onClick, and
 * decreaseBill sets isjoin so later touches pass through.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.EventCommentAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.EventCommentResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 粉头条--评论列表界面---活动界面---评论列表
 *
 */
public class CommentListActivity extends IFBaseActivity {

	private Context context;

	private PullToRefreshListView mRefreshListView;

	private List<EventCommentResult.CommentData> mSource;

	private EventCommentAdapter mAdapter;

	// 查询起始
	private int start = 0;

	/**
	 * Set to 0 at the start of every list response and refilled only on success, so after a failed
	 * load the pull-up check treats the list as exhausted.
	 */
	private int total = 0; // 评论总数

	private String activityid;
	private String groupid;

	private String isjoin;//活动是否已经参加过(在此处是指是否已经扣过费,如果没扣费就先扣费)

	/**
	 * Read from the "coin" extra; 0 means posting is free and the touch gate in setListener stays
	 * off.
	 */
	private int fensicoin; // 参与费用

	private EditText etComment;
	private TextView tvSend;

	private LinearLayout ll_event_comment;

	/**
	 * Shared by the pay-confirm dialog and the low-balance hint, so the dismiss calls act on
	 * whichever of them was shown last.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.activity_fans_event_comment);

	}

	@Override
	public void initView() {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_comment);
		etComment = (EditText) findViewById(R.id.et_comment_list);
		tvSend = (TextView) findViewById(R.id.tv_event_comment_send);
		ll_event_comment = (LinearLayout) findViewById(R.id.ll_event_comment);

		mSource = new ArrayList<EventCommentResult.CommentData>();

		// 根据 flag 决定是否显示发表模块
		Intent data = getIntent();
		// Defaults to true, so the posting bar shows unless the caller passes false.
		boolean flag = data.getBooleanExtra("flag", true);
		ll_event_comment.setVisibility(flag ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.fans_comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_event_comment_send: // 发表评论
			clickComment();
			break;
		case R.id.btn_hint_cancel:
			mDialog.dismiss();
			break;

		// Reached from the confirm dialog built in the touch listener, which passes this activity
		// as its click listener.
		case R.id.btn_hint_sure:
			mDialog.dismiss();
			decreaseBill();
			break;
		default:
			break;
		}
	}

	// 发表评论
	private void clickComment() {
		// A logged-out user is sent to login with the typed text kept; nothing is posted.
		if (!new UserInfo(context).isLogin()) {
			openActivity(LoginActivity.class, null);
		} else {
			String content = etComment.getText().toString();
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.fans_detail_comment_hint);
			} else {
				CommonUtil.hideSoftInput(getCurrentFocus());
				showLoadingDialog(R.string.fans_comment_ing);
				// The target member comes straight from the intent and may be null if the caller
				// sent none.
				String memberid = getIntent().getStringExtra("memberid");
				RequestParams params = ApiClient.setSecDataToParams();
				params.put("contentid", activityid);
				params.put("type", "1");
				params.put("groupid", groupid);
				params.put("tomemberid", memberid);
				params.put("recontent", "");
				params.put("moduleid", "2");
				params.put("username", mInfo.getNickname());
				params.put("headface", mInfo.getImg());
				params.put("content", content);
				ApiClient.addComment(new BaseHttpResponseHandler(context, "http://comment.api.example/comment-api_3_2_4-add_comment", params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						dismissLoadingDialog();
						parseAddComment(responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody, throwable);
						dismissLoadingDialog();
					}
				}, params);
			}
		}
	}

	/**
	 * Unparsable JSON leaves the list unchanged and steps start back one page, undoing the advance
	 * made in onPullUpToRefresh. A result other than 1 only shows errmsg and keeps start.
	 */
	private void parseCommentList(String result) {
		EventCommentResult mResult = GsonUtils.jsonToBean(result, EventCommentResult.class);
		total = 0;
		if (mResult != null) {
			if (mResult.result == 1) {
				isjoin = mResult.isjoin;
				total = mResult.total;
				// Page 0 replaces the list and later pages append, so a pull-down or a post
				// reloads without duplicating old rows.
				if (start == 0) {
					mSource.clear();
				}
				mSource.addAll(mResult.data);
				// 过滤掉重复的数据
				mSource = CommonUtil.removeDuplicationWithList(mSource);
				if (mAdapter == null) {
					mAdapter = new EventCommentAdapter(context, mSource);
					mRefreshListView.getRefreshableView().setAdapter(mAdapter);
				} else {
					mAdapter.resetData(mSource);
				}
			} else {
				showToast(mResult.errmsg);
			}
		} else {
			if (start > 0)
				start -= 15;
		}
		mRefreshListView.onRefreshComplete();
	}

	// 解析添加评论
	private void parseAddComment(String result) {
		BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
		if (baseBean != null) {
			if (baseBean.result == 1) {
				etComment.setText("");
				start = 0;
				getList(false, "");
			}
			// errmsg is shown whether or not the post succeeded.
			showToast(baseBean.errmsg);
		}
	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		tvSend.setOnClickListener(this);

		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新当前数据 重新进行获取 start = 0的数据请求
				start = 0;
				// 请求第一页
				getList(false, "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example with total 40: pulls move start from 0 to 15, then to 30. At 30, 45 is
				// not below 40, so the no-data message shows and no request is sent.
				if (start + 15 < total) {
					start += 15;
					String id = "";
					// 取最后一条评论的id
					if (mSource != null && !mSource.isEmpty())
						id = mSource.get(mSource.size() - 1).commentid;
					// The id of the last shown comment is sent as lastid together with the
					// advanced start.
					getList(false, id);

				} else {
					// Completion goes through the handler instead of being called here, so it runs
					// on a later message-loop turn after this callback returns.
					handler.sendEmptyMessage(0);
				}
			}
		});

		etComment.setOnTouchListener(new View.OnTouchListener() {

			// Only the end of a touch is checked, so one tap opens at most one dialog.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果需要消耗粉币且尚未参加
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Returning true consumes the touch, so the field does not take it while the
					// fee is unpaid. Once isjoin is "1" or the fee is 0, the touch falls through
					// to the field.
					if (fensicoin != 0 && (TextUtils.isEmpty(isjoin) || !isjoin.equals("1"))) {
						
						try {
							String bill = mInfo.getBill();
							int cBill = Integer.parseInt(bill);
							if (cBill < fensicoin) { // 如果余额不足fensicoin, 那么就提示扣费失败
								showHint();
								return true;
							}
						} catch (Exception e) {
							// A missing or non-numeric balance is treated as too low.
							showHint();
							return true;
						}
						
						mDialog = DialogUtil.getInstance().showVeryfyDialog(context, "", "参与活动将消耗"+fensicoin+"粉币",
								"确认参加", CommentListActivity.this);
						return true;
					}
				}

				return false;
			}
		});
	}

	/**
	 * The hint has its own click listener, so its sure button opens the coin-rules page instead of
	 * charging.
	 */
	protected void showHint() {

		mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "", "您的粉币不足哦", "获取粉币", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_hint_cancel:
					mDialog.dismiss();
					break;
				case R.id.btn_hint_sure:
					mDialog.dismiss();
					// 跳去获取粉币页面
					Intent intent = new Intent();
					intent.putExtra("TITLE", "如何获得粉币");
					intent.putExtra("URL", "http://mob.api.example/app-api_news-fensicoin_rule");
					openActivity(WebViewActivity.class, intent);
					break;
				default:
					break;
				}
			}
		});
	}

	// 减费
	private void decreaseBill() {
		showLoadingDialog(0);
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("fensicoin", fensicoin);
		ApiClient.getClientInstance().post("http://gift.api.example/comment-api_3_2_4-fb_except", params, new BaseHttpResponseHandler(this, "http://gift.api.example/comment-api_3_2_4-fb_except", params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				dismissLoadingDialog();

				BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
				if (baseBean != null) {
					if (baseBean.result == 1) {
						// 为用户设置新的粉币
						try {
							String bill = mInfo.getBill();
							// Deducts locally to match the server charge. If the stored balance
							// does not parse, the exception is swallowed and the balance stays as
							// it was.
							int cBill = Integer.parseInt(bill) - fensicoin;
							mInfo.setBill("" + cBill);
						} catch (Exception e) {
						}
						// Marks the fee as paid so the touch gate stops intercepting; a later list
						// response overwrites it with the server's isjoin.
						isjoin = "1";
						DialogUtil.getInstance().showHintDialog(context, "提示", "您成功获取参与活动资格，剩余<font color='#FF9500'>"+mInfo.getBill()+"</font>粉币",
								"确定", null, true, true);
					} else {
						showToast(baseBean.errmsg);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void getData() {
		Intent data = getIntent();
		groupid = data.getStringExtra("groupid");
		activityid = data.getStringExtra("activityid");
		fensicoin = data.getIntExtra("coin", 0);

		// 请求第一页
		getList(true, "");
	}


	// 查询评论
	public void getList(boolean showdialog, String id) {
		// Relies on groupid and activityid set in getData. A non-empty id is sent as lastid for
		// paging.
		if (showdialog) {
			showLoadingDialog(0);
		}
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("moduleid", "2");
		params.put("groupid", groupid);
		params.put("contentid", activityid);
		if (!TextUtils.isEmpty(id))
			params.put("lastid", id);
		params.put("type", "1");

		params.put("start", Integer.toString(start));
		ApiClient.getCommentList(new BaseHttpResponseHandler(context, "http://comment.api.example/comment-api_3_2_4-commentlist", params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				dismissLoadingDialog();
				parseCommentList(responseString); // 解析评论列表
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				dismissLoadingDialog();
				// Undoes the step made in onPullUpToRefresh so the same page can be requested
				// again.
				if (start > 0)
					start -= 15;
				mRefreshListView.onRefreshComplete();
			}
		}, params);
	}

	/**
	 * Only message 0 is handled: it ends the pull-up spinner when no page is left.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 提示没有新数据了
				showToast(R.string.fans_no_data);
				mRefreshListView.onRefreshComplete();
			}
		};
	};

}
