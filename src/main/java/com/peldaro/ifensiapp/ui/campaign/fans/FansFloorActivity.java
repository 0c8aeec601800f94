/*
 * Shows the detail page of a floor-grabbing event. Each onResume posts the robbuild_info request,
 * and a successful reply goes to fillData. fillData fills the shared title, images, tags and
 * comments through inherited helpers. It then sets the description, reply text and prize, two
 * image lists, a four-column grid of floor labels through the inner FloorAdapter, and the floor
 * button by status. The winners button opens WinnersActivity for this activity id, and the floor
 * button calls the inherited write().
 */
package com.peldaro.ifensiapp.ui.campaign.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ActImgAdapter;
import com.peldaro.ifensiapp.adapter.IFBaseAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.bean.JsonActDetail;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.ui.campaign.IFBaseActActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class FansFloorActivity extends IFBaseActActivity {

    private GridView gvFloor;
    private Button btnFloor, btnWinners;
    private ListView lvImg;
    private ListView lvPrizeImg;
    private TextView tvReply, tvPrize;

    /**
     * 条目margin值
     * 总的宽度减去 （左、右&条与条）之间的空隙
     */
    private int minuswidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor);
        minuswidth = CommonUtil.dip2px(this, 35);
    }

    @Override
    public void initView() {
        findCommonWidget();
        tvActTitle.setText(getString(R.string.club_event_rob));

        pageType = 106;
        shareType = 11;

        gvFloor = (GridView) findViewById(R.id.gv_floor);
        lvImg = (ListView) findViewById(R.id.lv_act_img);
        lvPrizeImg = (ListView) findViewById(R.id.lv_prize_img);

        btnWinners = (Button) findViewById(R.id.btn_act_winners);

        tvReply = (TextView) findViewById(R.id.tv_act_reply_content);
        tvPrize = (TextView) findViewById(R.id.tv_act_prize);
        btnFloor = (Button) findViewById(R.id.btn_floor);

        // The two image lists and the floor grid sit inside the page and are made non-focusable so
        // none of them takes focus from it.
        lvImg.setFocusable(false);
        lvPrizeImg.setFocusable(false);
        gvFloor.setFocusable(false);
    }

    @Override
    public void setListener() {
        setCommonListeners();
        btnWinners.setOnClickListener(this);

        btnFloor.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // Only shows the dialog; the request itself is sent from onResume and the dialog is
        // dismissed in either callback of getDetail.
        showLoadingDialog(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, for example after returning from writing a reply or from the
        // winners list, so the floors and status are reread each time.
        getDetail();
    }

    /**
     * 得到数据
     */
    private void getDetail() {
        HashMap<String, Object> map = ApiClient.getNewParamsMap();
        map.put("id", activityid);
        RequestParams params = ApiClient.getNativeRsaParams(this, map);
        ApiClient.getClientInstance().post("https://api.campaign.example/superactivity/robbuild_info/", params, new BaseHttpResponseHandler(this, "https://api.campaign.example/superactivity/robbuild_info/", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                TBaseBean<JsonActDetail> mResult = GsonUtils.jsonToBean(responseString
                        , new TypeToken<TBaseBean<JsonActDetail>>() {
                });
                // Null parses are ignored, and a non-1 result shows errmsg. A success with null
                // data leaves the page hidden, because only fillData shows rl_act.
                if (mResult != null) {
                    if (mResult.result == 1) {
                        JsonActDetail mDetail = mResult.data;
                        if (mDetail != null) {
                            fillData(mDetail);
                        }
                    } else {
                        showToast(mResult.errmsg);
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

    /**
     * 填充数据
     */
    public void fillData(JsonActDetail mDetail) {
        findViewById(R.id.rl_act).setVisibility(View.VISIBLE);

        fillTitleAndImg(mDetail);
        fillTags(mDetail);
        fillComments(mDetail);

        String content = mDetail.getDescription();

        // title is an inherited field, presumably filled by fillTitleAndImg above, which is why
        // the share text is set after those calls.
        sharetitle = title;
        sharecontent = content;

        tvContent.setText(content);
        tvReply.setText(mDetail.getReplycontent());
        tvPrize.setText(mDetail.getPrize());

        List<GroupImg> contentImgs = mDetail.getDescription_img();
        lvImg.setAdapter(new ActImgAdapter(this, contentImgs));
        List<GroupImg> prizeImgs = mDetail.getPrizeimg();
        lvPrizeImg.setAdapter(new ActImgAdapter(this, prizeImgs));

        List<String> floors = mDetail.getFloor();
        gvFloor.setAdapter(new FloorAdapter(this, floors));

        int status = mDetail.getStatus();

        // Status 0 and 2 show the event name with a not-started or ended suffix, with no
        // background, and are unclickable. Status 1 enables the btn_floor drawable, and any other
        // value leaves the button as it was.
        switch (status) {
            case 0:
                btnFloor.setText(getString(R.string.club_event_rob) + getString(R.string.not_satrt));
                btnFloor.setClickable(false);
                btnFloor.setBackground(null);
                break;
            case 1:
                btnFloor.setClickable(true);
                btnFloor.setText("");
                btnFloor.setBackgroundResource(R.drawable.btn_floor);
                break;
            case 2:
                btnFloor.setText(getString(R.string.club_event_rob) + getString(R.string.ended));
                btnFloor.setClickable(false);
                btnFloor.setBackground(null);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_act_winners://中奖名单
                Intent intent = new Intent();
                intent.putExtra("activityid", activityid);
                openActivity(WinnersActivity.class, intent);
                break;
            case R.id.btn_floor://我要抢楼
                // write() comes from the base activity; this screen adds no login or status check
                // of its own beyond the button's clickable state.
                write();
                break;
            default:
                break;
        }
    }

    /**
     * 楼层适配器
     */
    class FloorAdapter extends IFBaseAdapter<String> {

        public FloorAdapter(Context context, List<String> datas) {
            super(context, datas, R.layout.item_floor);
        }

        @Override
        public void convert(IFRecyViewHolder helper, final String item) {
            ViewGroup.LayoutParams params = helper.getLayoutParams(R.id.tv_item_floor);
            // Integer division gives each cell a quarter of the remaining width. For example, if
            // width is 1080 and minuswidth came out as 105, each cell is (1080 - 105) / 4 = 243
            // px.
            params.width = (width - minuswidth) / 4;
            helper.setLayoutParams(R.id.tv_item_floor, params);

            helper.setText(R.id.tv_item_floor, item);
        }
    }

}
