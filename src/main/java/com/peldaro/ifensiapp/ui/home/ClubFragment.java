package com.peldaro.ifensiapp.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.GroupRankAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.AdminGroupResult;
import com.peldaro.ifensiapp.bean.FansResult;
import com.peldaro.ifensiapp.bean.GroupMessage;
import com.peldaro.ifensiapp.bean.MyGroupResult;
import com.peldaro.ifensiapp.bean.SelfGroupResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.fans.BuiltActivity;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;

/**
 * 圈子主页
 */
public class ClubFragment extends IFBaseVFragment implements View.OnClickListener {

    private Button mBtnBuild;

    private PullToRefreshScrollView mSlClub;

    private RecyclerView rvRank;

    private TextView mTvEmpty;

    private LinearLayout mLlGroup;
    private ImageView mIvMore;

    private List<MyGroupResult.MyGroupData> mGroups = new ArrayList<MyGroupResult.MyGroupData>();

    private List<String> mGroupIdList = new ArrayList<String>();
    private boolean mIsMore = false;
    private int mGroupNum = 0;//加入的 团/所建管理的团 的数量

    private AsyncHttpClient mClient = ApiClient.getClientInstance();

    private RelativeLayout mRlBuild;
    private RelativeLayout mRlGroup;

    private UserInfo mInfo;

    private RelativeLayout mRlFans;

    private GroupRankAdapter mAdapter;

    private List<FansResult.FansList> data = new ArrayList<>();

    private boolean isFirst = true;

    private int mPendingRefresh = 0;

    @Override
    public void initView() {

        mBtnBuild = (Button) view.findViewById(R.id.btn_build);
        mSlClub = (PullToRefreshScrollView) view.findViewById(R.id.sl_club);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);

        mLlGroup = (LinearLayout) view.findViewById(R.id.ll_group);

        rvRank = (RecyclerView) view.findViewById(R.id.rv_group_rank);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRank.setLayoutManager(manager);
        mAdapter = new GroupRankAdapter(context, data);
        rvRank.setAdapter(mAdapter);

        mRlBuild = (RelativeLayout) view.findViewById(R.id.rl_build);
        mRlGroup = (RelativeLayout) view.findViewById(R.id.rl_group);

        mIvMore = (ImageView) view.findViewById(R.id.iv_more);

