/*
 * Shows a member's experience level. It requests the current and maximum experience and two
 * ranking lists for the followed id, fills the level, counters and progress bar, and swaps two
 * list fragments inside fl_exp on tab taps. It follows the same first-load and refresh split as
 * the energy screen, but builds its query with ApiClient.getLatestTreeMap and getLatestEncryption
 * and sends a GET instead of a POST. Only the title is changed in onCreate, so every other header
 * widget keeps its layout state.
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
import com.peldaro.ifensiapp.bean.ExpResult;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.NumberUtils;

import java.util.TreeMap;

import org.apache.http.Header;

public class BroaderExpDetailActivity extends BroaderDetailBaseActivity    {

    private MembersSExpFragment membersSExpFragment;
    private MembersTExpFragment membersTExpFragment;
    /**
     * Neither field is assigned here, so getData always requests page 0 with type 0.
     */
    private int page,type;
    private TBaseBean<ExpResult> mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("经验");
       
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
        getExpData(page,false,type);
    }

    public void getExpData(final int page, final boolean isRefresh, final int type){
        // A TreeMap keeps its keys sorted, so getLatestEncryption sees them in key order on every
        // call.
        final TreeMap treeMap = ApiClient.getLatestTreeMap();
        treeMap.put("follow_unique_id",unique_id);
        treeMap.put("page",page);
        final String latestEncryption = ApiClient.getLatestEncryption(treeMap);

        // The encrypted string is appended as the query, and the handler receives the base URL and
        // that string separately.
        ApiClient.getClientInstance().get("http://app.example/Fteam_member/exp_rank/?" + latestEncryption, new BaseHttpResponseHandler(this,"http://app.example/Fteam_member/exp_rank/?",latestEncryption) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseExpResult(responseString,isRefresh,type);
            }
        });
    }

    public void parseExpResult(String responseString,boolean isRefresh,int type){
        mResult = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<ExpResult>>() {
        });
        // An unparsed body, or a result other than 1, leaves the screen unchanged.
        if(mResult != null && mResult.result == 1){
            if(!isRefresh){
                tv_fans_level.setText("Lv"+mResult.data.leve);
                tv_nowexp.setText(mResult.data.experience);
                tv_maxexp.setText("/"+mResult.data.experience_max);
                try {
                    // Uses the same clamping as the energy screen. Experience "45" of "60" gives
                    // 75.0, while a maximum of "0" yields Infinity and a full bar; non-numeric
                    // text skips the update.
                    double rate1 = Double.parseDouble(mResult.data.experience) / Double.parseDouble(mResult.data.experience_max) * 100;
                    if(rate1 <= 0){
                        current_pro.setProgress(0);
                    }else if(rate1 > 100){
                        current_pro.setProgress(100);
                    }else
                        current_pro.setProgress(NumberUtils.roundingNum(rate1));
                } catch (NumberFormatException e) {

                }
                // Every first load re-shows the first list, even if the second tab was
                // highlighted.
                goFragment(0);
            }else{
                // Refresh results go straight to an existing fragment: type 1 sends the seven list
                // and type 2 the total list. Anything else is ignored.
                if(type == 1){
                    if(membersSExpFragment != null){
                        membersSExpFragment.resetData(mResult.data.seven);
                    }
                }else if(type == 2){
                    if(membersTExpFragment != null){
                        membersTExpFragment.resetData(mResult.data.total);
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_members_manage:
                // Highlights the tab first, then swaps the list in fl_exp.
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
            case R.id.iv_rule://规则
                // Opens the experience rule page in WebViewActivity, passing its address, title
                // and a rule key as extras.
                Intent intent2 = new Intent();
                intent2.putExtra("URL", "http://app.example/Fteam_member/exp_rule/");
                intent2.putExtra("TITLE", "规则");
                intent2.putExtra("rule", "rule_exp");
                intent2.setClass(this, WebViewActivity.class);
                startActivity(intent2);
                break;
            // The right-hand header button opens the same energy record screen, passing the viewed
            // id when one exists.
            case R.id.tv_cancelr://能量记录
                if(!TextUtils.isEmpty(unique_id)){
                    Intent intent = new Intent(this, EnergyRecordActivity.class);
                    intent.putExtra("unique_id",unique_id);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Lazily builds and shows the chosen list while hiding the other. The data bundle is attached
     * only at creation, and the add is skipped when the fragment is already in the manager.
     */
    private void goFragment(int i) {

        switch (i) {
            case 0:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (membersSExpFragment == null) {
                    membersSExpFragment = new MembersSExpFragment();
                    Bundle bundle = new Bundle();
                    if(mResult != null && mResult.data != null){
                        bundle.putSerializable("expbean",mResult.data);
                    }
                    membersSExpFragment.setArguments(bundle);
                    transaction.add(R.id.fl_exp, membersSExpFragment);
                } else {
                    if (!membersSExpFragment.isAdded()) {
                        transaction.add(R.id.fl_exp, membersSExpFragment);
                    }
                }
                transaction.show(membersSExpFragment);
                if (membersTExpFragment != null && membersTExpFragment.isAdded()) {
                    transaction.hide(membersTExpFragment);
                }
                // Allowing state loss lets a commit triggered from a network callback after
                // onSaveInstanceState go through instead of throwing.
                transaction.commitAllowingStateLoss();
                break;
            case 1:

                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                if (membersTExpFragment == null) {
                    membersTExpFragment = new MembersTExpFragment();
                    Bundle bundle = new Bundle();
                    if(mResult != null && mResult.data != null){
                        bundle.putSerializable("expbean",mResult.data);
                    }
                    membersTExpFragment.setArguments(bundle);
                    transaction2.add(R.id.fl_exp, membersTExpFragment);
                } else {
                    if (!membersTExpFragment.isAdded()) {
                        transaction2.add(R.id.fl_exp, membersTExpFragment);
                    }
                }
                transaction2.show(membersTExpFragment);
                if (membersSExpFragment != null && membersSExpFragment.isAdded()) {
                    transaction2.hide(membersSExpFragment);
                }
                transaction2.commitAllowingStateLoss();
                break;
        }
    }

}
