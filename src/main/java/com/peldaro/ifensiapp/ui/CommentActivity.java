/*
 * Lists the comments on one article and lets a logged-in user post a new one. The article id comes
 * from the intent extra "articleid" in initView and is used both by getData, which loads up to 100
 * comments into an expandable list, and by sendComment, which sends the typed text. Pressing the
 * keyboard's send action posts the comment or, when the user is not logged in, opens
 * LoginActivity.
 */
package com.peldaro.ifensiapp.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.EListCommentAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 评论界面
 */
public class CommentActivity extends IFBaseActivity {
	private ImageView iv_back;
	private ImageView iv_menu;
	private TextView tv_title;
	private ExpandableListView elv;
	/**
	 * Read from the intent in initView; both requests send it as contentid.
	 */
	private String articleid;
	private EditText et;
	private EListCommentAdapter mEListCommentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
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
	public void initView() {
		articleid = getIntent().getStringExtra("articleid");
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("评论");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.GONE);
		elv = (ExpandableListView) findViewById(R.id.elv);
		et = (EditText) findViewById(R.id.et);
		
		et.setImeOptions(EditorInfo.IME_ACTION_SEND);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions skip straight to returning false.
				if(actionId == EditorInfo.IME_ACTION_SEND){
					if (mInfo.isLogin()) {
						sendComment();
					} else {
						openActivity(LoginActivity.class, null);
					}
				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void getData() {
		// Module "3" goes both into the secured base params and as moduleid; limit caps the fetch
		// at 100 comments.
		RequestParams params = ApiClient.setSecDataToParams("3");
		params.put("contentid", articleid);
		params.put("isreply", "1");
		params.put("limit", 100);
		params.put("moduleid", "3");
		ApiClient.commentList(new BaseHttpResponseHandler(this,
				"http://app.fanclub.example/comment-api_2_6-commentlist", params) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				JsonCommentList response = GsonUtils.jsonToBean(responseString, JsonCommentList.class);
			// A body that fails to parse is ignored without a message; a parsed body with a result
			// other than 1 shows the data-error toast.
			if(null != response){
					if(response.result==1){
						mEListCommentAdapter = new EListCommentAdapter(CommentActivity.this,response.data);
						elv.setAdapter(mEListCommentAdapter);
						// Called after setAdapter, since the groups to expand exist only once the
						// adapter is attached.
						setAttributeForEListView();
					}else{
						showToast(R.string.error_data);
					}
				}
			}
		}, params);
	}
	
	

	private void setAttributeForEListView() {
		// Opens each index from 0 to getCount()-1, so replies show without tapping.
		int groupCount = elv.getCount();  
		for (int i=0; i<groupCount; i++) {
			elv.expandGroup(i);
		}	
	}

	/**
	 * 发表评论
	 */
	private void sendComment() {
		String sendCommentUrl="http://app.fanclub.example/comment-api_2_6-add_comment";
		RequestParams params = ApiClient.setSecDataToParams("3");
		params.put("contentid", articleid);// 文章
		// Same module as in getData, given here as a number rather than a string.
		params.put("moduleid", 3);
		params.put("content", et.getText().toString());
		params.put("username", mInfo.getNickname());
		params.put("headface",mInfo.getImg());
		// Unlike the list request, the new comment goes out as a GET.
		ApiClient.getClientInstance().get(this, sendCommentUrl, params,
				new BaseHttpResponseHandler(this, sendCommentUrl, params) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						BaseBean baseBean = GsonUtils.jsonToBean(
								responseString, BaseBean.class);
						if (null != baseBean) {
							// Shows the server's errmsg whatever its result code.
							showToast(baseBean.errmsg);
						}
						// Runs for any successful HTTP reply, even one that fails to parse; the
						// comment list is not reloaded here.
						et.setText("");
					}
				});

	}

}
