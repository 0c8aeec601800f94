/*
 * Lets the user report a comment by picking one of five fixed reasons, adding optional text and
 * submitting. initView builds the reason list and disables submit; tapping a row records
 * selectPos, enables submit and redraws the check marks; getData reads the comment id from the
 * intent. Submitting posts the id, the one-based reason number and the text, then closes the
 * screen only when the server reports success.
 */
package com.peldaro.ifensiapp.ui.news;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportActivity extends IFBaseActivity {

    private String reportId;

    private RecyclerView rvReport;
    private EditText etReason;
    private Button btnSubmit;

    private List<String> reasons = new ArrayList<>();
    private IFBaseRecyclerAdapter adapter;
    /**
     * -1 means no reason chosen; submit stays disabled until a row is tapped.
     */
    private int selectPos = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        setTitle("举报");

        reasons.add("广告");
        reasons.add("色情低俗");
        reasons.add("政治敏感");
        reasons.add("与事实不符");
        reasons.add("其他");

        rvReport = (RecyclerView) findViewById(R.id.rv_report);
        etReason = (EditText) findViewById(R.id.et_reason);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        btnSubmit.setEnabled(false);

        // Vertical scrolling is turned off for the reason list.
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvReport.setLayoutManager(manager);

        adapter = new IFBaseRecyclerAdapter<String>(this, reasons, R.layout.item_report) {
            @Override
            public void convert(IFRecyViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_reason, s)
                        .setVisible(R.id.iv_select, position == selectPos);
            }
        };
        rvReport.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        btnSubmit.setOnClickListener(this);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                btnSubmit.setEnabled(true);

                // Tapping the already selected row skips the redraw.
                if (selectPos == position) return;
                selectPos = position;

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void getData() {
        reportId = getIntent().getStringExtra("intent_id");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.btn_submit) {
            showLoadingDialog(0);

            Map<String, String> paramsMap = ApiClient.getNewParamsMap();
            paramsMap.put("comment_id", reportId);
            // The server's type is one-based: the fourth reason (index 3) is sent as "4".
            paramsMap.put("type", String.valueOf(selectPos + 1));
            paramsMap.put("content", etReason.getText().toString());
            paramsMap = ApiClient.getRsaEncryption(paramsMap);

            String url = UrlClass.newInstance().memberComplain();

            OkHttp.getInstance().requestPost(url, paramsMap, new ResponseCallBack(this, url, paramsMap) {
                @Override
                public void onFailure(int errorId, String errMsg, Exception e, int flag) {
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(int loadId, String response, int flag) {
                    dismissLoadingDialog();

                    // The server's message is shown whether or not the report succeeded. Only
                    // success closes the screen; on failure the user can try again.
                    BaseBean baseBean = GsonUtils.jsonToBean(response, BaseBean.class);
                    if (baseBean != null) {
                        showToast(baseBean.msg);
                        if (baseBean.isSuccess())
                            finish();
                    }
                }
            });
        }
    }
}
