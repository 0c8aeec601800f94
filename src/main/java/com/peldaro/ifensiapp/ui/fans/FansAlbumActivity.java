/*
 * Shows the current group's two photo albums as cards, each with a thumbnail and a photo count,
 * and opens the album list for the card that is tapped. getData posts the group id to the
 * album-count endpoint. parse fills the two Album fields and shows the matching cards. Those
 * fields also decide whether a card click does anything. initView must run before parse, because
 * parse uses the layouts bound there. Delete and add events from EventBus re-run getData so the
 * cards refresh, and onDestroy removes the registration made in setListener.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.Album;
import com.peldaro.ifensiapp.bean.FansAlbumResult;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

/**
 * 粉丝相册
 */
public class FansAlbumActivity extends IFBaseActivity {
    // UI
    private TextView mTvTuanNeiNum;  // 团內数量
    private TextView mTvDuJiaNum;  // 独家数量
    private RoundedImageView mRivTuanNei;  // 团內照片
    private RoundedImageView mRivDuJia; // 独家照片
    private RelativeLayout mRlTuanNei;
    private RelativeLayout mRlDuJia;

    // Data
    private Album mPicTuanNei;
    /**
     * Each field holds the last Album of its kind seen by parse. It stays null until a response
     * carries that kind, and while it is null a click on that card does nothing.
     */
    private Album mPicDuJia;
    /**
     * Sent to AlbumListActivity as the ACTION extra. onClick sets it just before navigating, so
     * the value always matches the card tapped.
     */
    private int mChooseType = 0; // 当前点击选中哪个 0：独家 1：团內

    /**
     * Re-read from ConstantValues.GROUPID on every getData call, so an event-driven reload uses
     * whatever group is current then.
     */
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_album);
    }

    @Override
    public void initView() {
        mRlDuJia = (RelativeLayout) findViewById(R.id.rl_dujia);
        mRlTuanNei = (RelativeLayout) findViewById(R.id.rl_tuannei);

        mTvDuJiaNum = (TextView) findViewById(R.id.tv_dujianum);
        mTvTuanNeiNum = (TextView) findViewById(R.id.tv_tuanneinum);

        mRivDuJia = (RoundedImageView) findViewById(R.id.iv_dujia);
        mRivTuanNei = (RoundedImageView) findViewById(R.id.iv_tuannei);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fans_group_album);
    }

    @Override
    public void setListener() {
        mRlDuJia.setOnClickListener(this);
        mRlTuanNei.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;

            case R.id.rl_dujia: // 独家
                // Ignored until parse has seen an album of this kind.
                if (mPicDuJia != null) {
                    mChooseType = 0;
                    goToTuanPicListActivity(mPicDuJia.getId());
                }
                break;

            case R.id.rl_tuannei: // 团內
                if (mPicTuanNei != null) {
                    mChooseType = 1;
                    goToTuanPicListActivity(mPicTuanNei.getId());
                }
                break;
        }
    }

    /**
     * Callers must set mChooseType first, because this method only reads it when building the
     * ACTION extra next to the album id.
     */
    private void goToTuanPicListActivity(String albumid) {
        Intent intent = new Intent(this, AlbumListActivity.class);
        intent.putExtra("ACTION", mChooseType);
        intent.putExtra("albumid", albumid);
        startActivity(intent);
    }

    @Override
    public void getData() {
        mGroupId = ConstantValues.GROUPID;

        // Starts from the parameter set built by ApiClient.setSecDataToParams and adds the group
        // id on top.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", mGroupId);

        String url = "http://api.fanapp.example/topic-api_3_2_4-albumnums";
        AsyncHttpClient client = ApiClient.getClientInstance();
        client.post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                // A response rejected by GsonUtils.isLegal skips parse, so the cards keep whatever
                // they showed after the previous load.
                if (!GsonUtils.isLegal(responseString)) return;

                parse(responseString);
            }
        });
    }


    /**
     * Hides both cards first and then shows only the kinds present in the response, so a kind
     * missing from a refreshed response disappears. For example, data [{type:"0", nums:"12"}]
     * shows only the 团內 card, with "12张". An empty nums shows "0张".
     */
    private void parse(String result) {
        // 默认隐藏团內独家
        mRlDuJia.setVisibility(View.GONE);
        mRlTuanNei.setVisibility(View.GONE);

        FansAlbumResult mAlbumResult = GsonUtils.jsonToBean(result, FansAlbumResult.class);
        // result == 1 marks success. Any other value, or JSON that does not parse, leaves both
        // cards hidden.
        if (mAlbumResult != null && mAlbumResult.result == 1) {
            List<Album> mPicNumList = mAlbumResult.data;
            if (mPicNumList != null) {
                for (int i = 0; i < mPicNumList.size(); i++) {
                    Album picNum = mPicNumList.get(i);

                    // (type == 0) 代表团内照片， (type == 1) 代表独家照片
                    String type = picNum.getType();
                    String nums = picNum.getNums();
                    String thumb = picNum.getThumb();

                    // Items with an empty type are skipped. "0" maps to 团內, and every other
                    // non-empty value, not only "1", maps to 独家. A later item of the same kind
                    // overwrites an earlier one.
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("0")) {
                            ImageLoader.getInstance().displayImage(thumb, mRivTuanNei, DisplayOptionsUtil.getDefaultOptions());
                            mPicTuanNei = picNum;

                            if (TextUtils.isEmpty(nums)) {
                                mTvTuanNeiNum.setText("0" + "张");
                            } else {
                                mTvTuanNeiNum.setText(nums + "张");
                            }

                            mRlTuanNei.setVisibility(View.VISIBLE);
                        } else {
                            //独家照片
                            ImageLoader.getInstance().displayImage(thumb, mRivDuJia, DisplayOptionsUtil.getDefaultOptions());
                            mPicDuJia = picNum;

                            if (TextUtils.isEmpty(nums)) {
                                mTvDuJiaNum.setText("0" + "张");
                            } else {
                                mTvDuJiaNum.setText(nums + "张");
                            }

                            mRlDuJia.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 接受相册删除图片的事件
     */
    public void onEventMainThread(IFEvent.IFFansAlbumDeleteEvent event) {
        // Both album events call the same getData, so counts and thumbnails are fetched again. The
        // main-thread delivery lets parse touch views directly.
        getData();
    }

    /**
     * 相册添加照片事件
     */
    public void onEventMainThread(IFEvent.IFFansAlbumAddEvent event) {
        getData();
    }

    @Override
    protected void onDestroy() {
        // 删除 注册事件
        EventBus.getDefault().unregister(this);
        // Without the unregister just above, EventBus would keep a reference to the finished
        // activity and still deliver album events to it.
        super.onDestroy();


    }
}
