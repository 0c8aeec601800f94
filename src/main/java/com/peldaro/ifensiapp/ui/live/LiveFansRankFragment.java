/*
 * Shows the fan ranking for a live room in a ListView whose header holds fan and star tab buttons,
 * the deadline hint and a countdown. setData fills the header, schedules or starts the countdown
 * from endtime minus nowtime, and then calls getRank. getRank posts the liveid to the rank
 * endpoint. Its response sets isEnd, hides the countdown once the ranking is closed, and passes
 * the entries to setSource, which finds the logged-in user's place. When level is 0, a bottom "my
 * rank" bar shows that place and hides while the list scrolls. initView must run before setData,
 * since setData uses the header views and mAdapter.
 */
package com.peldaro.ifensiapp.ui.live;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LiveFansRankAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.bean.LiveRankResult;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.countdown.CountDownTimerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveFansRankFragment extends IFBaseFragment {
    private TextView tvFans , tvStar;
    private TextView tvHint , tvRank;
    private CountDownTimerView cdtv;
    private LiveRoomActivity mActivity;
    private List< JsonLiveRank > ranks = new ArrayList<>();
    private LiveFansRankAdapter mAdapter;
    private View header;
    private ListView listView;
    private String liveId;
    private Resources resources;
    /**
     * Taken from the room bean; 0 turns on the bottom rank bar and its scroll hiding.
     */
    private int level = 0;
    /**
     * Set from the rank response's rank_end, where 1 means the ranking has closed; it is also
     * passed to the adapter.
     */
    private int isEnd = 0;
    /**
     * Holds the delayed countdown start posted by setData, so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        // tv_fans_rank selects tab 1 and tv_star_rank tab 2; any other id keeps the default 1.
        int tabIndex = 1;
        switch (v.getId()) {
            case R.id.tv_fans_rank:
                tabIndex = 1;
                break;
            case R.id.tv_star_rank:
                tabIndex = 2;
                break;
        }

        if(mActivity != null){
            mActivity.selectTab(tabIndex);
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_rank;
    }

    @Override
    public void initView() {
        mActivity = (LiveRoomActivity) getActivity();
        resources = getResources();

        header = LayoutInflater.from(context).inflate(R.layout.layout_fans_rank_header , null);
        tvFans = (TextView) header.findViewById(R.id.tv_fans_rank);
        tvStar = (TextView) header.findViewById(R.id.tv_star_rank);
        tvHint = (TextView) header.findViewById(R.id.tv_hint);
        cdtv = (CountDownTimerView) header.findViewById(R.id.cdtv_time);
        cdtv.setTextSize(10);
        cdtv.setOnFinishListener(new CountDownTimerView.IFinishListener() {
            @Override
            public void OnFinish(View view) {
                // When the countdown ends, the header switches to the "generating ranking" message
                // with no time shown.
                cdtv.setPreText("榜单生成中,大约需1分钟").setContentText("");
            }
        });

        listView = (ListView) view.findViewById(R.id.lv_rank);
        tvRank = (TextView) view.findViewById(R.id.tv_rank_hint);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        mAdapter = new LiveFansRankAdapter(context , ranks);
        listView.setAdapter(mAdapter);
    }

    public void setData(JsonLiveBean liveBean){
        if (liveBean != null) {
            level = liveBean.getLevel();
            tvHint.setText("榜单截止时间："+ DateUtils.formatStringTimeToDate(liveBean.endtime , "yyyy.MM.dd HH:mm:ss"));
            liveId = liveBean.liveid;
            View ll_btn = header.findViewById(R.id.ll_btn);

            // Two or more stars show the tab buttons with a grey hint; fewer stars hide them and
            // use black text.
            if (liveBean.live_stars != null && liveBean.live_stars.size() >= 2) {
                tvHint.setTextColor(resources.getColor(R.color.grey));
                ll_btn.setVisibility(View.VISIBLE);
            } else {
                tvHint.setTextColor(resources.getColor(R.color.TextColorBlack));
                ll_btn.setVisibility(View.GONE);
            }
            mAdapter.setBean(liveBean);

            // Seconds left until the deadline, since the delay below multiplies by 1000 for
            // milliseconds. Example: 900 waits 300 s and then runs a 600 s countdown, while 300
            // starts a 300 s countdown at once. An endtime of 0 hides the timer, and any other
            // non-positive value shows the generating message.
            long lastTimeInNow = liveBean.getEndtime() - liveBean.getNowtime();
            // 结束前10分钟需要弹出倒计时 其他时间是 榜单生成中
            if (lastTimeInNow >= 10 * 60) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cdtv.setTimeColor(Color.WHITE).setPreText("榜单倒计时 : ").setTime(10 * 60).start();
                        cdtv.setVisibility(View.VISIBLE);
                    }
                } , (lastTimeInNow - 600l) * 1000l);
            } else if (lastTimeInNow > 0 && lastTimeInNow < 600l) {
                cdtv.setTimeColor(Color.WHITE).setPreText("榜单倒计时 : ").setTime(lastTimeInNow).start();

                cdtv.setVisibility(View.VISIBLE);
            } else if (liveBean.getEndtime() == 0l){
                cdtv.setVisibility(View.GONE);
            } else {
                cdtv.setPreText("榜单生成中,大约需1分钟").setVisibility(View.VISIBLE);
            }

            //获取粉丝榜单列表
            getRank();
        }
    }

    @Override
    public void setListener() {
        tvFans.setOnClickListener(this);
        tvStar.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only when level is 0 the rank bar hides during scrolling and reappears when the
                // list goes idle.
                if (level == 0) {
                    if (scrollState == SCROLL_STATE_IDLE) {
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
        // Drops any pending countdown start so it cannot run after destruction, then stops a
        // running timer.
        handler.removeCallbacksAndMessages(null);
        if ( cdtv.isRunning() ) {
            cdtv.stop();
        }
        super.onDestroy();
    }

    /**
     * 获取粉丝榜单
     */
    public void getRank() {
        String url = UrlClass.newInstance().getLiveFansRank();
        Map< String, String > map = ApiClient.getNewParamsMap();
        // liveId is the value stored by the last setData call.
        map.put("liveid", liveId);
        map = ApiClient.getRsaEncryption(map);
        OkHttp.getInstance().requestPost(url, map, new ResponseCallBack(context, url, map){
            @Override
            public void onSuccess(int statusCode, String content, int ifRequestCode) {
                LiveRankResult result = GsonUtils.jsonToBean(content, LiveRankResult.class);
                if (result != null && result.isSuccess()) {
                    isEnd = result.getRank_end();
                    // A closed ranking stops and hides the countdown and replaces the deadline
                    // hint with the closing message.
                    if (isEnd == 1) {
                        if (cdtv.isRunning()) {
                            cdtv.stop();
                        }
                        cdtv.setVisibility(View.GONE);
                        tvHint.setText("榜单截止，请在个人中心查收中奖信息");
                    }

                    setSource(result.data);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Exception error, int ifRequestCode) {

            }
        });
    }

    private void setSource(List< JsonLiveRank > datas){
        UserInfo userInfo = UserInfo.getInstance();
        // A null list leaves the current ranks, adapter and rank bar unchanged.
        if (null != datas) {
            ranks.clear();
            ranks.addAll(datas);

            // Example: with 50 entries and the user absent, the bar shows "50+"; if the user sits
            // at index 4, it shows "5".
            String rankNo = ranks.size() + "+";//登录用户不在榜单内时，显示 榜单人数+
            int index = -1;
            if ( userInfo.isLogin() ) {
                //取当前登录用户的排位
                for ( int i = 0 ; i < ranks.size() ; i ++) {
                    JsonLiveRank fansRankList = ranks.get(i);
                    // TextUtils.equals compares the ids null-safely, and the first match wins.
                    if ( TextUtils.equals( userInfo.getUniqueId() , fansRankList.unique_id) ) {
                        rankNo = Integer.toString(i + 1);
                        index = i;
                        break;
                    }
                }
            }
            // The index stays -1 when the user is logged out or not on the list.
            mAdapter.setData(ranks , isEnd , index);
            //设置提示语
            if ( level == 0 ) {
                tvRank.setText(Html.fromHtml("我的排名：<font color='#f8b93e'>" + rankNo + "</font>  （榜单截止，中奖信息将发送系统消息给您，请前往个人中心-我的消息查看并回复）"));
                tvRank.setVisibility(View.VISIBLE);
            }
        }
    }
}
