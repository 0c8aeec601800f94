/*
 * Lists the signed-in member's replies in a pull-to-refresh XListView and lets the user answer one
 * through a hidden text field. initView builds the list and the field and starts the first load,
 * and setListener wires the back button, refresh, load-more and item taps. getData is the one
 * loader. startid and page move together in steps of 15, and its callback either replaces or
 * extends items before deciding whether more pages remain. Tapping a row stores commentid,
 * tomemberid and tousername, which the field's send action later passes to ApiClient.sendReply.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.adapter.ListViewMyreplyAdapter;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonMyReply;
import com.peldaro.fansheadlines.bean.JsonSendReply;
import com.peldaro.fansheadlines.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyReplyActivity extends BaseActivity {
	private TextView tv_title;
	private ImageButton ib_left;
	private XListView xListView;
	/**
	 * Offset sent to ApiClient.myReply. It is 0 on refresh, rises by 15 with each load-more, and
	 * is kept in step with page.
	 */
	private int startid = 0;
	private int page = 1;
	private List<JsonMyReply.Data> items;
	private ListViewMyreplyAdapter adapter;
	private EditText et;
	/**
	 * Target of the next reply, copied from the tapped row; the send action runs only when
	 * commentid is not empty.
	 */
	private String commentid;
	private String tomemberid;
	private String tousername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myreply);
		// Keeps the keyboard down when the screen opens; it is raised only after a row is tapped.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.myreply);
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		xListView = (XListView) findViewById(R.id.xListView);
		items = new ArrayList<JsonMyReply.Data>();
		getData(true);
		adapter = new ListViewMyreplyAdapter(MyReplyActivity.this, items);
		xListView.setAdapter(adapter);
		et = (EditText) findViewById(R.id.et);
		et.setVisibility(View.GONE);
		et.setImeOptions(EditorInfo.IME_ACTION_SEND);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the action unconsumed, so the framework still applies its
				// default handling; the field is cleared only after the server answers.
				if (actionId == EditorInfo.IME_ACTION_SEND && !commentid.equals("")) {
					ApiClient.sendReply(MyReplyActivity.this, commentid, tomemberid, tousername, et.getText().toString(), new ApiClient.IHttpResponseCallback<JsonSendReply>() {
						@Override
						public void onResponse(JsonSendReply response) {
							showToast(response.data);
							et.setText("");
						}
					});
				}
				return false;
			}
		});
	}

	@Override
	public void setListener() {
		ib_left.setOnClickListener(this);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				startid = 0;
				page = 1;
				getData(true);
			}

			@Override
			public void onLoadMore() {
				startid+=15;
				page = page+1;
				getData(false);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ignore clicks on the load-more footer
				if(position - 1 != items.size()){
					et.setVisibility(View.VISIBLE);
					// Rows in items sit one position behind the list, so position 1 reads
					// items.get(0).
					commentid = items.get(position - 1).commentid;
					tomemberid = items.get(position-1).reply.memberid;
					tousername = items.get(position-1).reply.username;
					et.requestFocus();
					et.setHint("回复："+tousername);
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(et, 0);
				}
			}
		});
	}
	
	private void getData(final boolean isRefresh){
		ApiClient.myReply(this, startid, new ApiClient.IHttpResponseCallback<JsonMyReply>() {
			@Override
			public void onResponse(JsonMyReply response) {
				xListView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
				xListView.stopRefresh();
				xListView.stopLoadMore();
				if(isRefresh){
					items.clear();
					items.addAll(response.data);
					adapter.notifyDataSetChanged();
				}else{
					items.addAll(response.data);
				}
				adapter.notifyDataSetChanged();
				// Stops load-more once the fetched pages cover total. With total 40, page 1 gives
				// 15 < 40 and keeps going, while page 3 gives 45 >= 40 and stops.
				if(page * 15 >= response.total){
					xListView.setHasMoreData(false);
				}else{
					xListView.setHasMoreData(true);
				}
			}
		});
	}
	
}
