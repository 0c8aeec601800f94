/*
 * Shows the sign-up roster of a fan-club activity and lets the organiser send an SMS reminder to
 * selected members or trade team points for more SMS. getData reads the activity and group ids
 * from the launching Intent, fetches the roster, fills the list header and footer, and installs a
 * fresh adapter. The send and exchange actions both use those ids and the views found by initView.
 * Reminder timing comes from two mutually exclusive check boxes that set flag, which onClick turns
 * into timetype just before sendMSM builds the message. Team score and SMS totals are also written
 * to the static fields of ConstantValues.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NumsMenuAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JoinerDetail;
import com.peldaro.ifensiapp.bean.JoinerResult;
import com.peldaro.ifensiapp.bean.Roller;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 粉丝报名详细信息页
 */
public class NumsMenuActivity extends IFBaseActivity {

    private ListView lv_numsmenu_list;
    private TextView tv_itemmenu_nums;
    private TextView tv_itemmenu_comment;
    private TextView tv_itemmenu_sharenums;
    private TextView tv_itemnums_title;
    private TextView tv_itemnums_eventtime;
    private TextView tv_itemnums_site;
    private TextView tv_itemnums_baomingtime;
    private TextView tv_itemnums_msg;
    private CheckBox cb_itemnums_allcheck;
    private CheckBox cb_itemnums_preday;
    private CheckBox cb_itemnums_prehalf;
    /**
     * Roster rows shown between the list header and footer; getData replaces this list with the
     * server's roll, so the select-all box and item clicks work on the list loaded last.
     */
    private List<Roller> roll;
    /**
     * Recreated in getData for the loaded roster; onClick reads the selected member ids from
     * whichever adapter is current.
     */
    private NumsMenuAdapter adapter;
    private Button bt_msgtixing_send;
    private String activityid;
    private String groupid;
    private Context context;
    /**
     * Ids of the members to remind, copied from the adapter at send time and joined with commas in
     * sendMSM.
     */
    private List<String> memberlist = new ArrayList<>();

    private TextView tv_duihuan;

    /**
     * Divisor for the group-send count; while it is zero the count is left at 0 instead of
     * dividing.
     */
    private int rollnums;//报名数

