/*
 * Runs the withdrawal screen: it loads the member's fee rate and payout account, shows the fee and
 * the net amount live as the user types, checks the amount and posts a withdrawal request. The
 * host activity supplies a shared back button and the fl_red_gift container, where this fragment
 * swaps places with the red-gift, record and account add/modify fragments through show/hide
 * transactions. The fields result, rate, memberId, mAlipayId and the text of tv_cash_add carry
 * state from the network callbacks to the click handler. getData and setListener use views found
 * in initView, so initView must run first.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.CashApplyResult;
import com.peldaro.ifensiapp.bean.CashInfoResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.InitOnClickListener;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.CashSuccessActivity;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.setting.LiveRedGiftFragment;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 提现
 */
public class CashFragment extends IFBaseFragment implements InitOnClickListener,CashAddModifyFragment.OnAccountModifiedListener {
    /**
     * Position code passed to listener.initOnClick when the back button leaves this screen.
     */
    public static final int CASH = 4;
    CashAddModifyFragment cashAddModifyFragment;
    CashRecordFragment cashRecordfragment;
    ImageView iv_red_gift_cash,iv_cash_record;
    private RelativeLayout rl_top;
    XRecyclerView rv_cash_record;

    TextView tv_live_red_gift,tv_payfor_id,tv_cash_add,tv_often,tv_rate_introduce,tv_rate_account,tv_cancelr;
    EditText et_cash_num;
    /**
     * cashNum is the trimmed amount read when the withdraw button is pressed, and it is what
     * cash() sends; wd_account is the payout account cached in InfoConfig.
     */
    String memberId = "",cashNum = "",rateStr = "",accountStr = "",wd_account;
    Context mContext;
    CashRecordFragment.TitleChangedListener titleChangedListener;
    LiveRedGiftFragment liveRedGiftFragment;
    OnFragmentCreateListener onFragmentCreateListener;
    InitOnClickListener listener;
    OnCashApplyFinishedListener onCashApplyFinishedListener;
    LinearLayout cash_rate_ll;
    /**
     * Last member response from getUserData; it stays null until a response is parsed, and the
     * record button checks for that.
     */
    CashInfoResult result;
    /**
     * rate comes from the member response and stays 0 until it arrives, so the preview shows no
     * fee before then; userTotal is the withdrawable balance taken from the arguments.
     */
    double account,rate,userTotal;
    Bundle bundle ;


    public CashFragment(){}


    /**
     * Keeps the collaborators used for navigation and callbacks, then reports itself to
     * onFragmentCreateListener with type 1 straight away.
     */
    public CashFragment(Context context,CashRecordFragment.TitleChangedListener titleChangedListener, LiveRedGiftFragment liveRedGiftFragment,InitOnClickListener listener, OnCashApplyFinishedListener onCashApplyFinishedListener, OnFragmentCreateListener onFragmentCreateListener) {
        this.mContext = context;
        this.titleChangedListener = titleChangedListener;
        this.liveRedGiftFragment = liveRedGiftFragment;
        this.listener = listener;
        this.onCashApplyFinishedListener = onCashApplyFinishedListener;
        this.onFragmentCreateListener = onFragmentCreateListener;
        onFragmentCreateListener.onCreateView(this, 1);
    }

    @Override
    public void initView() {
        iv_red_gift_cash = (ImageView) view.findViewById(R.id.iv_red_gift_cash);
        tv_live_red_gift = (TextView) view.findViewById(R.id.tv_live_red_gift);
        tv_payfor_id = (TextView) view.findViewById(R.id.tv_payfor_id);
        tv_cash_add = (TextView) view.findViewById(R.id.tv_cash_add);
        iv_cash_record = (ImageView) view.findViewById(R.id.iv_cash_record);
        et_cash_num = (EditText) view.findViewById(R.id.et_cash_num);
        tv_often = (TextView) view.findViewById(R.id.tv_often);
        tv_rate_introduce = (TextView) view.findViewById(R.id.tv_rate_introduce);
        tv_rate_account = (TextView) view.findViewById(R.id.tv_rate_account);
        cash_rate_ll = (LinearLayout) view.findViewById(R.id.cash_rate_ll);
        // The fee and net row stays hidden until the amount field has text.
        cash_rate_ll.setVisibility(View.INVISIBLE);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);

        et_cash_num.setHintTextColor(Color.parseColor("#999999"));


