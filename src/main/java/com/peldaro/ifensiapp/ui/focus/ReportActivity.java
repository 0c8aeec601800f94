/*
 * Lets the user pick one of five report reasons, type optional text, and submit a report about an
 * article or a member. getData reads the article id, the reported user's unique id and the type
 * from the intent; type defaults to 2. It takes memberid from the logged-in user, and memberid
 * stays "0" for guests. selection holds the zero-based index of the chosen reason and is sent as
 * reasontype selection + 1. A response with result 1 closes the screen.
 */
package com.peldaro.ifensiapp.ui.focus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class ReportActivity extends IFBaseActivity
{
	private EditText etReport;
	private String articleid;
	private int type;
	/**
	 * Starts at 0 to match the reason preselected in initView.
	 */
	private int selection = 0;
	private TextView[] textViews = new TextView[5];
	/**
	 * uniqueid is replaced by the intent extra in getData, which is null when the extra is absent.
	 */
	private String memberid = "0", uniqueid = "0";//被举报人

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_report);
	}

	@Override
	public void initView()
	{
		textViews[0] = (TextView) findViewById(R.id.tv_one);
		textViews[1] = (TextView) findViewById(R.id.tv_two);
		textViews[2] = (TextView) findViewById(R.id.tv_three);
		textViews[3] = (TextView) findViewById(R.id.tv_four);
		textViews[4] = (TextView) findViewById(R.id.tv_five);
		etReport = (EditText) findViewById(R.id.et_report);
		textViews[0].setSelected(true);
		((TextView) findViewById(R.id.tv_title)).setText("举报");
	}

	@Override
	public void setListener()
	{
		// 提交
		findViewById(R.id.btn_submit).setOnClickListener(this);
		for (int i = 0; i < textViews.length; i++)
		{
			TextView view = textViews[i];
			// The tag records each view's index, which onClick reads back as the selection.
			view.setTag(i);
			view.setOnClickListener(this);
		}
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void getData()
	{
		articleid = getIntent().getStringExtra("articleid");
		uniqueid = getIntent().getStringExtra("uniqueid");
		type = getIntent().getIntExtra("type", 2);

		if (mInfo.isLogin())
		{
			memberid = mInfo.getId();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit:
			showLoadingDialog(0);
			HashMap params = ApiClient.getNewParamsMap();
			// For type 3, memberid is sent as contentid instead of the article id.
			if(type == 3) {
				params.put("contentid",memberid);
			} else {
				params.put("contentid", articleid);
			}
			params.put("reportedmemberid", uniqueid);
			params.put("memberid", memberid);
			params.put("content", etReport.getText().toString());
			params.put("type", type);
			// Reasons are numbered from 1 on the wire, so the first view sends 1 and the fifth
			// sends 5.
			params.put("reasontype", selection + 1);
			RequestParams requestParams = ApiClient.getNativeRsaParams(this, params);
			String url = "http://joker.app.newsapp.example/Report/addreport/";
			ApiClient.getClientInstance().post(ReportActivity.this, url, requestParams, new BaseHttpResponseHandler(ReportActivity.this, url, requestParams) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					dismissLoadingDialog();
					BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
					if (baseBean != null) {
						showToast(baseBean.errmsg);
						// errmsg is shown whatever the result, but only result 1 closes the
						// screen. A failure just dismisses the dialog and leaves the form filled
						// for another try.
						if (1 == baseBean.result) {
							finish();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
					super.onFailure(statusCode, headers, responseBody, throwable);
					dismissLoadingDialog();
				}
			});
			break;
		case R.id.tv_one:
		case R.id.tv_two:
		case R.id.tv_three:
		case R.id.tv_four:
		case R.id.tv_five:
			// Single choice: tapping the view tagged 3 sets selection to 3, which later sends
			// reasontype 4, and only that view stays marked as selected.
			int curSelection = (Integer) v.getTag();
			this.selection = curSelection;
			for (int i = 0; i < textViews.length; i++)
			{
				TextView textView = textViews[i];
				if (i == curSelection)
				{
					textView.setSelected(true);
				}
				else
				{
					textView.setSelected(false);
				}
			}
			break;

		default:
			break;
		}
	}
}
