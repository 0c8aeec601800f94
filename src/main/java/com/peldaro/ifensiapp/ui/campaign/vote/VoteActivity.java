/*
 * Shows a vote activity and lets a logged-in user pick one option and submit it. Each onResume
 * posts the activity id to the vote-info endpoint. fillData then fills in the description and
 * replaces voteItems with the returned options. It also uses the status and whether the user
 * already voted to set the button's look, whether it is clickable, and the isshowresult flag, and
 * then builds a fresh VoteAdapter. Row taps check one option and store its id in selectid while
 * isshowresult is false. The button runs the login and VIP checks, then vote() posts the choice
 * and on success calls getDetail again to redraw the screen.
 */
package com.peldaro.ifensiapp.ui.campaign.vote;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.VoteAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonActDetail;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.VoteItem;
import com.peldaro.ifensiapp.ui.campaign.IFBaseActActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 投票
 */
public class VoteActivity extends IFBaseActActivity {

    private ListView lvVote;

    private Button btnVote;

    private VoteAdapter adapter;


    /**
     * Replaced wholesale by the server list in fillData, so the adapter built there and the
     * row-click handler index the same list.
     */
    private List<VoteItem> voteItems = new ArrayList<>();

    /**
     * Id of the tapped option; it stays null until a tap, and onClick refuses to vote while it is
     * empty.
     */
    private String selectid;

    /**
     * Once true (already voted or ended), taps no longer change the checked option and the adapter
     * is built in result mode; nothing in this class sets it back to false.
     */
    private boolean isshowresult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
    }

    @Override
    public void initView() {
        findCommonWidget();
        tvActTitle.setText(getString(R.string.club_event_vote));

        pageType = 108;
        shareType = 9;

        lvVote = (ListView) findViewById(R.id.lv_vote);
        btnVote = (Button) findViewById(R.id.btn_vote);

        lvVote.setFocusable(false);
    }

    @Override
    public void setListener() {
        lvVote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: the loop clears every other row, so tapping position 2 of 4
                // leaves only index 2 checked and selectid set to that item's id.
                if (!isshowresult) {
                    for (int i = 0; i < voteItems.size(); i++) {
                        VoteItem item = voteItems.get(i);
                        if (i == position) {
                            selectid = item.getId();
                            item.setIschecked(true);
                        } else {
                            item.setIschecked(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The activity itself handles clicks; onClick dispatches by view id after passing the
        // click to the base class.
        btnVote.setOnClickListener(this);
        setCommonListeners();
    }

    @Override
    public void getData() {
        // Only opens the loading dialog; the request is sent from onResume, and getDetail's
        // callbacks close the dialog.
        showLoadingDialog(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume keeps the button and list state current whenever the screen
        // comes back to the front.
        getDetail();
    }

    private void getDetail() {

        HashMap<String, Object> params = ApiClient.getNewParamsMap();
        params.put("id", activityid);

        // The same wrapped RequestParams goes to both the post call and the handler.
        RequestParams requestParams = ApiClient.getNativeRsaParams(this, params);

        ApiClient.getClientInstance().post(this, "http://joker.app.peldaro.com/superactivity/vote_info/", requestParams,
                new BaseHttpResponseHandler(this, "http://joker.app.peldaro.com/superactivity/vote_info/", requestParams) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        // The dialog is closed before parsing; a body that parses to null is
                        // dropped without any message.
                        dismissLoadingDialog();
                        TBaseBean<JsonActDetail> mResult = GsonUtils
                                .jsonToBean(responseString, new TypeToken<TBaseBean<JsonActDetail>>() {
                                });

                        if (mResult != null) {
                            // result 1 means success; any other value shows the server's errmsg.
                            if (mResult.result == 1) {
                                JsonActDetail mDetail = mResult.data;
                                fillData(mDetail);
                            } else {
                                showToast(mResult.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        dismissLoadingDialog();
                    }
                }
        );
    }

    private void fillData(JsonActDetail mDetail) {

        // The activity block stays hidden until the first successful load.
        findViewById(R.id.rl_act).setVisibility(View.VISIBLE);

        fillContent(mDetail);

        String content = mDetail.getDescription();
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        }

        sharetitle = title;
        sharecontent = getString(R.string.share_content);


        // The list is replaced, not merged, so a reload after voting discards the local checked
        // flags before the voted option is marked below.
        voteItems = mDetail.getVote();

        // A status other than 0, 1 or 2 leaves the button unchanged, but the adapter is still
        // rebuilt.
        switch (mDetail.getStatus()) {
            case 0:    //未开始
                btnVote.setBackground(null);
                btnVote.setClickable(false);
                btnVote.setText(getString(R.string.club_event_not_start));
                break;
            case 1:    //进行中
                // Already voted: the option whose id equals the server's vote_id is checked, and
                // the loop stops at the first match.
                if (mDetail.isvote()) {
                    btnVote.setClickable(false);
                    isshowresult = true;

                    btnVote.setBackground(null);
                    btnVote.setText(getString(R.string.club_event_voted));
                    String voteid = mDetail.getVote_id();
                    for (VoteItem item : voteItems) {
                        if (TextUtils.equals(item.getId(), voteid)) {
                            item.setIschecked(true);
                            break;
                        }
                    }
                } else {
                    // Not yet voted: the button shows only its drawable, so its text is cleared.
                    btnVote.setClickable(true);
                    btnVote.setText("");
                    btnVote.setBackgroundResource(R.drawable.btn_vote);
                }
                break;
            case 2:    //已结束
                btnVote.setClickable(false);
                isshowresult = true;

                btnVote.setBackground(null);
                btnVote.setText(getString(R.string.club_event_end));
                break;
        }
        // A new adapter is built on each load because isshowresult is passed in at construction.
        adapter = new VoteAdapter(VoteActivity.this, voteItems, isshowresult);
        lvVote.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_vote:
                // Checks run in order: login first, then the VIP gate (activity isvip 1 with user
                // vip 0 shows a toast), then a choice must exist.
                if (!mInfo.isLogin()) {
                    openActivity(LoginActivity.class, null);
                } else {
                    if (isvip == 1 && mInfo.getVip() == 0) {
                        showToast(getString(R.string.toast_vip_join));
                    } else {
                        if (TextUtils.isEmpty(selectid)) {
                            showToast(getString(R.string.vote_toast_no_choice));
                        } else {
                            vote();
                        }
                    }
                }
                break;
        }
    }

    private void vote() {
        showLoadingDialog(0);
        HashMap<String, Object> params = ApiClient.getNewParamsMap();
        params.put("id", activityid);
        // Sends the activity id together with the chosen option id.
        params.put("vote_id", selectid);

        RequestParams requestParams = ApiClient.getNativeRsaParams(this, params);

        String url = "http://joker.app.peldaro.com/superactivity/participate_vote/";
        ApiClient.getClientInstance().post(url, requestParams, new BaseHttpResponseHandler(this, url, requestParams) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                BaseBean basebean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (basebean != null) {
                    // On success the detail is refetched, so the button and list switch to the
                    // voted state; errmsg is toasted in both cases.
                    if (basebean.result == 1) {
                        getDetail();
                    }
                    showToast(basebean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
            }
        });
    }
}
