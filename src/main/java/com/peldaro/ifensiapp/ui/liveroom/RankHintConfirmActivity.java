/*
 * Confirms a rank rob or kick in a live room and submits it. getData reads the kind, the coin
 * cost, the live id, end time and star id from the intent, and the user's coin balance from mInfo.
 * It writes them into views that initView found, so initView must run first. The confirm button is
 * debounced: with too few coins it opens LivePurchaseActivity, otherwise kickOrRob posts the
 * order. The response is parsed into FenBiConsume, and on success it updates balance and charm and
 * broadcasts a live refresh; a DialogRankResult popup then offers to close or retry depending on
 * the stored result.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.FenBiConsume;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.apache.http.Header;

/**
 * 踢榜／抢榜确认界面
 */
public class RankHintConfirmActivity extends IFBaseActivity {
    //最短时间间隔  当有双击需求时，需统计间隔开启
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /* 上次点击完成的时间*/
    private long lastClickTime = 0;
    /**
     * Confirm button; getData sets its background to the rob or kick image.
     */
    private Button btnConfirm;
    private TextView tvTitle;
    private TextView tvNeed;
    private TextView tvOwn;
    /** 确定or关闭 */
    private ImageView ivClose;
    /** 上需求粉币数量 */
    private long need;
    /** 当前拥有粉币 */
    private int curBill;
     /** 1表示抢榜， 2表示踢榜 */
    private int type;
    /**
     * Request values taken from the intent; kickOrRob sends them as they are, except that an empty
     * star id becomes "0".
     */
    private String liveId;
    private String endtime;
    private String starId;
    /**
     * Result popup, created anew for each response; onClick dismisses it, and onDestroy dismisses
     * it if one exists.
     */
    private PopupWindow popupWindow;
    /**
     * Anchor the popup is shown against, at the bottom.
     */
    private View bgView;
    /**
     * Result code of the last response; 1 means success, and onClick reads it to choose between
     * closing and retrying.
     */
    private int result;

