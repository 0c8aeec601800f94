/*
 * Shows a member's energy. It loads the current and maximum energy plus two ranking lists for the
 * followed id, draws the header and progress bar, and swaps two list fragments inside fl_exp when
 * a tab is tapped. A first load fills the header and shows the first list, while a refresh load
 * with type 1 or 2 only pushes new rows into the matching fragment if that fragment exists. The
 * exchange button opens a dialog, posts the chosen amount, lowers the stored coin balance and
 * reloads the data.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.EnergyResult;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.NumberUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

public class BroaderEnergyDetailActivity extends BroaderDetailBaseActivity    {

    private MembersSEnergyFragment membersSEnergyFragment;
    private MembersTEnergyFragment membersTEnergyFragment;
    /**
     * Neither field is assigned in this class, so getData always sends page 0 and type 0.
     */
    private int page,type;
    /**
     * Holds the last parsed response, which goFragment reads when it first builds a fragment.
     */
    private TBaseBean<EnergyResult> mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       tv_right.setText("记录");
        // Exchange is offered only when the signed-in user's id matches the viewed id taken from
        // the intent.
        if(TextUtils.equals(mInfo.getUniqueId(),unique_id)){
            tv_energy_exchange.setVisibility(View.VISIBLE);
        }
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setText("能量");
        tv_fansexp.setVisibility(View.GONE);
        rl_fansexp.setVisibility(View.GONE);
        tv_energy.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        findBroaderWidget();
    }

    @Override
    public void setListener() {
        setBroaderListener();
    }

    @Override
    public void getData() {
        getEnergyData(page,false,type);
    }

    public void getEnergyData(final int page, final boolean isRefresh, final int type){
        final HashMap params = ApiClient.getNewParamsMap();
        params.put("follow_unique_id",unique_id);
        params.put("page",page);
        RequestParams rsaParams = ApiClient.getNativeRsaParams(this,params);

        ApiClient.getClientInstance().post("http://app.example/energy/get_power_toplist/", rsaParams, new BaseHttpResponseHandler(this,"http://app.example/energy/get_power_toplist/", rsaParams) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // isRefresh and type pass through unchanged and decide how the response is
                // applied.
                parseEnergyResult(responseString,isRefresh,type);
            }
        });
    }

    private void parseEnergyResult(String responseString, boolean isRefresh, int type) {
        mResult = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<EnergyResult>>() {
        });
        // A body that does not parse, or has a result other than 1, is dropped silently and the
        // screen stays as it was.
        if(mResult != null && mResult.result == 1){
            if(!isRefresh){
                tv_nowexp.setText(mResult.data.power);
                tv_maxexp.setText("/"+mResult.data.power_max);
                try {
                    // Computes the percentage of the maximum, clamped to 0..100 below. Power "30"
                    // over "120" gives 25.0, which goes through NumberUtils.roundingNum. A maximum
                    // of "0" gives Infinity, which falls into the 100 branch.
                    double rate1 = Double.parseDouble(mResult.data.power) / Double.parseDouble(mResult.data.power_max) * 100;
                    if(rate1 <= 0){
                        current_pro.setProgress(0);
                    }else if(rate1 > 100){
                        current_pro.setProgress(100);
                    }else
                        current_pro.setProgress(NumberUtils.roundingNum(rate1));
                } catch (NumberFormatException e) {

                }
                // A non-numeric value skips the progress update, but the first list is still
                // shown. Every first load switches back to that list, whatever tab is highlighted.
                goFragment(0);
            }else{
                // On refresh, type 1 feeds the seven list to the first fragment and type 2 feeds
                // the total list to the second. Other types, and fragments not yet built, are
                // ignored.
                if(type == 1){
                    if(membersSEnergyFragment != null){
                        membersSEnergyFragment.resetData(mResult.data.seven);
                    }
                }else if(type == 2){
                    if(membersTEnergyFragment != null){
                        membersTEnergyFragment.resetData(mResult.data.total);
                    }
                }
            }

        }
    }

    /**
     * Shows list 0 or 1 in fl_exp and hides the other, creating each fragment lazily on first use;
     * any other index does nothing.
     */
    private void goFragment(int i) {

        switch (i) {
            case 0:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (membersSEnergyFragment == null) {
                    membersSEnergyFragment = new MembersSEnergyFragment();
                    Bundle bundle = new Bundle();
                    // The data is copied into the arguments only when the fragment is built, so
                    // later responses reach it only through resetData.
                    if (mResult != null && mResult.data != null) {
                        bundle.putSerializable("expbean", mResult.data);
                    }
                    membersSEnergyFragment.setArguments(bundle);
                    transaction.add(R.id.fl_exp, membersSEnergyFragment);
                } else {
                    // This check avoids adding the same fragment twice, which the fragment manager
                    // rejects with an exception.
                    if (!membersSEnergyFragment.isAdded()) {
                        transaction.add(R.id.fl_exp, membersSEnergyFragment);
                    }
                }
                transaction.show(membersSEnergyFragment);
                if (membersTEnergyFragment != null && membersTEnergyFragment.isAdded()) {
                    transaction.hide(membersTEnergyFragment);
                }
                // commitAllowingStateLoss avoids an exception when this runs after the activity
                // has saved its state, such as from a late network callback. The cost is that the
                // change may be lost on restore.
                transaction.commitAllowingStateLoss();
                break;
            case 1:

                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                if (membersTEnergyFragment == null) {
                    membersTEnergyFragment = new MembersTEnergyFragment();
                    Bundle bundle = new Bundle();
                    if (mResult != null && mResult.data != null) {
                        bundle.putSerializable("expbean", mResult.data);
                    }
                    membersTEnergyFragment.setArguments(bundle);
                    transaction2.add(R.id.fl_exp, membersTEnergyFragment);
                } else {
                    if (!membersTEnergyFragment.isAdded()) {
                        transaction2.add(R.id.fl_exp, membersTEnergyFragment);
                    }
                }
                transaction2.show(membersTEnergyFragment);
                if (membersSEnergyFragment != null && membersSEnergyFragment.isAdded()) {
                    transaction2.hide(membersSEnergyFragment);
                }
                transaction2.commitAllowingStateLoss();
                break;
        }
    }


    private void exchangeEnergy(final String mCoin) {
        final HashMap params = ApiClient.getNewParamsMap();
        params.put("coin",mCoin);
        RequestParams rsaParams = ApiClient.getNativeRsaParams(this,params);

        ApiClient.getClientInstance().post("http://app.example/energy/exchange_fenbi_power/", rsaParams, new BaseHttpResponseHandler(this,"http://app.example/energy/exchange_fenbi_power/", rsaParams) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if(baseBean != null){
                    if(baseBean.result == 1){
                        try {
                            // coin is the balance captured when the dialog opened, so "50" minus
                            // "20" stores "30" as the new bill. Non-integer text leaves the stored
                            // bill unchanged.
                            int curCoin = Integer.valueOf(coin) - Integer.valueOf(mCoin);
                            mInfo.setBill(curCoin+"");
                        } catch (NumberFormatException e) {

                        }
                        // Reloads as a first load so the header, progress bar and first list
                        // reflect the new energy.
                        getEnergyData(page,false,type);
                    }
                    // The server message is shown whether or not the exchange succeeded, as long
                    // as the body parsed.
                    showToast(baseBean.errmsg);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_members_manage:
                selectTab(0);
                goFragment(0);
                break;
            case R.id.tv_members_auditing:
                selectTab(1);
                goFragment(1);
                break;
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_energy_exchange:
                 // Snapshots the balance into the field, so exchangeEnergy subtracts from the same
                 // figure the dialog displayed.
                 coin = mInfo.getBill();
                String[] strs = {"能量兑换", "我剩余的粉币: ", coin, "兑换所需数量: ", "1", "1粉币可兑换1能量"};
                DialogUtil.getInstance().showFansJihadDialog(this, false,true,false,R.drawable.ic_dialog_confirm, new IOnClickOkWithParamsListener() {
                    @Override
                    public void onClickOk(Object tag) {
                        // The dialog hands back the chosen amount as its tag, and its string form
                        // is sent as the coin parameter.
                        exchangeEnergy(tag.toString());
                    }
                },strs);
                break;
            case R.id.iv_rule://规则
                Intent intent2 = new Intent();
                intent2.putExtra("URL", "http://app.example/energy/power_desc/");
                intent2.putExtra("TITLE", "规则");
                intent2.putExtra("rule", "rule_energy");
                intent2.setClass(this, WebViewActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_cancelr://能量记录
                // The record screen opens only when an id came with the intent.
                if(!TextUtils.isEmpty(unique_id)){
                    Intent intent = new Intent(this, EnergyRecordActivity.class);
                    intent.putExtra("unique_id",unique_id);
                    startActivity(intent);
                }
                break;
        }
    }

}
