/*
 * Shows the user's fan-coin balance and a list of goods that can be bought with coins, and runs
 * the whole exchange flow. getData fills the list with ItemFansGlod rows, which are given this
 * activity; their exchange button is handled in onClick. That click stores the chosen item's id,
 * price, name, stock and virtual flag in fields that later steps read. A confirm dialog leads to a
 * balance check, then either a direct exchange for virtual goods or a shipping-info dialog.
 * Submitting that dialog saves the address on the server before the exchange is sent. mDialog is
 * shared and holds whichever of the confirm or shipping dialogs is open.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.ExchangeResult;
import com.peldaro.ifensiapp.bean.JsonGoods;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.ItemFansGlod;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FansGlodActivity extends IFBaseActivity {

	private TextView tv_title, tv_glod, tv_rule;
	private ImageView iv_back, iv_menu;
	private LinearLayout ll;
	/**
	 * Holds the balance as a string and the saved consignee name, phone and address. It is read
	 * before an exchange and updated only after a successful server call.
	 */
	private UserInfo mInfo;

	// 输入信息Dialog
	private EditText etName, etPhone, etAddress;
	private Dialog mDialog;
	/**
	 * Set by the exchange-button click from the selected item and by the shipping dialog. They
	 * carry the user's choice across the confirm dialog, the address request and the exchange
	 * request.
	 */
	private String name, phone, address, goods, number, fensicoin, goodsId,
			isVirtual;

	private Activity mActivity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInfo = new UserInfo(this);
		setContentView(R.layout.activity_fansglod);
		mActivity = this;
	}

	@Override
	public void onClick(View v) {
		// Handles every click, including those from the dialogs and the list rows, because this
		// activity is passed to them as their listener.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_rule:
			Intent intent = new Intent();
			intent.putExtra("TITLE", "如何获得粉币");
			intent.putExtra("URL",
					"http://mob.app.fanclub.example/fanclub_app-api_news-fensicoin_rule");
			openActivity(WebViewActivity.class, intent);
			break;
		case R.id.tv_goods:
			openActivity(GoodsExchangeActivity.class, null);
			break;
		case R.id.btn_info_sure:
			// These views belong to the shipping dialog and exist only after showEditDialog has
			// run. No request is sent unless the phone passes checkMobileNumber.
			name = etName.getText().toString();
			phone = etPhone.getText().toString();
			address = etAddress.getText().toString();
			if (CommonUtil.checkMobileNumber(phone)) {
				modifyAddress();
			} else {
				showToast(R.string.fans_phone_format_hint);
			}
			break;
		case R.id.btn_hint_cancel:
			mDialog.dismiss();
			break;
		case R.id.btn_hint_sure:
			// The confirm dialog is closed first so that mDialog can be replaced by the shipping
			// dialog below.
			mDialog.dismiss();
			// The stored balance and the item price are numeric strings. For example, a balance of
			// 50 against a price of 80 shows the failure hint and sends no request.
			int bill = Integer.parseInt(mInfo.getBill());
			if (bill < Integer.parseInt(fensicoin)) { // 提示粉币不足
				DialogUtil.getInstance().showHintDialog(mActivity, "兑换失败",
						"您的粉币不足哦", "确定", null, true, true);
			} else if (TextUtils.isEmpty(isVirtual) || !isVirtual.equals("2")) {// 不为虚拟物品需填写收件人信息
				name = mInfo.getConsignee();
				phone = mInfo.getConsigneeTel();
				address = mInfo.getConsigneeAddr();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)
						|| TextUtils.isEmpty(address)) {
					// When any saved field is empty, the form opens with the submit button
					// background. When all three are saved, they are prefilled for confirmation
					// with a different background. Only the title and the button background
					// differ.
					showEditDialog("完善收货信息", true);
				} else {
					showEditDialog("确认收货信息", false);
				}
			} else { // 虚拟物品直接兑换
				// Only virtual goods get a local stock check. For example, a number of "0" or an
				// empty number shows the sold-out hint, while "3" goes on to exchange. Physical
				// goods rely on the server's answer in exchange.
				if (TextUtils.isEmpty(number)
						|| (!TextUtils.isEmpty(number) && Integer
								.parseInt(number) <= 0)) { // 提示没货
					DialogUtil.getInstance().showHintDialog(mActivity, "提示",
							"您来晚了，该商品已被领走~", "长记性", null, true, true);
				} else {
					exchange();
				}
			}
			break;
		case R.id.btn_exchange:
			// When the flag stored under this key is true, the click does nothing. Otherwise the
			// plain tag holds the row's Goodslist.
			boolean mark = (Boolean) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
			if (!mark) {
				JsonGoods.Goodslist item = (JsonGoods.Goodslist) v.getTag();
				goodsId = item.g_id;
				fensicoin = item.fensicoin;
				goods = item.goods;
				number = item.number;
				isVirtual = item.is_virtual;
				mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "",
						"确定消耗" + fensicoin + "粉币兑换" + goods, "确定", this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改收货地址
	 */
	private void modifyAddress() {
		// The values are copied into mInfo and the exchange starts only on result 1, so a rejected
		// address never reaches exchange. On any other result the server's message is shown and
		// the dialog stays open. The loading dialog is dismissed in both callbacks.
		showLoadingDialog(0);
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("consignee", name);
		params.put("consignee_addr", address);
		params.put("consignee_tel", phone);
		ApiClient.getClientInstance().post(
				"http://member.app.fanclub.example/member-api_3_2_4-member_fb_address",
				params,
				new BaseHttpResponseHandler(this,
						"http://member.app.fanclub.example/member-api_3_2_4-member_fb_address",
						params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						dismissLoadingDialog();
						BaseBean bean = GsonUtils.jsonToBean(responseString,
								BaseBean.class);
						if (bean != null) {
							if (bean.result == 1) {
								mInfo.setConsignee(name);
								mInfo.setConsigneeAddr(address);
								mInfo.setConsigneeTel(phone);
								mDialog.dismiss();
								exchange();
							} else {
								showToast(bean.error_msg);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * 兑换商品
	 */
	private void exchange() {
		// Sends only the goods id; the server's result decides whether the exchange succeeded, the
		// coins fell short or the item ran out.
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("goodsid", goodsId);
		ApiClient.getClientInstance().post(
				"http://gift.app.fanclub.example/fanclub_app-api_fb-fb_exchange", params,
				new BaseHttpResponseHandler(this,
						"http://gift.app.fanclub.example/fanclub_app-api_fb-fb_exchange",
						params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ExchangeResult mResult = GsonUtils.jsonToBean(
								responseString, ExchangeResult.class);
						if (mResult != null) {
							if (mResult.result == 1) {
								// The server returns the new balance, which replaces both the
								// stored bill and the header text. For example, 200 coins minus an
								// 80-coin item shows 120.
								int coin = mResult.data.fensicoin;
								mInfo.setBill("" + coin);
								tv_glod.setText("" + coin);
								DialogUtil.getInstance().showHintDialog(
										mActivity,
										"兑换成功",
										Html.fromHtml("您已成功兑换" + goods
												+ "，剩余<font color='#FF9500'>"
												+ coin + "</font>粉币，客服马上与您联系~"),
										"确定", null, true, true);
							} else if (mResult.result == 124) {
								DialogUtil.getInstance().showHintDialog(
										mActivity, "兑换失败", "您的粉币不足哦", "确定",
										null, true, true);
							} else { // 提示没货
								DialogUtil.getInstance().showHintDialog(
										mActivity, "提示", "您来晚了，该商品已被领走~",
										"长记性", null, true, true);
							}
						}
					}
				});
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("粉币");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_menu.setVisibility(View.GONE);
		tv_glod = (TextView) findViewById(R.id.tv_glod);
		// Shows the locally stored balance until a successful exchange replaces it.
		tv_glod.setText(mInfo.getBill());
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		ll = (LinearLayout) findViewById(R.id.ll);
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		tv_rule.setOnClickListener(this);
		findViewById(R.id.tv_goods).setOnClickListener(this);
	}

	@Override
	public void getData() {
		RequestParams params = ApiClient.setSecDataToParams();
		ApiClient.getClientInstance().post(this,
				"http://mob.app.fanclub.example/fanclub_app-api_fb-fb_list",
				params,
				new BaseHttpResponseHandler(this,
						"http://mob.app.fanclub.example/fanclub_app-api_fb-fb_list", params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						JsonGoods response = GsonUtils.jsonToBean(
								responseString, JsonGoods.class);
						// Rows are appended in order: first the available goods. Then, only when
						// not-yet-started goods exist, a separator layout followed by those goods,
						// each passed true as the second argument. Nothing clears ll first.
						if (response != null && response.result == 1) {
							for (int i = 0; i < response.data.goodslist.size(); i++) {
								ItemFansGlod itemFansGlod = new ItemFansGlod(
										FansGlodActivity.this);
								itemFansGlod.initView(
										response.data.goodslist.get(i), false,
										FansGlodActivity.this);
								ll.addView(itemFansGlod);
							}
							if (response.data.notbegin.size() > 0) {
								View view = LayoutInflater.from(
										FansGlodActivity.this).inflate(
										R.layout.layout_jingqingqidai, null);
								ll.addView(view);
							}
							for (int i = 0; i < response.data.notbegin.size(); i++) {
								ItemFansGlod itemFansGlod = new ItemFansGlod(
										FansGlodActivity.this);
								itemFansGlod.initView(
										response.data.notbegin.get(i), true,
										FansGlodActivity.this);
								ll.addView(itemFansGlod);
							}
						}
					}
				});
	}

	/**
	 * 填写收货信息Dialog
	 */
	public void showEditDialog(String title, boolean flag) {
		// Builds a fresh dialog on each call and rebinds etName, etPhone and etAddress to it, so
		// onClick always reads the current dialog's fields. The fields are prefilled from name,
		// phone and address, which hold the saved consignee values at this point.
		mDialog = new Dialog(this, R.style.CustomDialog);
		View contentView = getLayoutInflater().inflate(
				R.layout.dialog_exchange_info, null);
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		tvTitle.setText(title);

		etName = (EditText) contentView.findViewById(R.id.et_name);
		etPhone = (EditText) contentView.findViewById(R.id.et_phone);
		etAddress = (EditText) contentView.findViewById(R.id.et_address);
		Button btnSure = (Button) contentView.findViewById(R.id.btn_info_sure);
		if(flag){
			btnSure.setBackgroundResource(R.drawable.btn_submit);
		}else{
			btnSure.setBackgroundResource(R.drawable.built_ok);
		}
		etName.setText(name);
		etPhone.setText(phone);
		etAddress.setText(address);
		btnSure.setOnClickListener(this);

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(contentView);
		mDialog.show();
	}

}
