/*
 * Lists the support options for a project and passes the chosen one on to the payment screen.
 * getData reads zc_id from the intent and posts it to the goods endpoint. It appends the returned
 * information HTML to the header text and hands the list to the adapter with the first option
 * preselected. Taps update select and the selected flags, and the next button's drawable shows
 * whether the chosen option has any number left. The button starts ZcPayActivity with request code
 * 0, and this screen closes when that screen returns RESULT_OK.
 */
package com.peldaro.ifensiapp.ui.campaign.zc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ZcGoodsAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonZcGoodsList;
import com.peldaro.ifensiapp.bean.JsonZcGoodsList.JsonZcGoods;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class ZcGoodsActivity extends IFBaseActivity {

    private XRecyclerView xrvGoods;

    private TextView tvRisk;

    private ZcGoodsAdapter adapter;

    private Button btnNext;

    /**
     * Starts as the list the adapter was built with; the first load replaces it with the server
     * list, which later taps and the next button index.
     */
    private List<JsonZcGoods> goodses = new ArrayList<>();

    private String zcid;

    /**
     * Index into goodses of the chosen option; it starts at 0, which matches the option
     * preselected after loading.
     */
    private int select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zc_goods);
    }

    @Override
    public void initView() {

        xrvGoods = (XRecyclerView) findViewById(R.id.xrv_zc_goods);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvGoods.setLayoutManager(linearLayoutManager);

        View header = getLayoutInflater().inflate(R.layout.layout_zc_support_header, null);
        // tvRisk lives in the inflated header that scrolls with the list, so it is looked up on
        // the header view, not on the activity layout.
        xrvGoods.addHeaderView(header);
        tvRisk = (TextView)header.findViewById(R.id.tv_zc_risk);

        btnNext = (Button)findViewById(R.id.btn_zc_next);

        ((TextView)findViewById(R.id.tv_title)).setText("我要支持");

        // The adapter is built with the initial empty list, and data arrives later through
        // resetData.
        adapter = new ZcGoodsAdapter(this, goodses);
        xrvGoods.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btnNext.setOnClickListener(this);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select = position;
                // Marks only the tapped option as selected and sets the button drawable for it
                // before the adapter redraws.
                removeSetSelect(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void getData() {
        zcid = getIntent().getStringExtra("zc_id");

        HashMap<String, Object> params = ApiClient.getNewParamsMap();
        params.put("id", zcid);
        RequestParams request = ApiClient.getNativeRsaParams(this, params);

        String url = "http://joker.app.peldaro.com/crowd/crowd_goods/";

        ApiClient.getClientInstance().post(url
                , request, new BaseHttpResponseHandler(this, url, request) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                JsonZcGoodsList mResult = GsonUtils
                        .jsonToBean(responseString, JsonZcGoodsList.class);

                if (mResult != null) {
                    if (mResult.result == 1) {
                        // append adds to whatever text the header already holds rather than
                        // replacing it.
                        tvRisk.append(Html.fromHtml(mResult.information));

                        // A missing data list becomes an empty list, so the isEmpty checks here
                        // and in onClick never meet null.
                        goodses = mResult.data != null ? mResult.data : new ArrayList<JsonZcGoods>();
                        if (goodses != null && !goodses.isEmpty()){
                            JsonZcGoods goodsfirst = goodses.get(0);
                            goodsfirst.setSelected(true);

                            // Only the zero-number case is set here; otherwise the button keeps
                            // its layout background.
                            if(goodsfirst.getNumber() == 0){
                                btnNext.setBackgroundResource(R.drawable.ic_zc_next_no);
                            }
                        }
                        adapter.resetData(goodses);
                    } else {
                        showToast(mResult.errmsg);
                    }
                }
            }
        });
    }

    /**
     * Leaves exactly one option selected. For example, tapping index 1 of 3 clears 0 and 2 and
     * then picks ic_zc_next_no if option 1's number is 0, or ic_zc_next otherwise.
     */
    private void removeSetSelect(int selected){
        for(int i = 0;i < goodses.size();i++){
            JsonZcGoods goods = goodses.get(i);
            if (i == selected){
                goods.setSelected(true);

                if(goods.getNumber() == 0){
                    btnNext.setBackgroundResource(R.drawable.ic_zc_next_no);
                }else{
                    btnNext.setBackgroundResource(R.drawable.ic_zc_next);
                }
            }else{
                goods.setSelected(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the pay screen started below, and RESULT_OK from it closes this screen
        // too.
        if (requestCode == 0 && resultCode == RESULT_OK){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_zc_next:
                // With no options loaded, the button does nothing.
                if(!goodses.isEmpty()){
                    JsonZcGoods goods = goodses.get(select);
                    // A zero number blocks payment even though the button stays clickable; a toast
                    // says the quantity has run out.
                    if (goods.getNumber() == 0){
                        showToast("数量不够了哦");
                    } else {
                        Intent intent = new Intent(this, ZcPayActivity.class);
                        // Forwards the chosen option plus isaddress and msg taken from this
                        // screen's own intent; isaddress defaults to 0 when absent.
                        intent.putExtra("data", goods);
                        intent.putExtra("isaddress", getIntent().getIntExtra("isaddress", 0));
                        intent.putExtra("msg", getIntent().getStringExtra("msg"));
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            default:
                break;
        }
    }
}