    /**
     * Starts from the server value, clamped at zero, and grows by each successful exchange.
     */
    private int smsnums;//总短信数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_event_joiner);
    }

    // 短信提醒发送方式 1：前一天 2：前半小时
    private int flag = 1;

    /**
     * Either "1" or "2", assigned only in onClick from flag, then sent by sendMSM.
     */
    private String timetype;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_joiner_send:
                // The selection lives in the adapter, so it is read fresh on every tap; with
                // nobody selected the tap does nothing and no request is sent.
                memberlist = adapter.memberlist;
                if (memberlist.isEmpty()) {
                    return;
                }
                if (flag == 1) {
                    timetype = "1";
                }
                if (flag == 2) {
                    timetype = "2";
                }
                sendMSM();
                break;
            case R.id.tv_joiner_footer_exchange:
                // The dialog receives the current team score and returns the chosen SMS count as a
                // string, which is parsed before the request.
                DialogUtil.getInstance().showExchangeSmsDialog(this, ConstantValues.TUANSCORE, new IOnClickOkWithParamsListener<String>() {
                    @Override
                    public void onClickOk(String smsCount) {
                        exchangeSms(Integer.parseInt(smsCount));
                    }
                });
                break;
        }
    }

    /**
     * 短信兑换
     *
     * @param smsnums 兑换成短信的条数
     */
    private void exchangeSms(final int smsnums) {
        showLoadingDialog(R.string.fans_event_exchange_ing);

        String url = "http://mob.app.fanclub.example/mobile-api_3_2_4-exchangesms";
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("smsnums", smsnums);
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(NumsMenuActivity.this, url, params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                if (GsonUtils.isLegal(responseString)) {
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (baseBean != null) {
                        if (baseBean.result == 1) {
                            // 兑换短信成功
                            int tuanScore = ConstantValues.TUANSCORE;//团队积分
                            // Each SMS costs 20 team points, clamped at zero locally: with 150
                            // points, exchanging 5 leaves 50, while exchanging 10 gives -50 and is
                            // stored as 0.
                            tuanScore = tuanScore - smsnums * 20;
                            if (tuanScore <= 0) {
                                tuanScore = 0;
                            }
                            ConstantValues.TUANSCORE = tuanScore;//更新团队积分

                            // 更新短信条数
                            int totalSms = NumsMenuActivity.this.smsnums;
                            totalSms = totalSms + smsnums;
                            NumsMenuActivity.this.smsnums = totalSms;
                            ConstantValues.TOTALSMS = ConstantValues.TOTALSMS + smsnums;

                            int sendCount = 0;//可群发次数
                            if (rollnums > 0) {
                                // Integer division counts whole group sends only: 45 SMS for 10
                                // signed-up members gives 4.
                                sendCount = totalSms / rollnums;
                            }

                            tv_itemnums_msg.setText("剩余短信: " + totalSms + "条 (可群发" + sendCount + "次)");

                            DialogUtil.getInstance().showSucceedDialog(context, R.string.fans_event_exchange_success, ConstantValues.TUANSCORE);
                        } else {
                            showToast(baseBean.errmsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Posts the reminder for the selected members with the chosen timetype, using the footer texts
     * as the message body; on success it closes the screen, on a server error it shows errmsg and
     * stays open.
     */
    private void sendMSM() {

        showLoadingDialog(R.string.fans_send_ing);
        String url = "http://comment.app.fanclub.example/activity-api_3_2_4-addsignup";
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("activityid", activityid);
        params.put("groupid", groupid);
        params.put("moduleid", "2");
        params.put("timetype", timetype);

        // The apply-time text is skipped when it has exactly five characters, the length of its
        // label prefix alone, which is what getData produces for an empty btime extra; the site is
        // then followed directly by the comma before the footer message.
        String btime = tv_itemnums_baomingtime.getText().toString();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(tv_itemnums_title.getText().toString()).append(",");
        stringBuffer.append(tv_itemnums_eventtime.getText().toString()).append(",");
        stringBuffer.append(tv_itemnums_site.getText().toString()).append(btime.length() == 5 ? "" : "," + btime).append(",");
        stringBuffer.append(((TextView) findViewById(R.id.tv_joiner_footer_msg)).getText().toString());
        params.put("smscontent", stringBuffer.toString());

        StringBuffer sb = new StringBuffer();
        // Joins the ids with commas and no trailing separator: ids a, b and c become "a,b,c".
        for (int i = 0; i < memberlist.size(); i++) {
            if (i == memberlist.size() - 1) {
                sb.append(memberlist.get(i));
            } else {
                sb.append(memberlist.get(i) + ",");
            }
        }
        params.put("memberlist", sb.toString());
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                if (GsonUtils.isLegal(responseString)) {
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (baseBean != null) {
                        if (baseBean.result == 1) {
                            showToast(R.string.fans_send_success);
                            // Closing after a successful send keeps the same reminder from being
                            // posted twice from this screen.
                            finish();
                        } else {
                            showToast(baseBean.errmsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void initView() {
        View header = getLayoutInflater().inflate(R.layout.layout_fans_event_joiner_header, null);
        View footer = getLayoutInflater().inflate(R.layout.layout_fans_event_joiner_footer, null);

        lv_numsmenu_list = (ListView) findViewById(R.id.lv_joiner);

        // The header takes list position 0 and the footer position roll.size() + 1, which
        // onItemClick has to skip.
        lv_numsmenu_list.addHeaderView(header);
        lv_numsmenu_list.addFooterView(footer);

        tv_itemmenu_nums = (TextView) header.findViewById(R.id.tv_joiner_header_nums);
        tv_itemmenu_comment = (TextView) header.findViewById(R.id.tv_joiner_header_comment);
        tv_itemmenu_sharenums = (TextView) header.findViewById(R.id.tv_joiner_header_sharenums);
        tv_itemnums_title = (TextView) footer.findViewById(R.id.tv_joiner_footer_title);
        tv_itemnums_eventtime = (TextView) footer.findViewById(R.id.tv_joiner_footer_time);
        tv_itemnums_site = (TextView) footer.findViewById(R.id.tv_joiner_footer_site);
        tv_itemnums_baomingtime = (TextView) footer.findViewById(R.id.tv_joiner_footer_apply);
        tv_itemnums_msg = (TextView) footer.findViewById(R.id.tv_joiner_footer_remain);
        tv_duihuan = (TextView) footer.findViewById(R.id.tv_joiner_footer_exchange);
        bt_msgtixing_send = (Button) findViewById(R.id.bt_joiner_send);
        cb_itemnums_allcheck = (CheckBox) footer.findViewById(R.id.cb_joiner_footer_check);
        cb_itemnums_preday = (CheckBox) footer.findViewById(R.id.cb_joiner_footer_preday);
        cb_itemnums_prehalf = (CheckBox) footer.findViewById(R.id.cb_joiner_footer_prehalf);
        roll = new ArrayList<Roller>();
        memberlist = new ArrayList<>();
        // Starts with an empty list so the ListView has an adapter before the roster arrives;
        // getData later swaps in a new one.
        adapter = new NumsMenuAdapter(this, roll);
        lv_numsmenu_list.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        cb_itemnums_allcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking or unchecking select-all sets every row's flag and redraws, overwriting
                // any choices made row by row.
                if (roll != null) {
                    for (Roller i : roll) {
                        i.setIschecked(isChecked);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        lv_numsmenu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳过头部和底部视图
                if (position > 0 && position <= roll.size()) {
                    // position - 1 turns the list position into a roster index, because the header
                    // occupies position 0.
                    Intent mIntent = new Intent(NumsMenuActivity.this, JoinerDetailActivity.class);
                    mIntent.putExtra("nick", roll.get(position - 1).getNick());
                    mIntent.putExtra("tel", roll.get(position - 1).getMobile());
                    mIntent.putExtra("email", roll.get(position - 1).getEmail());
                    mIntent.putExtra("headface", roll.get(position - 1).getHeadface());
                    startActivity(mIntent);
                }
            }
        });
        // Checking one timing box unchecks the other; that unchecking reaches the other listener
        // with false, which changes nothing. Unchecking a box directly leaves flag at its last
        // value, so the previous timing is still sent.
        cb_itemnums_preday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flag = 1; //活动开始前一天
                    cb_itemnums_prehalf.setChecked(false);
                }
            }
        });
        cb_itemnums_prehalf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    flag = 2; //活动开始前半小时
                    cb_itemnums_preday.setChecked(false);
                }
            }
        });
        bt_msgtixing_send.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_duihuan.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // Both ids are kept in fields because sendMSM and exchangeSms reuse them; getStringExtra
        // gives null for a missing extra.
        activityid = getIntent().getStringExtra("activityid");
        groupid = getIntent().getStringExtra("groupid");

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("activityid", activityid);
        ApiClient.getClientInstance().post("http://mob.app.fanclub.example/activity-api_3_2_4-get_roll", params, new BaseHttpResponseHandler(this, "http://mob.app.fanclub.example/activity-api_3_2_4-get_roll", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (GsonUtils.isLegal(responseString)) {
                    JoinerResult mResult = GsonUtils.jsonToBean(responseString, JoinerResult.class);
                    // A body that does not parse, or any result other than 1, leaves the screen as
                    // initView set it up, with an empty roster.
                    if (mResult != null && mResult.result == 1) {
                        JoinerResult.Joiners mData = mResult.data;
                        JoinerDetail extdata = mData.getExt1();
                        if (extdata != null) {
                            tv_itemmenu_nums.setText("当前报名：" + extdata.getRoll_count());
                            tv_itemmenu_comment.setText("评论：" + extdata.getComment_count() + "条");

                            String shareNums = extdata.getShare();
                            // A missing or empty share count is shown as 0.
                            if (TextUtils.isEmpty(shareNums)) {
                                shareNums = "0";
                            }
                            tv_itemmenu_sharenums.setText("分享：" + shareNums + "条");

                            // Title, time, place and apply time come from the Intent, not the
                            // response; sendMSM later reads these texts back as the SMS body,
                            // labels included.
                            tv_itemnums_title.setText("标题：" + getIntent().getStringExtra("title"));
                            tv_itemnums_eventtime.setText("活动时间：" + getIntent().getStringExtra("time"));
                            tv_itemnums_site.setText("活动地点：" + getIntent().getStringExtra("place"));
                            tv_itemnums_baomingtime.setText("报名时间：" + getIntent().getStringExtra("btime"));

                            // A negative server count is treated as zero.
                            smsnums = mData.getSmsnums() > 0 ? mData.getSmsnums() : 0;

                            // Stored for exchangeSms, which recomputes the group-send count after
                            // an exchange.
                            rollnums = extdata.getRoll_count();

                            int count = 0;//短信可群发次数

                            if (rollnums > 0) {
                                count = smsnums / rollnums;
                            }

                            tv_itemnums_msg.setText("剩余短信：" + smsnums + "条(可群发" + count + "次)");
                        }
                        // roll is reassigned to the server list before the new adapter is built
                        // from it, so select-all and item clicks see the loaded rows.
                        roll = mData.getRoll();
                        adapter = new NumsMenuAdapter(context, roll);
                        lv_numsmenu_list.setAdapter(adapter);
                    }
                }
            }
        });
    }
}
