/*
 * Shows a form for adding or changing a withdrawal account (account id and name), prefilled from
 * the fragment arguments. When submitted, it posts the values to a bind endpoint. On success, or
 * when the user cancels, it removes itself and shows cashFragment again. getData writes into the
 * views found by initView, so initView must run before it. The host learns of the result through
 * initOnClickListener and onAccountModifiedListener.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.callback.InitOnClickListener;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class CashAddModifyFragment extends IFBaseFragment{
	Context mContext;
	EditText et_alipay_id;
	EditText et_alipay_name;
	ImageView iv_red_gift_cash;
	TextView tv_cancelr;
	CashRecordFragment.TitleChangedListener titleChangedListener;
	CashFragment.OnFragmentCreateListener onFragmentCreateListener;
	CashFragment cashFragment;
	InitOnClickListener initOnClickListener;
	String mAlipayid;
	String mAlipayname;
	int cashtype;
	Dialog dialog;
	OnAccountModifiedListener onAccountModifiedListener;
	public static final int CASH_MODIFY = 6;

	/**
	 * Collaborators come through the constructor rather than arguments. onFragmentCreateListener
	 * must be non-null, since it is called at once with this fragment and code 2, before the
	 * fragment is attached.
	 */
	public  CashAddModifyFragment(Context context,CashRecordFragment.TitleChangedListener titleChangedListener,CashFragment cashFragment ,InitOnClickListener initOnClickListener,OnAccountModifiedListener onAccountModifiedListener,CashFragment.OnFragmentCreateListener onFragmentCreateListener){
		this.mContext = context;
		this.titleChangedListener=titleChangedListener;
		this.cashFragment=cashFragment;
		this.initOnClickListener=initOnClickListener;
		this.onAccountModifiedListener=onAccountModifiedListener;
		this.onFragmentCreateListener=onFragmentCreateListener;
		onFragmentCreateListener.onCreateView(this,2);
	}

	@Override
	public void initView() {
		iv_red_gift_cash = (ImageView) view.findViewById(R.id.iv_red_gift_cash);
		et_alipay_id = (EditText) view.findViewById(R.id.et_alipay_id);
		et_alipay_name = (EditText) view.findViewById(R.id.et_alipay_name);
		// tv_cancelr is looked up in the hosting activity's views, not this fragment's layout. It
		// is made visible here, and setListener hides the activity's iv_back.
		tv_cancelr	   = (TextView)getActivity().findViewById(R.id.tv_cancelr);
		tv_cancelr.setVisibility(View.VISIBLE);
		et_alipay_id.setHintTextColor(Color.parseColor("#999999"));
		et_alipay_name.setHintTextColor(Color.parseColor("#999999"));
	}

	@Override
	public void setListener() {
		iv_red_gift_cash.setOnClickListener(this);
		getActivity().findViewById(R.id.iv_back).setVisibility(View.GONE);
		tv_cancelr.setOnClickListener(this);
	}

	@Override
	public void getData() {
		// Type 1 means add. Any other value, including a missing key (getInt then gives 0), is
		// treated as modify.
		cashtype = getArguments().getInt("type");
		mAlipayid = getArguments().getString("alipayid");
		mAlipayname = getArguments().getString("alipayname");
		// Only non-empty values are prefilled, so the hint colours set in initView stay visible
		// otherwise.
		if (!TextUtils.isEmpty(mAlipayid)){
			et_alipay_id.setText(mAlipayid);
		}
		if (!TextUtils.isEmpty(mAlipayname)){
			et_alipay_name.setText(mAlipayname);
		}
		if (cashtype == 1){//添加
			titleChangedListener.setTitleChanged("添加账户");
			iv_red_gift_cash.setImageResource(R.drawable.cfm_commit_state);
		}else{//修改
			titleChangedListener.setTitleChanged("修改账户");
			iv_red_gift_cash.setImageResource(R.drawable.cash_modify_btn_state);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_cashaddmodify;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_red_gift_cash:
				cash();
				break;
			case R.id.tv_cancelr:
				// Cancel tells the host with CASH_MODIFY, then removes this fragment and shows
				// cashFragment in one transaction.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				initOnClickListener.initOnClick(CASH_MODIFY);
				ft.remove(this);
				ft.show(cashFragment).commit();
				break;
		}
	}

	private void cash(){
		// The id is checked before the name. Each empty value shows a toast and stops, so a
		// request is sent only when both trimmed values are non-empty.
		mAlipayid = et_alipay_id.getText().toString().trim();
		if(TextUtils.isEmpty(mAlipayid)){
			DialogUtil.getInstance().makeToast(mContext,"账户账号不能为空");
		}else{
			mAlipayname = et_alipay_name.getText().toString().trim();
			if(TextUtils.isEmpty(mAlipayname)){
				DialogUtil.getInstance().makeToast(mContext,"账户姓名不能为空");
			}else{
				bindRequest();
			}
		}
	}

	/**
	 * 绑定请求
	 */
	private void bindRequest() {

		// user_id comes from the "memberid" argument and bind_type is fixed at "1". The map is
		// turned into RSA parameters, and the same rsaParams object is handed to the response
		// handler.
		HashMap<String,String> params = ApiClient.getNewParamsMap();
		params.put("user_id",getArguments().getString("memberid"));
		params.put("bind_type","1");
		params.put("bind_account",mAlipayid);
		params.put("bind_name",mAlipayname);
		RequestParams rsaParams = ApiClient.getRsaParams(mContext,params);
		ApiClient.getClientInstance().post("http://ad.app.example/withdraw/bind", rsaParams, new BaseHttpResponseHandler(mContext,"http://ad.app.example/withdraw/bind",rsaParams){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				Logger.i(responseString);
				// The response can arrive after the fragment is detached. Returning here avoids
				// using its fragment manager then.
				if (!CashAddModifyFragment.this.isAdded()) {
					return;
				}
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// The listener receives the id that was just submitted, before the fragment is
				// removed.
				onAccountModifiedListener.onFinished(mAlipayid);
				initOnClickListener.initOnClick(CASH_MODIFY);
				remove(ft);
				ft.show(cashFragment).commit();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Apart from the base handler's work, a failure is only logged. The form stays
				// open, so the user can submit again.
				Logger.w("onFailure  statusCode = "+statusCode);
			}
		});
	}
	/**
	 * Removes this fragment, taking the outer instance explicitly.
	 */
	private void remove(FragmentTransaction ft){
		ft.remove(CashAddModifyFragment.this);
	}
	/**
	 * Implemented by the host to receive the bound account id after a successful request.
	 */
	public interface OnAccountModifiedListener{
		void onFinished(String alipayid);
	}
}
