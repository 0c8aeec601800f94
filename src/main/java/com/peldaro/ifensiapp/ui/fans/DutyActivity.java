/*
 * Lists daily tasks of one kind, experience or energy, chosen by the "type" intent extra, and lets
 * the user jump to where each task can be done. initView reads the type and the user's VIP value,
 * which the adapter later uses for the reward text. getData posts to the task endpoint, picks the
 * exp or power list from the response, and passes it to the adapter. The adapter keeps only the
 * tasks whose is_show is not 0. Pull-to-refresh calls getData again. Each task's go button carries
 * its task type as a tag, and onClick maps that type to a destination screen.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonDutiesList;
import com.peldaro.ifensiapp.bean.JsonDuty;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * <p>描述：经验任务 & 能量任务
 */
public class DutyActivity extends IFBaseActivity {

    private XRecyclerView xrvDuty;
    private TextView textView;
    /**
     * type is read once from the intent. isvip is copied from mInfo in initView, so a VIP change
     * while the screen is open is not reflected until it is recreated.
     */
    private int type, isvip;  //0-经验;1-能量
    private DutyAdapter mAdapter;
    private List<JsonDuty> source = new ArrayList<>();
    /**
     * Reward label prefix chosen from type, for example "经验 +" when type is 0.
     */
    private String prefix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challengers);
    }

    @Override
    public void initView() {
        xrvDuty = (XRecyclerView) findViewById(R.id.xrv_challengers);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xrvDuty.setLayoutManager(manager);
        textView = (TextView) findViewById(R.id.tv_empty);
        textView.setText("还没有任何任务哦");
        textView.setVisibility(View.GONE);

        // A missing extra defaults to 0, the experience list; any nonzero value selects energy.
        type = getIntent().getIntExtra("type", 0);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (type == 0) {
            prefix = "经验 +";
            tvTitle.setText("经验任务");
        } else {
            prefix = "能量 +";
            tvTitle.setText("能量任务");
        }

        isvip = mInfo.getVip();
        mAdapter = new DutyAdapter(this, source);
        xrvDuty.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        xrvDuty.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void getData() {
        HashMap<String, String> map = ApiClient.getNewParamsMap();
        RequestParams params = ApiClient.getNativeRsaParams(DutyActivity.this, map);
        // Both callbacks call loadComplete so the pull-to-refresh indicator stops whether the
        // request succeeds or fails.
        ApiClient.getClientInstance().post("http://app.service.example/task/get_tasks/", params, new BaseHttpResponseHandler
                (this, "http://app.service.example/task/get_tasks/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                xrvDuty.loadComplete();
                JsonDutiesList dutiesList = GsonUtils.jsonToBean(responseString, JsonDutiesList.class);
                // An unparseable body or a null data object shows the empty text and keeps the
                // existing rows.
                if (dutiesList == null) {
                    textView.setVisibility(View.VISIBLE);
                    return;
                }
                if (dutiesList.result == 1) {
                    JsonDutiesList.JsonDutyData mData = dutiesList.getData();
                    if (mData == null) {
                        textView.setVisibility(View.VISIBLE);
                        return;
                    }
                    textView.setVisibility(View.GONE);
                    // source is re-pointed at the selected response list, then filtered into the
                    // adapter's own list.
                    if (type == 0) source = mData.getExp();
                    else source = mData.getPower();
                    mAdapter.resetDataByType(source);
                } else {
                    showToast(dutiesList.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                xrvDuty.loadComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.item_tv_duty_go:
                // The tag is the Integer task type set in convert; it is only set on go buttons of
                // tasks whose type is not 0.
                int taskType = (int) v.getTag();
                // Most types reopen MainActivity with FLAG_ACTIVITY_CLEAR_TOP, "tag" 2 and a tab
                // "index". Types 1–2 use index 0; types 3–12 and 17 use index 1; 13–14 use index
                // 2; 15 and 19 use index 3. Any type not listed does nothing.
                switch (taskType) {
                    case 1:
                    case 2:
                        Intent intent1 = new Intent();
                        intent1.putExtra("index", 0);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent1.putExtra("tag", 2);
                        openActivity(MainActivity.class, intent1);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 17:
                        Intent intent2 = new Intent();
                        intent2.putExtra("index", 1);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent2.putExtra("tag", 2);
                        openActivity(MainActivity.class, intent2);
                        break;
                    case 13:
                    case 14:
                        Intent intent3 = new Intent();
                        intent3.putExtra("index", 2);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent3.putExtra("tag", 2);
                        openActivity(MainActivity.class, intent3);
                        break;
                    case 15:
                    case 19:
                        Intent intent4 = new Intent();
                        intent4.putExtra("index", 3);
                        intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent4.putExtra("tag", 2);
                        openActivity(MainActivity.class, intent4);
                        break;
                    case 16:
                        openActivity(FollowersActivity.class, null);
                        break;
                    case 18:
                    // Types 18 and 53 need login; a logged-in user opens BroaderInfoActivity with
                    // broader_type 0 and their own unique id.
                    case 53:
                        if (!mInfo.isLogin()) {
                            openActivity(LoginActivity.class, null);
                        } else {
                            Intent intentInfo = new Intent();
                            intentInfo.putExtra("broader_type", 0);
                            intentInfo.putExtra("unique_id", mInfo.getUniqueId());
                            openActivity(BroaderInfoActivity.class, intentInfo);
                        }
                        break;
                    case 52:
                        // Type 52 only shows an information dialog and navigates nowhere.
                        DialogUtil.getInstance().showHintDialog(this, "提示",
                                "资讯投稿请登录粉丝UGC网站：http://submit.service.example", "我知道了", null, true, true);
                        break;
                }
                break;
        }
    }

    /**
     * Inner adapter so that convert can read type-dependent prefix and isvip, and register the
     * activity as the click listener.
     */
    class DutyAdapter extends IFBaseRecyclerAdapter<JsonDuty> {

        public DutyAdapter(Context context, List<JsonDuty> datas) {
            super(context, datas, R.layout.item_duties);
        }

        /**
         * A null list is ignored and the previous rows stay. Otherwise mDatas is rebuilt from the
         * tasks whose is_show is not 0; for example, is_show values [1, 0, 2] keep the first and
         * third tasks.
         */
        public void resetDataByType(List<JsonDuty> datas) {
            if (datas != null) {
                mDatas.clear();
                for (JsonDuty duty : datas) {
                    if (duty.getIs_show() != 0) {
                        mDatas.add(duty);
                    }
                }
                resetData(mDatas);
            }
        }

        @Override
        public void convert(IFRecyViewHolder holder, JsonDuty jsonDuty, int position) {
            String description = jsonDuty.getDescription();
            if (TextUtils.isEmpty(description)) holder.setVisible(R.id.item_tv_duty_content, false);
            else holder.setVisible(R.id.item_tv_duty_content, true);
            holder.setText(R.id.item_tv_duty_title, jsonDuty.getTitle())
                    .setText(R.id.item_tv_duty_content, description);
            // The reward uses vip_count when isvip is 1, otherwise normal_count; for example, with
            // prefix "经验 +" and a count of 5 the text is "经验 +5/次".
            if (isvip == 1)
                holder.setText(R.id.item_tv_duty_experience, prefix + jsonDuty.getVip_count() + "/次");
            else
                holder.setText(R.id.item_tv_duty_experience, prefix + jsonDuty.getNormal_count() + "/次");

            int taskType = jsonDuty.getType();
            // Type 0 marks an informational task with no progress or action, so all four status
            // views are hidden.
            if (taskType == 0) {
                holder.setVisible(R.id.item_tv_duty_go, false)
                        .setVisible(R.id.item_iv_duty_finish, false)
                        .setVisible(R.id.item_tv_duty_count, false)
                        .setVisible(R.id.item_pb_duty, false);
            } else {
                int completeCount = jsonDuty.getComplete_count();
                int totalCount = jsonDuty.getCount_per_day();
                int completeState = jsonDuty.getComplete_state();
                // The finish icon shows only when complete_state is 1; the go button shows only
                // otherwise, and it gets its listener and tag then.
                holder.setVisible(R.id.item_iv_duty_finish, completeState == 1)
                        .setVisible(R.id.item_tv_duty_count, true);
                if (completeState == 1) {
                    holder.setVisible(R.id.item_tv_duty_go, false);
                } else {
                    holder.setVisible(R.id.item_tv_duty_go, true)
                            .setOnClickListener(R.id.item_tv_duty_go, DutyActivity.this)
                            .setTag(R.id.item_tv_duty_go, taskType);
                }
                // A daily count of 0 means unlimited, so the progress bar is hidden and that text
                // is shown instead; this also keeps the division below from running with 0.
                if (totalCount == 0) {
                    holder.setVisible(R.id.item_pb_duty, false)
                            .setText(R.id.item_tv_duty_count, "次数不限");
                } else {
                    // The float cast avoids integer division. For example, 2 of 5 gives 0.4 × 100
                    // = 40, whereas int division would give 0.
                    holder.setVisible(R.id.item_pb_duty, true)
                            .setText(R.id.item_tv_duty_count, completeCount + "/" + totalCount)
                            .setProgress(R.id.item_pb_duty, (int)((float)completeCount/totalCount*100));
                }
            }
        }
    }

}
