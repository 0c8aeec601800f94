/*
 * Shows and edits two membership settings: whether joining needs review, and the member level. It
 * also opens the live list screen. getData fetches the current values, and parseResult shows them,
 * keeps the review flag in state and the level in curLevel, and builds the level choices. Every
 * change goes through modifyUserInfo, which always sends both values, so state and curLevel supply
 * the half that did not change. The review label is updated at once on a dialog pick and again
 * when the server accepts the change.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.ManageResult;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.WheelUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class ManagerActivity extends IFBaseActivity {

    LinearLayout ll_manager;
    RelativeLayout rl_livemanage;
    RelativeLayout rl_members_lvl;
    RelativeLayout rl_check;
    TextView tv_lvl;
    TextView tv_ischeck;
    String curLevel;
    String need_apply;
    ArrayList<String> lvlList;
    ManageResult mResult;
    /**
     * Labels indexed by the need_apply values 0 and 1. The third entry is only passed to the
     * dialog along with the others.
     */
    String[] strs = {"不需要审核", "需要审核", "取消"};
    /**
     * Current need_apply value, 0 or 1, reused when only the level changes.
     */
    int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
    }

    @Override
    public void initView() {
        ll_manager= (LinearLayout) findViewById(R.id.ll_manager);
        rl_check= (RelativeLayout) findViewById(R.id.rl_check);
        rl_members_lvl= (RelativeLayout) findViewById(R.id.rl_members_lvl);
        tv_lvl= (TextView) findViewById(R.id.tv_lvl);
        tv_ischeck= (TextView) findViewById(R.id.tv_ischeck);
        rl_livemanage= (RelativeLayout) findViewById(R.id.rl_livemanage);
        ((TextView) findViewById(R.id.tv_title)).setText("管理");
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        rl_check.setOnClickListener(this);
        rl_members_lvl.setOnClickListener(this);
        rl_livemanage.setOnClickListener(this);
    }

    @Override
    public void getData() {
        HashMap<String, Object> map = ApiClient.getNewParamsMap();
        map.put("unique_id", mInfo.getUniqueId());
        // getNativeRsaParams turns the map into RequestParams, the same way modifyUserInfo builds
        // its post.
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("http://team.api.example/Fteam_member/manage_get/", params, new BaseHttpResponseHandler
                (this, "http://team.api.example/Fteam_member/manage_get/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseResult(responseString);
            }
        });
    }

    private void parseResult(String responseString) {
        // Kept in a field because the review dialog's handlers only send a change once this is
        // non-null, that is, after a reply that parsed.
        mResult= GsonUtils.jsonToBean(responseString, ManageResult.class);
        if (mResult!=null){
            if (mResult.result==1){
                ManageResult.Manage data = mResult.data;
                if (data!=null) {
                    // An empty level leaves curLevel and its label as they were.
                    if (!TextUtils.isEmpty(data.member_level)) {
                        curLevel = data.member_level;
                        tv_lvl.setText(curLevel);
                    }
                    // Values other than 0 and 1 leave both the label and state unchanged.
                    int need_apply =data.getNeedApply();
                    switch (need_apply) {
                        case 0:
                            tv_ischeck.setText(strs[0]);
                            state = 0;
                            break;
                        case 1:
                            tv_ischeck.setText(strs[1]);
                            state = 1;
                            break;
                    }
                    // The level choices are the strings "1" to maxLevel, so 3 gives "1", "2", "3",
                    // and a maxLevel below 1 gives an empty list. lvlList is only assigned here,
                    // after a result of 1 that has data.
                    lvlList = new ArrayList<>();
                    int maxLevel = data.getMaxLevel();
                    for (int i = 1; i <= maxLevel; i++) {
                        lvlList.add(i + "");
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_check:
                DialogUtil.getInstance().showManagerDialog(this, new IFOnClickListener() {
                    @Override
                    public void onClickTop() {
                        // The label changes before the request is sent, and it stays changed if
                        // the request fails.
                        tv_ischeck.setText(strs[0]);
                        if (mResult!=null){
                            modifyUserInfo(0, curLevel);
                            // Records the choice so that a later level change sends it along.
                            ManagerActivity.this.state = 0;
                        }
                    }

                    @Override
                    public void onClickBottom() {
                        tv_ischeck.setText(strs[1]);
                        if (mResult!=null){
                            modifyUserInfo(1, curLevel);
                            ManagerActivity.this.state = 1;
                        }
                    }
                },strs);
                break;
            case R.id.rl_members_lvl:
                WheelUtils.alertBottomWheelOption(this, lvlList, new WheelUtils.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        // substring(0) returns the same text, so curLevel becomes the chosen
                        // entry. The pick is sent together with the current review state.
                        curLevel = lvlList.get(postion).substring(0);
                        modifyUserInfo(state, curLevel);
                    }
                });
                break;
            case R.id.rl_livemanage:
                openActivity(LiveManageActivity.class, null);
                break;
        }

    }

    /**
     * The parameters are final so the response handler can read them. Because they shadow the
     * fields, the labels show what was sent rather than whatever the fields hold when the reply
     * arrives.
     */
    private void modifyUserInfo(final int state, final String level) {
        HashMap<String, Object> map = ApiClient.getNewParamsMap();
        map.put("unique_id", mInfo.getUniqueId());
        map.put("need_apply", state);
        map.put("member_level", level);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("http://team.api.example/Fteam_member/follow_set/", params, new BaseHttpResponseHandler(this, "http://team.api.example/Fteam_member/follow_set/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean base = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // Labels are only rewritten on a result of 1. A failure leaves the level label,
                // and any review label the dialog already set, as they are, with no message.
                if (base != null && base.result == 1) {
                    tv_lvl.setText(level);
                    if (state == 0) {
                        tv_ischeck.setText(strs[0]);
                    } else if (state == 1) {
                        tv_ischeck.setText(strs[1]);
                    }
                }
            }
        });
    }


    /**
     * Two-choice callback handed to the review dialog. In onClick, onClickTop applies the first
     * label and onClickBottom the second.
     */
    public interface IFOnClickListener {
        void onClickTop();

        void onClickBottom();
    }
}
