/*
 * Second and last step of the personal-account application. onCreate builds six organization-type
 * options and a wheel adapter over them. Tapping the type field opens a one-wheel dialog from
 * DialogUtil, with this activity as the confirm listener, and onClickOk stores the choice and
 * shows its text. Pressing next builds a three-row summary with the applicant name and the current
 * time, then opens ApplyResultActivity with it under the key "data".
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.WheelAdapter;
import com.peldaro.ifensiapp.bean.DetailModel;
import com.peldaro.ifensiapp.bean.JsonDetail;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.income.ApplyResultActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.view.wheelview.WheelTextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二页
 * 个人账户
 */
public class ApplyPersonFinalActivity extends IFBaseActivity implements IOnClickOkWithParamsListener<Integer> {
    /**
     * One-based type code. onClickOk stores the zero-based wheel position plus one, which matches
     * the ids given to the options in onCreate. It stays 1 until a choice is made.
     */
    private int select = 1;
    private EditText etPresent;
    private TextView tvType;
    private Button btnNext;
    private String name, id, phone;

    /**
     * Assigned each time the wheel dialog opens, and dismissed in onClickOk. onClickOk therefore
     * relies on the dialog having been shown first.
     */
    private Dialog mDialog;
    private WheelAdapter mAdapter;
    private ArrayList<WheelTextInfo> mConsignees = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_person_edit_final);

        mConsignees.clear();
        // Option ids 1 to 6 sit at list positions 0 to 5; onClickOk relies on this offset of one.
        mConsignees.add(new WheelTextInfo(1, "官方后援会"));
        mConsignees.add(new WheelTextInfo(2, "粉丝个站"));
        mConsignees.add(new WheelTextInfo(3, "前线饭"));
        mConsignees.add(new WheelTextInfo(4, "宣传公司"));
        mConsignees.add(new WheelTextInfo(5, "经纪公司"));
        mConsignees.add(new WheelTextInfo(6, "艺人工作室"));
        // The adapter wraps the same list that onClickOk indexes, so the wheel order and the
        // lookup order agree.
        mAdapter = new WheelAdapter(this, mConsignees);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                int color = Color.parseColor("#cecece");
                List<DetailModel> mList = new ArrayList<>();
                DetailModel detail1 = new DetailModel("账户类型", "个人账户", color);
                // name comes from the first step's extras via getData and is null if that extra
                // was absent.
                DetailModel detail2 = new DetailModel("账户姓名", name, color);
                DetailModel detail3 = new DetailModel("申请时间", DateUtils.formatTimeToString(System.currentTimeMillis(),
                        "yyyy.MM.dd HH:mm:ss"), color);
                mList.add(detail1);
                mList.add(detail2);
                mList.add(detail3);
                // JsonDetail bundles the rows with a title, a status line, a message and a success
                // icon id, and travels to the result screen as an intent extra.
                JsonDetail data = new JsonDetail(mList, "申请结果", "提交成功", "申请审核中，将在3个工作日内处理", R.drawable.ic_success);
                Intent intent = new Intent(this, ApplyResultActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
                break;
            case R.id.tv_type://选择组织类型
                // The returned dialog is kept so onClickOk can dismiss it after a choice.
                mDialog = DialogUtil.getInstance().showOneWheelDiaog(this, mAdapter, this);
                break;
        }
    }

    @Override
    public void initView() {
        etPresent = (EditText) findViewById(R.id.et_present);
        tvType = (TextView) findViewById(R.id.tv_type);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvType.setOnClickListener(this);
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        // Keys match those written by the first step; absent keys give null.
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        ((TextView) findViewById(R.id.tv_title)).setText("频道开通申请");
        TextView tvHtml = ((TextView) findViewById(R.id.tv_html));
        tvHtml.setText(Html.fromHtml("<font color='#ffffff'>提交申请默认同意</font><font color='#41d2bb'>《粉丝网直播管理条例》</font>"));
    }

    @Override
    public void onClickOk(Integer t) {
        select = t + 1;
        mDialog.dismiss();
        tvType.setText(mConsignees.get(t).mText);
    }
}
