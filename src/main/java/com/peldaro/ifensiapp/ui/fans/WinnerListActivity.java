/*
 * Shows the winners of one fan event and, for qualifying viewers, lets them send the awards.
 * getData reads groupid, activityid, memberid and roleid from the launching Intent, decides
 * whether the send icon is visible, then fetches the winner list. The parsed rows replace
 * winnerlist and are pushed into the adapter built in initView. Tapping the icon opens a confirm
 * dialog, and confirming posts the same groupid and activityid to the award endpoint, closing the
 * screen on success. Both requests use the ids stored by getData, so that method must run before
 * either request is sent.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.WinnerListAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.WinnerResult;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 用   途：奖励列表
 * 项目名：ifensiapp
 * 包   名：com.peldaro.ifensiapp.ui.fans
 */
public class WinnerListActivity extends IFBaseActivity {

    private ListView lv_winnerlist;
    /**
     * Starts empty in initView and is replaced by the server's list in parseList; the send icon
     * checks it, so no dialog opens before any winners have loaded.
     */
    private List<WinnerResult.Winner> winnerlist;
    private WinnerListAdapter adapter;
    private String activityid;
    private ImageView iv_winner_send;
    /**
     * Holds the most recent confirm dialog; the sure and cancel branches of onClick dismiss it, so
     * they rely on showDialog having set it.
     */
    private Dialog mDialog;
    private String groupid;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            finish();
        }else if(v.getId() == R.id.iv_winner_send){
            // A null or empty list means no winners were loaded, so the tap is ignored.
            if (winnerlist != null && !winnerlist.isEmpty()){
                showDialog();
            }
        }
        else if(v.getId() == R.id.btn_sure){
            // Closes the confirm dialog before sendWinMsg shows its own loading dialog.
            mDialog.dismiss();
            sendWinMsg();
        }else if(v.getId() == R.id.btn_cancel){
            mDialog.dismiss();
        }
    }

    /**
     * Builds a new dialog from the award layout on every call, routes both buttons back to this
     * activity's onClick and stores the dialog in mDialog; touching outside it cancels without
     * sending.
     */
    public void showDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fans_give_award, null);
        Button btnSubmit = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        mDialog = new Dialog(this, R.style.ManageDialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(view);
        mDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_event_winner);
    }

    private void parseList(String result){
        WinnerResult mResult = GsonUtils.jsonToBean(result, WinnerResult.class);
        if (mResult != null) {
            // Only result 1 counts as success and any other value toasts the server's errmsg; a
            // body that does not parse leaves the list unchanged and shows nothing.
            if (mResult.result == 1) {
                // A missing list keeps the winners already shown rather than clearing them.
                if (mResult.data.list != null) {
                    winnerlist = mResult.data.list;
                    adapter.resetData(winnerlist);
                }
            } else {
                showToast(mResult.errmsg);
            }
        }
    }

    @Override
    public void initView() {
        lv_winnerlist = (ListView) findViewById(R.id.lv_winnerlist);
        iv_winner_send = (ImageView) findViewById(R.id.iv_winner_send);
        winnerlist = new ArrayList<>();
        adapter = new WinnerListAdapter(this,winnerlist);
        lv_winnerlist.setAdapter(adapter);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.fans_winner);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_winner_send.setOnClickListener(this);
    }

    private void sendWinMsg(){
        // The loading dialog is dismissed in both onSuccess and onFailure, so each completed
        // request closes it.
        showLoadingDialog(R.string.fans_award_ing);
        final String url = "http://mob.sample-app.example/activity-api_3_2_4-send_award";
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("activityid",activityid);
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                // A body that fails the isLegal check only closes the loading dialog, with no
                // toast, and the screen stays open.
                if (GsonUtils.isLegal(responseString)) {
                    BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (mResult != null) {
                        if (mResult.result == 1) {
                            showToast(R.string.fans_award_success);
                            finish();
                        } else {
                            showToast(mResult.errmsg);
                        }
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
        String memberid = getIntent().getStringExtra("memberid");
        activityid = getIntent().getStringExtra("activityid");
        groupid = getIntent().getStringExtra("groupid");

        //如果是管理员显示投递按钮
        if (TextUtils.isEmpty(memberid) || !memberid.equals("1")){//不是明星进入
            int roleid = getIntent().getIntExtra("roleid",0);
            if (roleid == 3 || roleid == 2){
                iv_winner_send.setVisibility(View.VISIBLE);
            }
        }
        getWinnerList();
    }

    private void getWinnerList() {
        final String url = "http://mob.sample-app.example/activity-api_3_2_4-get_activity_award";
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("activityid",activityid);
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Only bodies that pass the isLegal check are parsed; a failed request gets no
                // handling here beyond the base handler.
                if (GsonUtils.isLegal(responseString)){
                    parseList(responseString);
                }
            }
        });

    }
}
