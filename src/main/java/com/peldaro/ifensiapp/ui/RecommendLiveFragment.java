/*
 * Shows a list of live items and, when there are none, a panel of broadcasters that can be
 * subscribed to. getData is empty, so the host fills the lists through clearData and the two
 * addData methods. The position argument set by newIntance decides whether the empty panel starts
 * visible. The subscribe button in each broadcaster row sends a subscribe or unsubscribe request
 * and, on success, flips that broadcaster's is_dy flag and redraws the panel.
 */
package com.peldaro.ifensiapp.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.adapter.LiveCampaignAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Suppresses the lint warning for the private constructor with an argument; position travels in
 * the arguments Bundle, so it is not lost when the fragment is re-created through the public
 * no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class RecommendLiveFragment extends IFBaseFragment {

    /** recyclerView的线性布局管理器*/
    private LinearLayoutManager layoutManager;

    /**
     * A second manager is needed because a RecyclerView LayoutManager can be attached to only one
     * RecyclerView.
     */
    private LinearLayoutManager layoutManager_empty;

    /** recyclerView */
    private RecyclerView lvContent;

    /**
     * Broadcaster list shown inside llEmpty when there are no live items.
     */
    private RecyclerView lvEmpty;

    /** recyclerView的适配器*/
    private LiveCampaignAdapter mContentAdapter;

    private IFBaseRecyclerAdapter<BroaderInfo> mEmptyAdapter;

    /** 数据集合 */
    private List<JsonLiveBean> mBeans = new ArrayList<>();
    /**
     * Broadcasters added by addData when no live items arrive; they feed mEmptyAdapter.
     */
    private List<BroaderInfo> bozhuList = new ArrayList<>();

    /** 条目间距*/
    private int dip2px = 0;


    private LinearLayout llEmpty;

    /** 图片加载配置 */
    private DisplayImageOptions options= DisplayOptionsUtil.getHeadfaceOptions();

    /**
     * Tab position read from the arguments in initView.
     */
    private int position;
    public RecommendLiveFragment() {
    }

    private RecommendLiveFragment(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    /**
     * Creates the fragment with its position stored in the arguments.
     */
    public static RecommendLiveFragment newIntance(int i){
        RecommendLiveFragment mRecommendLiveFragment = new RecommendLiveFragment(i);
        return mRecommendLiveFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sub:
                // The tag set in convert carries the row's BroaderInfo to the click.
                BroaderInfo  broaderInfo = (BroaderInfo) v.getTag();
                subcrip(broaderInfo);
                break;
        }
    }

    private void initLayoutManager() {
        // 给recyclerView添加布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); //设置布局方向为垂直
        layoutManager_empty = new LinearLayoutManager(getContext());
        layoutManager_empty.setOrientation(LinearLayoutManager.VERTICAL); //设置布局方向为垂直
    }

    @Override
    public void initView() {
        /** 设置间距*/
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        //初始化recyclerView
        initLayoutManager();
        lvContent = (RecyclerView) view.findViewById(R.id.lv_content);
        lvContent.setLayoutManager(layoutManager);
        lvContent.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        lvEmpty = (RecyclerView) view.findViewById(R.id.lv_empty);
        lvEmpty.setLayoutManager(layoutManager_empty);
        lvEmpty.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        llEmpty = (LinearLayout)view.findViewById(R.id.ll_empty);
        position = getArguments().getInt("position");
        // Positions 0 and 1 start with the empty panel hidden; 2 and above show it until addData
        // decides.
        if (position<2) {
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
        // 10 dp in pixels, used for the row padding in the broadcaster list.
        dip2px = CommonUtil.dip2px( context,10);
        mContentAdapter = new LiveCampaignAdapter(context, mBeans);
        mEmptyAdapter = new IFBaseRecyclerAdapter<BroaderInfo> (context, bozhuList, R.layout.item_recommend_subription) {
            @Override
            public void convert(IFRecyViewHolder holder, BroaderInfo t, int position) {
                String introduce = t.introduce;
                // An empty introduce shows a default text. The tag and this fragment as click
                // listener let onClick find the broadcaster behind the button.
                holder.setText(R.id.tv_name, t.nick).setText(R.id.tv_summary,TextUtils.isEmpty(introduce) ? "他很懒，没有留下任何信息" : introduce)
                        .setImageUrl(R.id.riv_headface, t.headface, options)
                        .setTag(R.id.iv_sub,t)
                        .setOnClickListener(R.id.iv_sub,RecommendLiveFragment.this);
                View view = holder.get(R.id.rl_container);
                // The first row has no top padding; the others get dip2px above and below.
                if (position ==0) {
                    view.setPadding(0, 0, 0, dip2px);
                } else {
                    view.setPadding(0, dip2px, 0, dip2px);
                }
                // is_dy 0 shows the unsubscribed icon, and any other value shows the subscribed
                // one.
                if (t.getIs_dy() == 0) {
                    holder.setImageResource(R.id.iv_sub, R.drawable.ic_subrip_unclick);
                } else {
                    holder.setImageResource(R.id.iv_sub, R.drawable.ic_subcriped);
                }
            }
        };
        lvEmpty.setAdapter(mEmptyAdapter);
        lvContent.setAdapter(mContentAdapter);


    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {

    }

    /**
     * Empties both lists without notifying the adapters; the next addData resets them.
     */
    public void clearData(){
        mBeans.clear();
        bozhuList.clear();
    }

    /** 添加数据*/
    public void addData(List<JsonLiveBean> mData){
        // Appends live items to mBeans and passes the whole list to the adapter; null input
        // changes nothing.
        if (mData != null) {
            mBeans.addAll(mData);
            if (mContentAdapter == null) {
                mContentAdapter = new LiveCampaignAdapter(context, mBeans);
                lvContent.setAdapter(mContentAdapter);
            }else{
                mContentAdapter.resetData(mBeans);
            }
        }
    }

    public void addData(List<JsonLiveBean> mData,List<BroaderInfo> bozhu){
        // With no live items, the broadcasters are appended and shown, and the content adapter is
        // reset with the current mBeans.
        if (mData == null || mData.isEmpty()) {
            if (bozhu != null) {
                bozhuList.addAll(bozhu);
            }
            mEmptyAdapter.resetData(bozhuList);
            if (mData == null || mData.isEmpty()) {
                mContentAdapter.resetData(mBeans);
            }
        } else {
            addData(mData);
        }
        // Visibility follows the running total in mBeans, not just this call: after 3 items, a
        // later empty call still keeps the content list shown.
        if (mBeans.isEmpty()) {
            llEmpty.setVisibility(View.VISIBLE);
            lvContent.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            lvContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_live;
    }

    /**
     * Sends type 1 to subscribe when is_dy is 0 and type 2 otherwise, for the broadcaster's
     * memberid.
     */
    private void subcrip(final BroaderInfo broaderInfo) {
        RequestParams params = ApiClient.setSecDataToParams();
        int type = 2;
        if(broaderInfo.getIs_dy()==0){
            type = 1;
        }
        params.put("type",type);
        params.put("bzmid", broaderInfo.memberid);
        ApiClient.getClientInstance().post("http://api.portal.example/live-api_2_7-subscibe", params, new BaseHttpResponseHandler(context,"http://api.portal.example/live-api_2_7-subscibe", params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    // Only a result of 1 flips the local flag, so the icon changes only after the
                    // server accepts.
                    if (baseBean.result == 1) {
                        if(broaderInfo.getIs_dy()==0){
                            broaderInfo.setIs_dy("1");
                        }else{
                            broaderInfo.setIs_dy("0");
                        }
                        mEmptyAdapter.notifyDataSetChanged();

                    }
                    // errmsg is shown for every response that parses, whatever its result.
                    DialogUtil.getInstance().makeToast(context,baseBean.errmsg);
                }
            }
        });
    }

}