        setImageRes();
    }

    private void setImageRes() {
        iv_cash_record.setBackgroundResource(R.drawable.cash_record_img);
        rl_top.setBackgroundColor(mContext.getResources().getColor(R.color.app_color));
    }

    @Override
    public void setListener() {
        iv_red_gift_cash.setOnClickListener(this);
        tv_cash_add.setOnClickListener(this);
        iv_cash_record.setOnClickListener(this);
        tv_often.setOnClickListener(this);
        // Cleans the typed amount in place, then refreshes the fee preview from the cleaned field.
        et_cash_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                /*
                1.控制输入限制为两位小数
                 */
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot, e.g. "12.345": 6 - 1 - 2 = 3 > 2, so the
                    // text is cut to subSequence(0, 2 + 2 + 1) = "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > PONTINT_LENGTH) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + PONTINT_LENGTH +1);
                        // setText runs this callback again with the shortened text, so the later
                        // checks also see the corrected value.
                        et_cash_num.setText(s);
                        et_cash_num.setSelection(s.length());
                    }
                }
            /*
               2.控制输入的第一个字符为.时自动在前面补0
                */
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_cash_num.setText(s);
                    et_cash_num.setSelection(2);
                }
            /*
                3 .控制输入的整数部分第一位数字为 0 的时候，不能再输入数字。
                 */

                if (s.toString().startsWith("0")&&
                        s.toString().trim().length() > 1) {
                    // A leading zero followed by a digit, e.g. "05", is cut back to "0"; the
                    // return skips calculate because the nested setText call has already
                    // recomputed the preview.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_cash_num.setText(s.subSequence(0, 1));
                        et_cash_num.setSelection(1);
                        return;
                    }
                }


                if (et_cash_num.length() != 0) {
                    cash_rate_ll.setVisibility(View.VISIBLE);
                } else {
                    cash_rate_ll.setVisibility(View.INVISIBLE);
                }
                // Reads the field rather than s, so the preview uses what the field holds after
                // any correction above.
                String cashStr = et_cash_num.getText().toString().trim();
                calculate(cashStr);



            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
        tv_cancelr = (TextView)getActivity().findViewById(R.id.tv_cancelr);
    }

    /**
     * The fee is rate times the amount, passed through CommonUtil.getCeil with 2 decimals; the net
     * shown is the amount minus that fee, also passed through getCeil.
     */
    private void calculate(String cashStr) {
        try {
            double cashN = Double.valueOf(cashStr);
            double cashPayNum = CommonUtil.getCeil(rate * cashN, 2);//手续费
            rateStr = cashPayNum + " 元";
            accountStr = CommonUtil.getCeil(cashN - cashPayNum, 2) + " 元";//到账


            tv_rate_introduce.setText(rateStr);
            tv_rate_account.setText(accountStr);

        } catch (NumberFormatException e){
        }
    }



    /**
     * 用来得到网络数据
     */
    @Override
    public void getData() {
        et_cash_num.setHint("单次提现最多不大于1000元");

        titleChangedListener.setTitleChanged("提现");
        // Shows the cached account at once, before the member request returns.
        wd_account = InfoConfig.getData(mContext, "wd_account", "");
         /*wd_account 同alipayid*/
        if(!TextUtils.isEmpty(wd_account)){
            tv_payfor_id.setText(wd_account);//提现到支付宝的账号
        }

        try {
            Logger.i(getArguments().getString("usertotal"));
            // If "usertotal" does not parse, userTotal keeps its value, which is 0 on first use,
            // and the label shows "0.0".
            userTotal = Double.valueOf(getArguments().getString("usertotal"));
        }catch (NumberFormatException e){}

        tv_live_red_gift.setText(userTotal + "");


        getUserData();

    }



    /**
     * Fetches the member record to learn the fee rate and the payout account, and sets tv_cash_add
     * to add mode or modify mode depending on whether an account exists.
     */
    private void getUserData() {


        //获取最新数据
        UserInfo info = new UserInfo(mContext);
        memberId = info.getId();

        HashMap map = ApiClient.getNewParamsMap();
        map.put("user_id", memberId);
        Logger.i("memberid == " + memberId);
        final RequestParams params = ApiClient.getRsaParams(mContext, map);
        ApiClient.getClientInstance().post("http://api.headlines.example/member/getbyid", params, new BaseHttpResponseHandler(mContext, "http://api.headlines.example/member/getbyid", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.i(responseString);
                result = GsonUtils.jsonToBean(responseString, CashInfoResult.class);
                // err "0" marks success; any other value shows the server message and hides the
                // add/modify button.
                if (result.err.equals("0")) {
                    CashFragment.this.rate = result.data.wd_fee_rate;
                 /* wd_account 同alipayid */
                    if (!TextUtils.isEmpty(result.data.wd_account )){

                        // Refreshes the cache so that the next getData shows this account before
                        // the network returns.
                        InfoConfig.setData(mContext, "wd_account", result.data.wd_account);
                        if (!TextUtils.isEmpty(wd_account)||!wd_account.equals(result.data.wd_account)){
                            tv_payfor_id.setText(result.data.wd_account);//提现到支付宝的账号
                            mAlipayId = result.data.wd_account;
                            mAlipayname = result.data.wd_name;
                        }

                        // This label doubles as state: the withdraw button and the tv_cash_add
                        // handler both test it for the character "添" to tell add mode from modify
                        // mode.
                        tv_cash_add.setText("修改>>");
                        tv_cash_add.setVisibility(View.VISIBLE);
                    }else {
                        tv_cash_add.setText("添加账户>>");
                        tv_cash_add.setVisibility(View.VISIBLE);
                    }
                }else {
                    DialogUtil.getInstance().makeToast(mContext,result.msg);
                    tv_cash_add.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                Logger.w("onFailure  statusCode = "+statusCode);
            }
        });
    }


    /**
     * 自己指定相应 fragment 对应的布局
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_cash;
    }

    public static final int MAX_VALUE = 10000;
    /**
     * Maximum digits allowed after the decimal point by the amount watcher.
     */
    public static final int PONTINT_LENGTH = 2;
    InputFilter filter;

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()){
            // Leaves withdrawal for the red-gift screen: notifies the listener with CASH, resets
            // the title and removes this fragment in the same transaction that shows
            // liveRedGiftFragment.
            case R.id.iv_back:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                listener.initOnClick(CASH);
                titleChangedListener.setTitleChanged("直播红包");
                ft.remove(this);
                ft.show(liveRedGiftFragment).commit();
                break;
            case R.id.tv_often://常见问题
                Intent    intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("TITLE","常见问题");
                String url = "http://api.headlines.example/web/art/id/1";
                intent.putExtra("URL", url);
                startActivity(intent);
                break;
            case R.id.iv_cash_record:

                FragmentTransaction ft2 = getFragmentManager().beginTransaction();
                 bundle = new Bundle();
                // The member response has not arrived yet, so there is no payee name to pass; the
                // toast is shown and nothing is committed.
                if(result==null){
                    DialogUtil.getInstance().makeToast(mContext,"无提现记录");
                    break;
                }
                // The record fragment is built once and reused; the payee name is written into its
                // arguments again each time it is attached.
                if (cashRecordfragment == null) {
                    cashRecordfragment = new CashRecordFragment(mContext, this, titleChangedListener, this, onFragmentCreateListener);
                    bundle.putString("payname", result.data.wd_name);
                    cashRecordfragment.setArguments(bundle);

                }
                if (!cashRecordfragment.isAdded()) {
                    ft2.add(R.id.fl_red_gift, cashRecordfragment);
                    bundle.putString("payname", result.data.wd_name);
                    cashRecordfragment.setArguments(bundle);
                }
                ft2.show(cashRecordfragment);
                ft2.hide(this)
                    .commit();
                break;
            case R.id.tv_cash_add:
                FragmentTransaction ft3 = getFragmentManager().beginTransaction();
                if (cashAddModifyFragment == null) {
                    cashAddModifyFragment = new CashAddModifyFragment(mContext, titleChangedListener, this, this, this, onFragmentCreateListener);
                }
                if (!cashAddModifyFragment.isAdded()) {
                    ft3.add(R.id.fl_red_gift, cashAddModifyFragment);
                }
                Bundle bundle3 = new Bundle();
                // Type 1 opens the account screen in add mode, type 2 in modify mode, chosen from
                // the current label text.
                if (tv_cash_add.getText().toString().contains("添")) {
                    bundle3.putInt("type", 1);
                }else {
                    bundle3.putInt("type", 2);
                }

                bundle3.putString("memberid", memberId);
                // mAlipayId and mAlipayname come from the member response or from onFinished, and
                // are null if neither has run yet.
                bundle3.putString("alipayid",mAlipayId);
                bundle3.putString("alipayname",mAlipayname);
                cashAddModifyFragment.setArguments(bundle3);
                ft3.show(cashAddModifyFragment);
                ft3.hide(this).commit();
                break;
            case R.id.iv_red_gift_cash:

                 // Checks run in this order: empty, over 1000, under 20, over the balance, then no
                 // bound account; e.g. 1500 stops at the 1000 check, and 15 stops at the 20 check.
                 cashNum = et_cash_num.getText().toString().trim();

                try {
                    if(TextUtils.isEmpty(cashNum)){
                        DialogUtil.getInstance().makeToast(mContext,"请输入提现金额");
                        return;
                    }
                    if (Double.valueOf(cashNum) > 1000 ) {
                        DialogUtil.getInstance().makeToast(mContext,"单次提现最多1000元");
                        return;
                    }

                    if (Double.valueOf(cashNum) < 20 ) {
                        DialogUtil.getInstance().makeToast(mContext,"单次提现最少20元");
                        return;
                    }

                    if (Double.valueOf(cashNum) > userTotal  ) {
                        DialogUtil.getInstance().makeToast(mContext,"可提现金额不足");
                        return;
                    }

                    if (tv_cash_add.getText().toString().contains("添")) {
                        DialogUtil.getInstance().makeToast(mContext,"请先绑定账户");
                        return;
                    }
                } catch (NumberFormatException e){
                }
              cash();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the withdrawal request with memberId and the string in cashNum as the amount.
     */
    private void cash() {


        HashMap newParamsMap = ApiClient.getNewParamsMap();
        newParamsMap.put("user_id",memberId);
        newParamsMap.put("apply_type",1);
        newParamsMap.put("apply_money",cashNum);
        final RequestParams params = ApiClient.getRsaParams(mContext, newParamsMap);
        ApiClient.getClientInstance().post("http://api.headlines.example/withdraw/apply", params, new BaseHttpResponseHandler(mContext, "http://api.headlines.example/withdraw/apply", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.i(responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    CashApplyResult cashApplyResult = GsonUtils.jsonToBean(responseString, CashApplyResult.class);
                    if (cashApplyResult.err.equals("0")) {

                        try {

                            String balance = cashApplyResult.data.balance;

                            // On success the balance label is updated from the returned balance,
                            // or set to "0.00" with a toast when the balance is empty.
                            if (!TextUtils.isEmpty(balance)) {

                                String s = CommonUtil.DeciFormat(balance);

                                tv_live_red_gift.setText(s);

                            } else {
                                DialogUtil.getInstance().makeToast(mContext,"返回数据异常");
                                tv_live_red_gift.setText("0.00");
                            }

                            // The listener receives the raw balance string, which may be empty.
                            onCashApplyFinishedListener.onFinished(balance);
                        } catch (NumberFormatException e){
                        }


                        // The success screen opens for any err "0" reply; its result brings
                        // control back to onActivityResult with request code 0.
                        Intent intent2 = new Intent(mContext, CashSuccessActivity.class);
                        startActivityForResult(intent2, 0);


                    }else {
                        DialogUtil.getInstance().makeToast(mContext,cashApplyResult.msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                Logger.w("onFailure  statusCode = "+statusCode);
            }
        });






    }


    String mAlipayId,mAlipayname;


    /**
     * Lets the host learn of each fragment as it is created, along with a type code (this fragment
     * reports 1).
     */
    public interface OnFragmentCreateListener {
        void onCreateView(Fragment fragment, int type);
    }

    /**
     * Reports the new balance string after a withdrawal request succeeds.
     */
    public interface OnCashApplyFinishedListener{
        void onFinished(String data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        releaseRes();
    }

    private void releaseRes() {
        // Lets the activity free the background that setImageRes placed on iv_cash_record.
        LiveRedGiftActivity activity = (LiveRedGiftActivity) getActivity();
       if (activity!=null) {
           activity.releaseBackground(iv_cash_record);
       }
    }

    @Override
    public void initOnClick(int position) {
        // Called back by child fragments as they close, so this screen can take back the shared
        // header controls.
        switch (position){
            case 5:
                // Code 5 reattaches the activity's shared back button to this fragment's onClick.
                getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
                break;
            case 6:
                // Code 6 restores this screen's title and header: back button shown, tv_cancelr
                // hidden; tv_cancelr is set in setListener, which must have run first.
                titleChangedListener.setTitleChanged("提现");
                if(getActivity().findViewById(R.id.iv_back).getVisibility() == View.GONE){
                    getActivity().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
                }
                if (tv_cancelr.getVisibility() == View.VISIBLE){
                    tv_cancelr.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinished(String data) {

        // Called when the add/modify screen saves an account; switching the label to modify mode
        // also lets the withdraw button pass its bound-account check.
        mAlipayId = data;

        tv_payfor_id.setText(data);
        tv_cash_add.setText("修改>>");
    }

    /**
     * 提现记录 返回
     */
    public void reInitBack(){
        // Points the activity's shared back button at this fragment again once the record screen
        // returns.
        getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
    }

   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       Logger.i("CashFragment onActivityResult requestCode =="+requestCode);

       FragmentTransaction ft = getFragmentManager().beginTransaction();
       // Returns from the success screen to the red-gift screen, but only while this fragment is
       // visible.
       if (this != null && liveRedGiftFragment != null&&isVisible()) {
           ft.remove(this);
           ft.show(liveRedGiftFragment).commit();
           liveRedGiftFragment.reInitBack();
       }


    }
}
