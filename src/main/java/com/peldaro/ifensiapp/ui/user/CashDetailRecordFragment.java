/*
 * Shows the details of one cash withdrawal, filled entirely from fragment arguments: status,
 * account, payname, id, fee and money. The status picks one of three icon-and-text states; the
 * other values are shown as given, with 元 added to fee and money. The back button in the activity
 * removes this fragment, shows the cashRecordFragment passed in, and reports CASH_DETAIL to
 * initOnClickListener.
 */
package com.peldaro.ifensiapp.ui.user;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.callback.InitOnClickListener;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.user.info.CashFragment;
import com.peldaro.ifensiapp.ui.user.info.CashRecordFragment;
import com.peldaro.ifensiapp.util.Logger;

public class CashDetailRecordFragment extends IFBaseFragment {

	/**
	 * Code passed to initOnClickListener when this screen is left through the back button.
	 */
	public static final int CASH_DETAIL = 6;

	ImageView img_cash_state;

	TextView tv_request_cash_state;

	TextView tv_state_str;

	TextView tv_alipay_id;

	TextView tv_alipay_name;

	TextView tv_procedures_num;

	TextView tv_bank_statement;

	TextView tv_cash_num;

	Context mContext;

	CashRecordFragment.TitleChangedListener titleChangedListener;

	CashRecordFragment cashRecordFragment;

	InitOnClickListener initOnClickListener;

	CashFragment.OnFragmentCreateListener onFragmentCreateListener;

	/**
	 * Reports itself to onFragmentCreateListener inside the constructor, before any view exists.
	 * That call throws if onFragmentCreateListener is null.
	 */
	public CashDetailRecordFragment(Context context,CashRecordFragment.TitleChangedListener titleChangedListener,CashRecordFragment cashRecordFragment , InitOnClickListener initOnClickListener,CashFragment.OnFragmentCreateListener onFragmentCreateListener ) {
		this.mContext = context;
		this.titleChangedListener = titleChangedListener;
		this.cashRecordFragment = cashRecordFragment;
		this.initOnClickListener = initOnClickListener;
		this.onFragmentCreateListener = onFragmentCreateListener;
		onFragmentCreateListener.onCreateView(this,4);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_cashdetailrecord;
	}

	@Override
	public void initView() {
		img_cash_state = (ImageView) view.findViewById(R.id.img_cash_state);
		tv_request_cash_state = (TextView) view.findViewById(R.id.tv_request_cash_state);
		tv_state_str = (TextView) view.findViewById(R.id.tv_state_str);
		tv_alipay_id = (TextView) view.findViewById(R.id.tv_alipay_id);
		tv_alipay_name = (TextView) view.findViewById(R.id.tv_alipay_name);
		tv_procedures_num = (TextView) view.findViewById(R.id.tv_procedures_num);
		tv_bank_statement = (TextView) view.findViewById(R.id.tv_bank_statement);
		tv_cash_num = (TextView) view.findViewById(R.id.tv_cash_num);
	}

	@Override
	public void setListener() {
		// The back button is part of the activity layout; setOnClickListener replaces any listener
		// another screen set on it.
		getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void getData() {
		String s = getArguments().getString("status");

		 // A missing status becomes an empty string, so the equals calls below cannot throw, and
		 // it then falls into the processing state.
		 if(TextUtils.isEmpty(s)){
			s = "";
		}
		Logger.i("status = "+s);

		// Two failure strings both give the failure state; only the exact success text gives the
		// success state. Any other value, empty included, shows the request-submitted, processing
		// state.
		if(s.equals("失") || s.equals("提现失败")){
			img_cash_state.setImageResource(R.drawable.cash_failure_img);
			tv_request_cash_state.setText("提现失败");
			tv_state_str.setText("资金已返还到账户中");
		}else if(s.equals("提现成功")){
			img_cash_state.setImageResource(R.drawable.cash_success_img);
			tv_request_cash_state.setText("提现成功");
			tv_state_str.setText("资金已转入指定支付宝账户");
		}else{
			img_cash_state.setImageResource(R.drawable.cash_success_img);
			tv_request_cash_state.setText("提现申请成功");
			tv_state_str.setText("提现处理中,将在3个工作日内到账。");
		}

		tv_alipay_id.setText(getArguments().getString("account"));// 支付宝账号。
		tv_alipay_name.setText(getArguments().getString("payname"));// 支付宝姓名。
		tv_bank_statement.setText(getArguments().getString("id"));
		// A missing fee or money argument is shown as "null元", because string concatenation prints
		// null.
		tv_procedures_num.setText(getArguments().getString("fee")+"元");// 手续费。
		tv_cash_num.setText(getArguments().getString("money")+"元");// 提现金额。
	}

	/**
	 * （处理点击事件）
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:// 返回键;
			// Removing this fragment and showing the record list go through one transaction, so
			// both happen in the same commit.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			initOnClickListener.initOnClick(CASH_DETAIL );
			transaction.remove(this);
			transaction.show(cashRecordFragment).commit();
			break;

		}
	}

}