        mRlFans = (RelativeLayout) view.findViewById(R.id.rl_fans);
    }

    @Override
    public void setListener() {

        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                FansResult.FansList item = data.get(position);
                startFansActivity(item.name, item.id, position + 1);
            }
        });

        mBtnBuild.setOnClickListener(this);
        mIvMore.setOnClickListener(this);

        mSlClub.setScrollListener(new PullToRefreshScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                int mFTop = ((View) mRlFans.getParent()).getTop();
                int mBTop = ((View) mRlBuild.getParent()).getTop();

                int mFHeight = mRlFans.getMeasuredHeight();
                int mBHeight = mRlBuild.getMeasuredHeight();

                int mFFTop = y - mFTop;
                int mBBTop = y - mBTop;
                if (mFFTop > 0) {
                    mRlBuild.setTop(0);
                    mRlBuild.setBottom(mBHeight);

                    mRlFans.setTop(mFFTop);
                    mRlFans.setBottom(mFFTop + mFHeight);
                } else {
                    if(mRlBuild.getMeasuredHeight() > Math.abs(mFFTop)){
                        mBBTop -= (mRlBuild.getMeasuredHeight() + mFFTop);
                    }
                    mRlBuild.setTop(mBBTop);
                    mRlBuild.setBottom(mBBTop + mBHeight);

                    mRlFans.setTop(0);
                    mRlFans.setBottom(mFHeight);
                }
            }

            @Override
            public void onScrollUp() {
                EventBus.getDefault().post(new IFEvent.IFTabScrollEvent("scrollup"));
            }

            @Override
            public void onScrollDown() {
                EventBus.getDefault().post(new IFEvent.IFTabScrollEvent("scrolldown"));
            }
        });

        mSlClub.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPendingRefresh = 2;
                initSelfGroup();
                initFansList();
            }
        });
    }

    @Override
    public void lazyLoad() {
        if (isFirst) {
            mInfo = new UserInfo(context);
            initSelfGroup();
            initFansList();
            isFirst = false;
        }
    }

    private void initSelfGroup() {
        // 请求团是否存在 以及 是否加入和所建
        RequestParams params = ApiClient.setSecDataToParams();
        mClient.post(
                "http://member.api.example/fansorg-api_3_2_4-app_init",
                params, new BaseHttpResponseHandler(context,"http://member.api.example/fansorg-api_3_2_4-app_init",params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        parseInitResult(responseString);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finishRefresh();
                    }
                });
    }

    private void initFansList() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("limit", 10);
        ApiClient.getClientInstance().post("http://mob.api.example/fansorg-api_3_2_4-fanslist&order=4",
            params, new BaseHttpResponseHandler(context,
                    "http://mob.api.example/fansorg-api_3_2_4-fanslist&order=4",
                    params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    FansResult mResult = GsonUtils.jsonToBean(responseString, FansResult.class);
                    if (mResult != null && mResult.result == 1) {
                        data.clear();
                        data.addAll(mResult.data);
                        mAdapter.resetData(data);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    finishRefresh();
                }
            });
    }

    private void finishRefresh() {
        if (mPendingRefresh > 0 && --mPendingRefresh == 0) {
            mSlClub.onRefreshComplete();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);//将该界面注册
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_club;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.btn_build:// 创建团
            if (mInfo.isLogin()) {// 如果登陆了
                if (!TextUtils.isEmpty(ConstantValues.GROUP_STATUS)
                        && ConstantValues.GROUP_STATUS.equals("1")) {
                    // 打开审核中
                    DialogUtil.getInstance().makeToast(context,"你所申请的团正在审核中！");
                } else {
                    // 打开创建页面
                    intent = new Intent(context, BuiltActivity.class);
                    startActivity(intent);
                }
            } else {
                intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }

            break;
        case R.id.iv_more:// 展开或折叠
            TextView textView = (TextView) mLlGroup.getChildAt(1).findViewById(R.id.tv_mygroup_right_end);
            if (mIsMore) {// 如果是展开的 折叠
                textView.setText("共加入" + mGroupNum + "个团");
                mIvMore.setImageResource(R.drawable.vw_club_more);
                setViewGone(View.GONE);
                mIsMore = false;
            } else {// 如果是折叠的，展开
                textView.setText(R.string.fans_joined);
                mIvMore.setImageResource(R.drawable.vw_club_collapse);
                setViewGone(View.VISIBLE);
                mIsMore = true;
            }
            break;
        case R.id.iv_mygroup_left:
        case R.id.iv_mygroup_right:
            MyGroupResult.MyGroupData data = (MyGroupResult.MyGroupData) v
                    .getTag();
            startFansActivity(data.name, data.groupid, -1);
            break;
        case R.id.iv_rank_logo:
            FansResult.FansList mData = (FansResult.FansList) v.getTag();
            int position = (Integer) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
            startFansActivity(mData.name, mData.id, position + 1);
            break;
        default:
            break;
        }
    }

    /**
     * 解析数据
     * @param responseString
     */
    private void parseInitResult(String responseString) {
        SelfGroupResult mGroupDomain = GsonUtils.jsonToBean(responseString, SelfGroupResult.class);
        // 默认的初始化
        mTvEmpty.setVisibility(View.GONE);
        mRlGroup.setVisibility(View.GONE);
        if (mGroupDomain == null) {
            // 如果没有数据 展示默认的
            mTvEmpty.setVisibility(View.VISIBLE);
            mBtnBuild.setVisibility(View.VISIBLE);
        } else {
            String groupStatus = mGroupDomain.groupstatus;
            ConstantValues.GROUP_STATUS = groupStatus;
            // 团状态 1 审核中，2 审核成功，获取粉币
            mGroups.clear();
            mGroupIdList.clear();
            mLlGroup.removeAllViews();
            AdminGroupResult mDomain = mGroupDomain.admingroup;
            if (mDomain != null) {
                String id = mDomain.id;
                if (!TextUtils.isEmpty(id)) {
                    mGroupIdList.add(id);
                    ConstantValues.ADMINGROUP_ID = id;
                    MyGroupResult.MyGroupData mData = new MyGroupResult().new MyGroupData(
                            id, mDomain.name, mDomain.thumb);
                    mGroups.add(mData);
                    mBtnBuild.setVisibility(View.GONE);
                }
            } else {
                // 没有所建的团，那么将创建团显示出来
                mBtnBuild.setVisibility(View.VISIBLE);
            }
            MyGroupResult myGroupDomain = mGroupDomain.mygroup;
            if (myGroupDomain != null) {
                List<MyGroupResult.MyGroupData> myDatas = myGroupDomain.data;
                if (myDatas != null) {
                    for (MyGroupResult.MyGroupData mData : myDatas) {
                        mGroupIdList.add(mData.groupid);
                        mGroups.add(mData);
                    }
                }
            }
            mGroupNum = mGroups.size();
            if (mGroupNum > 0) {
                // 每行两个团
                for (int i = 0; i < mGroupNum / 2 + mGroupNum % 2; i++) {
                    addGroupToView(i);
                }

                mIvMore.setImageResource(R.drawable.vw_club_more);
                if (mGroupNum > 4) {
                    mIsMore = false;
                    mIvMore.setVisibility(View.VISIBLE);
                } else {
                    mIvMore.setVisibility(View.GONE);
                }
                mRlGroup.setVisibility(View.VISIBLE);
                refillView();
                getGroupMessageNum();
            } else {
                // 没有任何团，显示空提示和创建按钮
                mTvEmpty.setVisibility(View.VISIBLE);
                mBtnBuild.setVisibility(View.VISIBLE);
            }

            // 创建成功并且第一次获取提示粉币奖励
            if (!TextUtils.isEmpty(groupStatus)
                    && groupStatus.equals("2")
                    && mGroupDomain.isremind == 0
                    && mGroupDomain.fensicoin > 0) {
                DialogUtil.getInstance().showHintDialog(context,"粉币奖励",
                        "成功自立为王，创建自己的粉团！奉上<font color='#FF9500'>" + mGroupDomain.fensicoin + "</font>粉币",
                        "确定",null,true,true);
                
                mInfo.addBill(mGroupDomain.fensicoin);
                updateStatus();
            }
        }
    }
    
    //粉币奖励 只再第一次未提示时 提交一次  请求无返回
    private void updateStatus(){
        RequestParams params = ApiClient.setSecDataToParams();
        ApiClient.getClientInstance().post(
                "http://mob.api.example/fansorg-api_3_2_4-updategroupstatus",
                params,
                new BaseHttpResponseHandler(context,"http://mob.api.example/fansorg-api_3_2_4-updategroupstatus",params));
    }

    private void addGroupToView(int i) {
        View view = View.inflate(context, R.layout.item_fans_self_group, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (AppContext.width * 0.5)));
        
        ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_mygroup_left);
        TextView tvLeftName = (TextView) view.findViewById(R.id.tv_mygroup_left_name);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);//自己加入的团
        TextView tvAdmin = (TextView) view.findViewById(R.id.tv_admin);//自己管理的团
        TextView tvLeftMsg = (TextView) view.findViewById(R.id.tv_mygroup_left_num);//团消息数量
        ImageView ivRight = (ImageView) view.findViewById(R.id.iv_mygroup_right);
        TextView tvRightName = (TextView) view.findViewById(R.id.tv_mygroup_right_name);
        TextView tvRightMsg = (TextView) view.findViewById(R.id.tv_mygroup_right_num);
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.rl_mygroup_null);//团个数 根部局
        
        MyGroupResult.MyGroupData data = mGroups.get(i * 2);
        String id = data.groupid;

        if (!TextUtils.isEmpty(ConstantValues.ADMINGROUP_ID)
                && ConstantValues.ADMINGROUP_ID.equals(id)) {
            tvLeft.setVisibility(View.GONE);
            tvAdmin.setVisibility(View.VISIBLE);
        }
        tvLeftMsg.setTag(id);
        ivLeft.setTag(data);
        tvLeftName.setText(data.name);
        
        ImageLoader.getInstance().displayImage(data.thumb, ivLeft, DisplayOptionsUtil.getDefaultOptions());
        ivLeft.setOnClickListener(this);

        int index = i * 2 + 1;
        if (index < mGroupNum) {
            MyGroupResult.MyGroupData right = mGroups.get(i * 2 + 1);
            String ids = right.groupid;
            tvRightMsg.setTag(ids);
            tvRightName.setText(right.name);
            ImageLoader.getInstance().displayImage(right.thumb, ivRight, DisplayOptionsUtil.getDefaultOptions());
            ivRight.setTag(right);
            ivRight.setOnClickListener(this);

            TextView tv_end = (TextView) view.findViewById(R.id.tv_mygroup_right_end);//The End  共加入4个团
            if (mGroupNum == index+1){
                tv_end.setText("The End  " + "共加入" + mGroupNum + "个团");
            }

            if (mGroupNum>4 && i==1){
                tv_end.setText("共加入" + mGroupNum + "个团");
            }

        } else {
            layout.setVisibility(View.VISIBLE);

            TextView tv_nums = (TextView)view.findViewById(R.id.tv_mygroup_join_num);//全部团个数
            tv_nums.setText("共加入" + mGroupNum + "个团");
        }
        
        if (i >= 2) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        
        mLlGroup.addView(view);
    }

    private void startFansActivity(String name, String id, int rank) {
        Intent intentToPublic = new Intent(context, FansActivity.class);
        intentToPublic.putExtra("RANK", rank);
        // 将团名称和团ID缓存
        ConstantValues.GROUPID = id;
        ConstantValues.GROUPNAME = name;

        startActivity(intentToPublic);
    }

    public void onEventMainThread(IFEvent.IFTabRefreshEvent jmEvent) {
        if (jmEvent.getIndex() == 4) {
            mSlClub.setRefreshing();
        }
    }

    /**
     * 每个团成功没有返回值，直接刷新数据
     * @param jmEvent
     */
    public void onEventMainThread(IFEvent.IFFansInfoEvent jmEvent) {
        String name = jmEvent.getName();
        if (TextUtils.isEmpty(name)) {
            initSelfGroup();
        } else {
            TextView tv_name = (TextView) mLlGroup.getChildAt(0).findViewById(R.id.tv_mygroup_left_name);
            if (tv_name != null)
                tv_name.setText(name);
        }
    }

    public void onEventMainThread(IFEvent.IFFansEvent jmEvent) {
        initSelfGroup();
        initFansList();
    }

    public void onEventMainThread(IFEvent.IFLoginEvent jmEvent){
        initSelfGroup();
        initFansList();
    }
    
    public void getGroupMessageNum() {
        if(mInfo.isLogin()){
        	RequestParams params = ApiClient.setSecDataToParams();
            params.put("data", extractMsgParams());
            mClient.post(
                    "http://member.api.example/fansorg-api_3_2_4-get_member_msg",
                    params, new BaseHttpResponseHandler(context,"http://member.api.example/fansorg-api_3_2_4-get_member_msg",params) {
                        @Override
                        public void onSuccess(int statusCode,
                                Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers,
                                    responseString);
                            parseMsgResult(responseString);
                        }

                        @Override
                        public void onFailure(int statusCode,
                                Header[] headers, String responseBody,
                                Throwable error) {

                        }
                    });
        }
    }

    private String extractMsgParams() {
        StringBuffer idBuffer = new StringBuffer();
        if (!mGroupIdList.isEmpty()) {
            idBuffer.append("(");
            for (String id : mGroupIdList) {
            	String configTime = InfoConfig.getData(context, "TIME" + id, "");
            	if(TextUtils.isEmpty(configTime)){
            		configTime= Long.toString(System.currentTimeMillis()/1000);
            		InfoConfig.setData(context, "TIME" + id, configTime);
            	} 
                idBuffer.append(id+"|"+configTime+"|"+configTime+",");
            }
            idBuffer.deleteCharAt(idBuffer.length() - 1);
            idBuffer.append(")");
        }
        return idBuffer.toString();
    }

    private void parseMsgResult(final String result) {
        GroupMessage tuanMessage = GsonUtils.jsonToBean(result,
                new TypeToken<GroupMessage>() {});
        if (tuanMessage!= null && tuanMessage.result == 1) {
            saveMsgNum(tuanMessage.data);
        }
    }

    private void saveMsgNum(Map<String, GroupMessage.MessageNum> data) {
        if (data != null && !data.isEmpty()) {
            Entry<String, GroupMessage.MessageNum> entry = null;
            Iterator<Entry<String, GroupMessage.MessageNum>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                entry = iterator.next();
                String id = entry.getKey();
                GroupMessage.MessageNum messageNum = entry.getValue();
                if (messageNum != null) {
                    int num = messageNum.activity_num + messageNum.topic_num;
                    InfoConfig.setData(context,"Total" + id,Integer.toString(num));
                    InfoConfig.setData(context,"Event" + id, Integer.toString(messageNum.activity_num));
                    InfoConfig.setData(context,"Topic" + id, Integer.toString(messageNum.topic_num));
                }
            }
            //发送
            EventBus.getDefault().post(new IFEvent.IFFansSaveMsgEvent());
        }
        refillView();
     }
    
    //填充数字 先判断有无团，以及是 总数>0,更新数据在saveMsgNum中
    protected void refillView(){
    	if(mRlGroup.getVisibility()==View.VISIBLE){
    		 for(int i=0;i<mGroupIdList.size();i++){
    	        	String id = mGroupIdList.get(i);
    	        	String num = InfoConfig.getData(context, "Total" + id, "0");
    	        	TextView tv_msgNum = (TextView)mLlGroup.findViewWithTag(id);
    	        	if(tv_msgNum!=null){
    	        	  if (!TextUtils.isEmpty(num) && !num.equals("0")) {
    	              	tv_msgNum.setText(num);
    	                tv_msgNum.setVisibility(View.VISIBLE);
    	              } else {
    	                tv_msgNum.setVisibility(View.GONE);
    	              }
    	        	}
    	        }
    	}
    }

    // 将展开的View设置为显示或不显示
    private void setViewGone(int visibility) {
        for (int i = 2; i < mLlGroup.getChildCount(); i++) {
            mLlGroup.getChildAt(i).setVisibility(visibility);
        }
    }

    @Override
    public void onResume() {
        mInfo = new UserInfo(context);
        // 如果未登陆，显示创建团，如果登陆的话，则不显示
        if (!mInfo.isLogin()) {
            mBtnBuild.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.VISIBLE);
            mRlGroup.setVisibility(View.GONE);
        }
        refillView();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