    private Resources mResources;
    /**
     * Strip sized in initView to the full screen width and the height from getProportion();
     * tapping it closes the screen.
     */
    private View darkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_rank_hint);

        mResources = getResources();
    }

    /**
     * Close targets finish; the rank confirm button goes to purchase or to the order; the popup's
     * btn_confirm closes after a success or resends after a failure.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.view:
            case R.id.rank_view:
            case R.id.iv_rank_close:
                finish();
                break;
            case R.id.btn_rank_confirm:
                // Debounce: lastClickTime starts at 0, so the first tap always passes; with taps
                // at 0 ms and 600 ms the second is dropped, and one at 1200 ms is accepted.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;

                    // The int balance is widened to compare with the long cost; need 500 with
                    // curBill 300 opens the purchase screen, while 500 with 500 sends the order.
                    if (curBill < need) {
                        Intent intent =  new Intent(RankHintConfirmActivity.this, LivePurchaseActivity.class);

                        intent.putExtra("need", need);
                        intent.putExtra("todo", 2);
                        intent.putExtra("type", 1);  //1表示查看购买粉币界面
                        intent.putExtra("liveid", liveId);
                        startActivity(intent);
                    } else {
                        kickOrRob();
                    }
                }

                break;
            case R.id.btn_confirm:
                // btn_confirm lives only in the popup, so popupWindow is set by then; after a
                // failure the same order is posted again with the same values.
                popupWindow.dismiss();
                if (result == 1) {
                    finish();
                } else {
                    kickOrRob();
                }
                break;
        }
    }

    @Override
    public void initView() {
        btnConfirm = (Button) findViewById(R.id.btn_rank_confirm);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNeed = (TextView) findViewById(R.id.tv_rank_need);
        tvOwn = (TextView) findViewById(R.id.tv_rank_own);
        ivClose = (ImageView) findViewById(R.id.iv_rank_close);
        darkView = findViewById(R.id.rank_view);

        bgView = findViewById(R.id.rl_container);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppContext.width, getProportion());
        darkView.setLayoutParams(lp);
    }

    @Override
    public void setListener() {
        btnConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        darkView.setOnClickListener(this);
    }

    @Override
    public void getData() {
        Intent intent = getIntent();
        // type defaults to 1 (rob) when absent; any other value is treated as a kick for the
        // title, the background and good_id.
        type = intent.getIntExtra("type", 1);
        String title = "踢榜提示";
        int bg = R.drawable.ic_live_kick_confirm;
        if (type == 1) {
            bg = R.drawable.ic_live_rob_confirm;
            title = "抢榜提示";
        }
        tvTitle.setText(title);
        // need defaults to 1 when the extra is absent.
        need = intent.getLongExtra("need", 1L);
        tvNeed.setText("所需粉币：" + need);
        // parseInt throws NumberFormatException if the stored balance is not a decimal integer.
        curBill = Integer.parseInt(mInfo.getBill());
        tvOwn.setText("我的粉币：" + curBill);
        btnConfirm.setBackgroundResource(bg);

        liveId = intent.getStringExtra("liveid");
        endtime = intent.getStringExtra("endtime");
        starId = intent.getStringExtra("starid");
    }


    /**
     * 抢榜 踢榜
     * */
    private void kickOrRob() {

        // Params start from ApiClient's shared security data; the good id chosen below is the only
        // field that differs between rob and kick.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("gid", 4);
        if (type == 1) {
            params.put("good_id", 16);  //抢榜
        } else {
            params.put("good_id", 15);  //踢榜
        }
        // Writes back to the field, so a retry from the popup also sends "0".
        if (TextUtils.isEmpty(starId)) starId = "0";
        params.put("endtime", endtime);
        params.put("starid", starId);
        params.put("live_id", liveId);
        params.put("coin", need);
        ApiClient.getClientInstance().post("http://gift.app.fanhub.example/coin-api_3_2_4-coin_info", params, new BaseHttpResponseHandler(this, "http://gift.app.fanhub.example/coin-api_3_2_4-coin_info", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // A null bean skips everything below: no popup and no state change.
                FenBiConsume baseBean = GsonUtils.jsonToBean(responseString, FenBiConsume.class);
                if (baseBean != null) {
                    String title;
                    String content;
                    int bg;
                    // Stored before the popup exists, so its confirm button can read it.
                    result = baseBean.result;
                    if (result == 1) {
                        if (type == 1) {

                            title = "抢榜成功";
                            content = "抢榜成功，您现在已经是第" + baseBean.number + "名了";
                        } else {
                            title = "踢榜成功";
                            content = "踢榜成功，您现在已经是第" + baseBean.number + "名了";
                        }
                        // Balance and charm from the response replace the values held in mInfo.
                        mInfo.setBill(baseBean.coin);
                        mInfo.setUCharm(baseBean.charm);
                        bg = R.drawable.ic_live_rank;

                        // Asks receivers of this action to refresh the live room.
                        Intent intent = new Intent("com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH");
                        intent.putExtra("isrefresh", true);
                        sendBroadcast(intent);
                    } else {
                        if (type == 1) {
                            title = "抢榜失败";
                            bg = R.drawable.ic_live_rerob;
                        } else {
                            title = "踢榜失败";
                            bg = R.drawable.ic_live_rekick;
                        }
                        // On failure the server's error message becomes the popup text.
                        content = baseBean.errmsg;
                    }


                    // This activity is passed as the click listener, so the popup's btn_confirm is
                    // handled by onClick above. A screen that is gone shows none.
                    if (isDestroyed()) return;
                    popupWindow = new DialogRankResult(RankHintConfirmActivity.this, RankHintConfirmActivity.this, title, content, bg, 0xB0000000, 0xFFFFFFFF, mResources.getColor(R.color.gray_bg), mResources.getColor(R.color.text_black), R.drawable.ic_live_close);

                    //弹出窗口
                    popupWindow.showAtLocation(bgView, Gravity.BOTTOM, 0, 0);

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any popup still showing, so it does not outlive the window it was attached to.
        if (popupWindow != null)
            popupWindow.dismiss();
    }
}
