/*
 * Shows a live room's star ranking in a list with a header, and sends cheers to stars as combo
 * gifts. getData reads "liveid", builds the adapter and calls getRank. The first ranking entry
 * supplies the header's coin price and the giftId that digStar sends. A LiveComboEvent of type 1
 * triggers digStar, whose success path updates the shared UserInfo coin and charm values and
 * broadcasts a live-refresh intent. Header tabs switch tabs in the host LiveRoomActivity.
 */
package com.peldaro.ifensiapp.ui.live;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LiveStarRankAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.util.GuidManager;
import com.peldaro.ifensiapp.bean.FenBiConsume;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.bean.LiveRankResult;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveStarRankFragment extends IFBaseFragment {

    private TextView tvFans;
    private TextView tvStar;
    private ListView listView;

    private LiveStarRankAdapter mAdapter;
    private List<JsonLiveRank> ranks = new ArrayList<JsonLiveRank>();
    /**
     * Taken from the host intent in getData and sent with both the rank request and the cheer
     * request.
     */
    private String liveid;
    private TextView tvCoin;
    /**
     * Stays null until getRank succeeds with a non-empty list.
     */
    private String giftId;
    private UserInfo mInfo;
    private TextView tvHint;

    @Override
    public void onClick(View v) {
        LiveRoomActivity activity = (LiveRoomActivity) getActivity();
        // Ids other than the two tabs keep the default tab 1.
        int type = 1;

        switch (v.getId()) {
            case R.id.tv_fans_rank:
                type = 1;
                break;
            case R.id.tv_star_rank:
                type = 2;
                break;
        }
        // getActivity returns null once the fragment is detached, and then the tap is ignored.
        if(activity != null) {
            activity.selectTab(type);
        }
    }

    @Override
    public void initView() {

        // The header is inflated without a parent and attached to the list below as a header view.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_fans_rank_header, null);
        tvHint = (TextView)header.findViewById(R.id.tv_hint);
        tvCoin = (TextView)header.findViewById(R.id.tv_bill);
        // Hides the countdown view and shows the per-cheer coin price instead.
        header.findViewById(R.id.cdtv_time).setVisibility(View.GONE);
        tvHint.setText("应援1次需");
        tvCoin.setVisibility(View.VISIBLE);
        header.findViewById(R.id.tv_hint_end).setVisibility(View.VISIBLE);

        tvFans = (TextView) header.findViewById(R.id.tv_fans_rank);
        tvStar = (TextView) header.findViewById(R.id.tv_star_rank);
        tvFans.setText("粉丝贡献榜");
        tvFans.setBackground(null);
        tvStar.setText("");
        tvStar.setBackgroundResource(R.drawable.bg_starcharm_rank);

        listView = (ListView) view.findViewById(R.id.lv_rank);
        listView.addHeaderView(header);
    }

    /**
     * 获取明星贡献排行榜
     */
    public void getRank(){

        // All parameters must be added before getRsaEncryption, because the map it returns is what
        // gets posted.
        final String url = UrlClass.newInstance().getLiveStarRank();
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("liveid", liveid);
        paramsMap=ApiClient.getRsaEncryption(paramsMap);

        OkHttp.getInstance().requestPost(url, paramsMap, new ResponseCallBack(context, url, paramsMap) {
            @Override
            public void onSuccess(int status, String responseString, int id) {

                LiveRankResult result = GsonUtils.jsonToBean(responseString, LiveRankResult.class);
                if(result != null && result.isSuccess()){
                    // Only the first entry is read for the price text and gift id.
                    if (result.data != null && !result.data.isEmpty()){
                        tvCoin.setText(result.data.get(0).fensicoin);
                        giftId = result.data.get(0).giftid;
                    }
                    // Called even when data is null, which setSource ignores.
                    setSource(result.data);
                }
            }

            @Override
            public void onFailure(int status, String responseString, Exception e, int id) {

            }
        });
    }

    @Override
    public void setListener() {
        tvFans.setOnClickListener(this);
        tvStar.setOnClickListener(this);
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {

        GuidManager.getInstance(getActivity()).setGuidImage(R.id.rl_container, "firstYY", R.drawable.guide_yy, R.drawable.guide_combo_yy);
        liveid = getActivity().getIntent().getStringExtra("liveid");
        mAdapter = new LiveStarRankAdapter(context, this, getActivity(), ranks);
        listView.setAdapter(mAdapter);
        mInfo = UserInfo.getInstance();
        getRank();
    }

    /**
     * 接收明星连击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.LiveComboEvent event ){

        // Only type 1 is handled here, and it always passes isCombo true.
        if(event.getType() == 1){
            digStar(event.getStarid(), true, event.getCombo());
        }
    }

    /**
     * 对明星加魅力值
     * @param starId 明星id
     */
    public void digStar(String starId, final boolean isCombo, final int combo){

        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("starid", starId);
        paramsMap.put("liveid", liveid);
        paramsMap.put("combo", combo+"");
        paramsMap.put("giftid", giftId);

        // Encrypts after every field is set; the returned map replaces the plain one.
        paramsMap=ApiClient.getRsaEncryption(paramsMap);
        final String url = UrlClass.newInstance().comboGift();
        OkHttp.getInstance().requestPost(url, paramsMap, new ResponseCallBack(context, url, paramsMap) {

            @Override
            public void onSuccess(int status, String responseString, int id) {

                FenBiConsume result = GsonUtils.jsonToBean(responseString, FenBiConsume.class);
                // A null parse shows nothing to the user.
                if(result != null) {

                    if(result.isSuccess()) {
                        FenBiConsume.FenBiData data = result.data;
                        if(data != null){
                            if(isCombo) {
                                DialogUtil.getInstance().showSendGiftToast(context, 1, combo, data.starcharm);
                            }else {
                                DialogUtil.getInstance().makeToast(context, "应援成功");
                            }
                            // Updates the shared user's coin balance and charm from the response.
                            mInfo.setBill(data.coin);
                            mInfo.setUCharm(data.charm);
                        }

                        // Sent on any successful response, even if data is null, so that live
                        // screens can refresh.
                        Intent intent = new Intent("com.peldaro.fansheadlines.RECEIVER_LIVE_REFRESH");
                        intent.putExtra("isrefresh", true);
                        context.sendBroadcast(intent);

                    }else{
                        DialogUtil.getInstance().makeToast(context, result.msg);
                    }
                }
            }

            @Override
            public void onFailure(int status, String responseString, Exception e, int id) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A null source leaves the current list unchanged. Otherwise the contents are replaced and
     * passed to the adapter's resetData.
     */
    public void setSource(List<JsonLiveRank> source){

        if(source != null ) {
            ranks.clear();
            ranks.addAll(source);
            mAdapter.resetData(ranks);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_rank;
    }
}
