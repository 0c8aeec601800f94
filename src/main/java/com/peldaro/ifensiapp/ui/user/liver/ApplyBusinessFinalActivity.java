/*
 * Last step of the business-account application. It receives the company and applicant values from
 * the second step. On next, it builds a three-row summary of account type, company name as the
 * account-name row and the current time. The summary is wrapped in a JsonDetail and handed to
 * ApplyResultActivity under the key "data". getData also renders an agreement line styled with
 * HTML.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.DetailModel;
import com.peldaro.ifensiapp.bean.JsonDetail;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.income.ApplyResultActivity;
import com.peldaro.ifensiapp.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三页
 * 企业账户
 */
public class ApplyBusinessFinalActivity extends IFBaseActivity {
    private EditText etSite;
    private TextView tvType;
    private Button btnNext;
    /**
     * Filled from extras in getData; the summary built in onClick uses bName.
     */
    private String name, email, phone, bName, bLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_business_edit_final);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next://下一页
                // All three summary rows share one light grey value color.
                int color = Color.parseColor("#cecece");
                List<DetailModel> mList = new ArrayList<>();
                DetailModel detail1 = new DetailModel("账户类型", "企业账户", color);
                DetailModel detail2 = new DetailModel("账户姓名", bName, color);
                // The timestamp is taken when next is pressed. It is formatted as a four-digit
                // year, two-digit month and day, then 24-hour time with seconds, separated by dots
                // and colons.
                DetailModel detail3 = new DetailModel("申请时间", DateUtils.formatTimeToString(System.currentTimeMillis(),
                        "yyyy.MM.dd HH:mm:ss"), color);
                mList.add(detail1);
                mList.add(detail2);
                mList.add(detail3);

                // JsonDetail bundles the rows with a title, a status line, a message and a success
                // icon resource id. Because it travels as an intent extra, it must be a type
                // putExtra accepts.
                JsonDetail data = new JsonDetail(mList, "申请结果", "提交成功", "申请审核中，将在3个工作日内处理", R.drawable.ic_success);

                Intent intent = new Intent(this, ApplyResultActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initView() {
        etSite = (EditText) findViewById(R.id.et_site);
        tvType = (TextView) findViewById(R.id.tv_type);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // Keys must match those written by the second step. getStringExtra gives null for an
        // absent key, and that null would reach the summary as the account name.
        Intent intent = getIntent();
        bName = intent.getStringExtra("bname");
        bLicense = intent.getStringExtra("blicense");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        email = intent.getStringExtra("email");
        ((TextView) findViewById(R.id.tv_title)).setText("频道开通申请");
        TextView tvHtml = ((TextView) findViewById(R.id.tv_html));
        // Html.fromHtml turns the two font tags into colored spans: white for the lead-in text and
        // a second color for the bracketed rules title.
        tvHtml.setText(Html.fromHtml("<font color='#ffffff'>提交申请默认同意</font><font color='#41d2bb'>《粉丝网直播管理条例》</font>"));
    }
}
