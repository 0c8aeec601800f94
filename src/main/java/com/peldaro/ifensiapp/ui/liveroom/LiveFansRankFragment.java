/*
 * Displays a fan ranking list below a header that holds tab buttons, a deadline hint and a
 * countdown timer. The host calls setData with the live room bean, which sets up the header and
 * schedules the countdown, then calls getRank. getRank fetches the ranking and passes it to
 * setSource, which fills the adapter and computes the user's own position for the tvRank label.
 * That label is used only when level is 0, and it is also hidden while the list scrolls.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LiveFansRankAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.bean.LiveRoomData;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.countdown.CountDownTimerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LiveFansRankFragment extends IFBaseFragment {
    private List<JsonLiveRank> ranks = new ArrayList<>();

    private LiveFansRankAdapter mAdapter;

    private ListView listView;
    private View header;
    private TextView tvFans;
    private TextView tvStar;
    private CountDownTimerView cdtv;
    private TextView tvHint;
    private TextView tvRank;

    private Resources resources;

    /**
     * Level from the bean; 0 enables the "my rank" label and its hide-while-scrolling behaviour.
     */
    private int level = 0;
    /**
     * Rank-ended flag from the rank response, where 1 means the ranking closed; it is passed to
     * the adapter with each data set.
     */
    private int isEnd = 0;

    private String liveId;

    /**
     * Holds the delayed countdown start posted by setData; onDestroy clears it so the runnable
     * cannot touch the view afterwards.
     */
    private final Handler mHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.float_layout_inner_listview;
    }

    @Override
    public void initView() {
        resources = getResources();
        header = LayoutInflater.from(context).inflate(R.layout.layout_fans_rank_header, null);
        tvFans = (TextView) header.findViewById(R.id.tv_fans_rank);
        tvStar = (TextView) header.findViewById(R.id.tv_star_rank);
        tvHint = (TextView) header.findViewById(R.id.tv_hint);
        cdtv = (CountDownTimerView) header.findViewById(R.id.cdtv_time);
        cdtv.setTextSize(10);
        // When the countdown runs out, the time text is replaced with a message that the ranking
        // is being generated.
        cdtv.setOnFinishListener(new CountDownTimerView.IFinishListener() {
            @Override
            public void OnFinish(View view) {
                cdtv.setPreText("榜单生成中,大约需1分钟").setContentText("");
            }
        });
        listView = (ListView) view.findViewById(R.id.lv_rank);
        tvRank = (TextView) view.findViewById(R.id.tv_rank_hint);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        mAdapter = new LiveFansRankAdapter(context, ranks);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        tvFans.setOnClickListener(this);
        tvStar.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only with level 0 is the rank label toggled: hidden during scrolling and shown
                // again when the list goes idle.
                if (level == 0){
                    if (scrollState == SCROLL_STATE_IDLE){
                        tvRank.setVisibility(View.VISIBLE);
                    } else {
                        tvRank.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (cdtv.isRunning()){
            cdtv.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The fans tab maps to index 1 and the star tab to index 2; any other id keeps 1. The tab
        // is switched only while the fragment is attached to an activity.
        LiveRoomActivity mActivity = (LiveRoomActivity) getActivity();
        int index = 1;
        switch (v.getId()){
            case R.id.tv_fans_rank:
                index = 1;
                break;
            case R.id.tv_star_rank:
                index = 2;
                break;
        }
        if (mActivity != null){
            mActivity.selectTab(index);
        }
    }

    @Override
    public void getData() {

    }

    public void setData(JsonLiveBean mBean) {
        if (mBean!=null){
            level = mBean.getLevel();
            tvHint.setText("榜单截止时间："+DateUtils.formatStringTimeToDate(mBean.endtime, "yyyy.MM.dd HH:mm:ss"));
            liveId = mBean.liveid;

            View view = header.findViewById(R.id.ll_btn);
            // With two or more stars, the tab buttons are shown and the hint is grey; otherwise
            // the buttons are hidden and the hint is black.
            if (mBean.live_stars!=null&&mBean.live_stars.size()>=2){
                tvHint.setTextColor(resources.getColor(R.color.grey));
                view.setVisibility(View.VISIBLE);
            } else {
                tvHint.setTextColor(resources.getColor(R.color.TextColorBlack));
                view.setVisibility(View.GONE);
            }

            mAdapter.setBean(mBean);

            // Remaining time in the units of endtime and nowtime, which the *1000 delay below
            // treats as seconds; endtime must be numeric or parseLong throws. For example, 900
            // left is at least 600, so the timer starts after (900-600)*1000 = 300000 ms from 600.
            // With 300 left it starts now from 300, and at 0 or less the generating message is
            // shown.
            long countDownTime = Long.parseLong(mBean.endtime) - mBean.getNowtime();
            if (countDownTime >= 10*60){
                long delayTime = (countDownTime - 10*60)*1000;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cdtv.setTimeColor(-1).setPreText("榜单倒计时 : ").setTime(10*60).start();
                        cdtv.setVisibility(View.VISIBLE);
                    }
                }, delayTime);
            }else if (countDownTime > 0 && countDownTime < 10*60){
                cdtv.setTimeColor(-1).setPreText("榜单倒计时 : ").setTime(countDownTime).start();
                cdtv.setVisibility(View.VISIBLE);
            }else {
                cdtv.setPreText("榜单生成中,大约需1分钟").setVisibility(View.VISIBLE);
            }

            // The ranking is refetched on every setData call, after liveId has been updated.
            getRank();
        }

    }

    public void getRank() {
        String url = "http://live.api.example/get_rank_" + liveId + ".html";
        ApiClient.getClientInstance().get(url,new BaseHttpResponseHandler(context,url){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                LiveRoomData mRank = GsonUtils.jsonToBean(responseString, LiveRoomData.class);
                // Only a result of 1 is applied. If the rank has ended, the timer is stopped and
                // hidden and the hint switches to the closed message; the list is still filled
                // below.
                if (mRank!=null&&mRank.result==1){
                    isEnd = mRank.getRank_end();
                    if (isEnd==1){
                        if (cdtv.isRunning()){
                            cdtv.stop();
                        }
                        cdtv.setVisibility(View.GONE);
                        tvHint.setText("榜单截止，请在个人中心查收中奖信息");
                    }
                    setSource(mRank.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

            }
        });
    }

    /**
     * Null data leaves the previous list in place. The label defaults to the list size plus "+",
     * so 50 entries without the user gives "50+". A logged-in user found at index 2 gets "3", and
     * a logged-out user always sees the "+" form.
     */
    private void setSource(List<JsonLiveRank> mData) {
        UserInfo mInfo = new UserInfo(context);
        if (mData!=null){
            ranks.clear();
            ranks.addAll(mData);
            mAdapter.setData(ranks,isEnd,-1);
            String text = ranks.size() + "+";
            if (mInfo.isLogin()){
                for (int i = 0; i < ranks.size(); i++) {
                    JsonLiveRank jsonLiveRank = ranks.get(i);
                    if (jsonLiveRank.memberid.equals(mInfo.getId())){
                        text = Integer.toString(i+1);
                        break;
                    }
                }
            }

            if (level == 0){
                tvRank.setText(Html.fromHtml("<font color='#ffffff'>我的排名：</font><font color='#f8b93e'>"+text+"</font>"));
                tvRank.setVisibility(View.VISIBLE);
            }
        }
    }

}
