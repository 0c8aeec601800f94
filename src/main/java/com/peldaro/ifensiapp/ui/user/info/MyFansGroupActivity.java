/*
 * Shows the fan groups the user has joined as a paged pull-to-refresh list, where each row can be
 * swiped to leave the group. getData makes the first request at offset 0. The refresh listener
 * then asks for further pages in steps of 15 until the server's total is reached, and parseResult
 * appends each page to sourceData, which the adapter renders. The fields start, num and sourceData
 * are shared by loading, paging and leaving, so every path that changes the list also adjusts
 * them. A successful leave also posts an IFFansEvent on the default EventBus.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.slidedelete.SwipeMenu;
import com.handmark.slidedelete.SwipeMenuCreator;
import com.handmark.slidedelete.SwipeMenuItem;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.MyGroupResult;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.fans.BuiltActivity;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.BadgeView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Description:我已加入的粉丝团
 */
public class MyFansGroupActivity extends IFBaseActivity implements Handler.Callback {

    /**
     * Paging offset sent as "start". It moves in steps of 15, the page size the refresh listener
     * and the failure rollback both assume, and drops by one for each group left.
     */
    private int start = 0;
    // 粉丝团列表
    private PullToRefreshListView mListView;
    private Context context;
    /**
     * Image options used for each row's avatar.
     */
    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
    // 粉丝团数据集合
    private List<MyGroupResult.MyGroupData> sourceData = new ArrayList<MyGroupResult.MyGroupData>();
    /**
     * Binds sourceData rows to vw_item_self_group, and is refreshed with notifyDataSetChanged
     * after every append or removal.
     */
    private IFBaseAdapter<MyGroupResult.MyGroupData> mAdapter;

    /**
     * Header row that holds the joined-group count; it is shown only while num is above zero.
     */
    private RelativeLayout mRlNum;
    public TextView tvNum;
    /**
     * Total number of joined groups as reported by the first page. It gates paging and drops by
     * one for each group left.
     */
    private int num = 0;
    /**
     * Built in onCreate with this activity as its callback, so messages from the refresh listener
     * end up in handleMessage.
     */
    private Handler handler;

    @Override
    public boolean handleMessage(Message msg) {
        // Message 2 is the only one handled, and it is sent when no page is left to load; ending
        // the refresh here stops the pull spinner.
        switch (msg.what) {
            case 2:
                showToast(R.string.fans_no_data);
                mListView.onRefreshComplete();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_group);
        context = this;
        handler = new Handler(this);
    }

    /**
     * Layout the list shows in place of rows whenever the adapter is empty.
     */
    private RelativeLayout mRlEmpty;

    @Override
    public void initView() {
        tvNum = (TextView) findViewById(R.id.tv_num);
        mRlNum = (RelativeLayout) findViewById(R.id.rl_num);
        mListView = (PullToRefreshListView) findViewById(R.id.pl_group);

        mRlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        mListView.setEmptyView(mRlEmpty);
        TextView tv = (TextView) mRlEmpty.findViewById(R.id.tv_empty_hint);
        tv.setText(R.string.fans_no_group);

        initListView();
        mAdapter = new IFBaseAdapter<MyGroupResult.MyGroupData>(this, sourceData, R.layout.vw_item_self_group) {
            @Override
            public void convert(final IFRecyViewHolder holder, MyGroupResult.MyGroupData t) {
                final String groupId = t.groupid;
                // A new badge is attached to the row's tv_num each time a row is bound.
                BadgeView badgeView = new BadgeView(mContext);
                badgeView.setTargetView(holder.getView(R.id.tv_num));
                badgeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // Unread count stored per group under "Total" plus the group id, with "0" as the
                // default when none is saved; a stored value that is not an integer makes parseInt
                // throw.
                String num = InfoConfig.getData(mContext, "Total" + groupId, "0");
                badgeView.setBadgeCount(Integer.parseInt(num));
                holder.setImageUrl(R.id.iv_headview, t.thumb, options);
                holder.setText(R.id.tv_members, t.user_num + "人");
                // addtime is in seconds. Multiplying by 1000L keeps the result in long range: for
                // example 1500000000 × 1000 would overflow an int.
                holder.setText(R.id.tv_time, "入团时间：" + DateUtils.formatTimeToString(t.addtime * 1000L, "yyyy-MM-dd"));
                holder.setText(R.id.tv_name, t.name);
            }
        };
        mListView.setAdapter(mAdapter);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.fans_user_group);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_build).setOnClickListener(this);
        findViewById(R.id.btn_find).setOnClickListener(this);
    }

    @Override
    public void getData() {
        showLoadingDialog(0);
        testGetData();
    }

    private void initListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
                // 80 dp is converted to pixels so the button keeps the same physical width on
                // every screen density.
                deleteItem.setWidth(CommonUtil.dip2px(context, 80));
                deleteItem.setTitle("退团");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);

        mListView.setOnMenuItemClickListener(new PullToRefreshListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu holds a single item, so index 0 is the leave button. Here the position
                // indexes sourceData directly.
                switch (index) {
                    case 0:
                        MyGroupResult.MyGroupData item = sourceData.get(position);
                        leaveGroup(item.groupid, position);
                        break;
                }
            }
        });
        // 点击粉丝团
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of sourceData, so position 0 is ignored and
                // position 1 maps to the first group.
                if (position > 0) {
                    MyGroupResult.MyGroupData item = sourceData.get(position - 1);
                    // The chosen group id is passed to FansActivity through the static
                    // ConstantValues.GROUPID and not through the intent.
                    ConstantValues.GROUPID = item.groupid;
                    Intent intent = new Intent(context, FansActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // 设置listview的PullToRefresh监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 还有未加载的数据时加载下一页
                if (num > 0 && start + 15 < num) {
                    // Example: with num = 40, pulls move start from 0 to 15 and then to 30. At
                    // start = 30, 30 + 15 < 40 fails, so the next pull shows the no-data toast
                    // instead.
                    start += 15;
                    testGetData();
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void testGetData() {
        RequestParams params = ApiClient.setSecDataToParams();
        // start is read when the request is built, so the refresh listener must update it before
        // calling this method.
        params.put("start", start);
        ApiClient.getClientInstance().post("http://api.example/fansorg-api_3_2_4-mygroup", params,
                new BaseHttpResponseHandler(this, "http://api.example/fansorg-api_3_2_4-mygroup", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        mListView.onRefreshComplete();
                        // The refresh is ended before parsing, so the spinner stops even when the
                        // response cannot be parsed.
                        parseResult(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        dismissLoadingDialog();
                        // A failed page moves start back by one step. Example: a failure at start
                        // = 30 resets it to 15, so the next pull asks for 30 again. The first page
                        // stays at 0.
                        start = start > 0 ? start - 15 : start;
                        mListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_find) {
            // 去发现界面
            Intent intent = new Intent();
            // CLEAR_TOP brings back an existing MainActivity and closes what is above it; index 4
            // tells it which tab to open.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index", 4);
            openActivity(MainActivity.class, intent);
            finish();
        } else if (v.getId() == R.id.btn_build) {
            // 去填写粉丝团资料
            if (!TextUtils.isEmpty(ConstantValues.ADMINGROUP_ID)) {
                showToast("你已经是团长了，每个人只可以当一个团的团长哦！");
            } else {
                // 申请的团还在审核中时不能再建团
                if (!TextUtils.isEmpty(ConstantValues.GROUP_STATUS) && ConstantValues.GROUP_STATUS.equals("1")) {
                    showToast("你所申请的团正在审核中！");
                } else {
                    openActivity(BuiltActivity.class, null);
                }
            }
        }
    }

    private void leaveGroup(String groupid, final int position) {
        showLoadingDialog(R.string.fans_my_group_exit_ing);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        ApiClient.getClientInstance().post("http://api.example/fansorg-api_3_2_4-leave_fans", params,
                new BaseHttpResponseHandler(this, "http://api.example/fansorg-api_3_2_4-leave_fans", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        BaseBean infoRegister = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (infoRegister != null) {
                            if (infoRegister.result == 1) {
                                showToast(R.string.fans_my_group_exit_success);
                                // position is the index the swipe menu reported, so the matching
                                // row is dropped locally without reloading.
                                sourceData.remove(position);
                                // The server list has moved up by one, so the offset is lowered to
                                // match. Example: start = 15 becomes 14, and the next page,
                                // requested at 14 + 15 = 29, begins with the row that used to sit
                                // at 30.
                                start--;
                                mAdapter.notifyDataSetChanged();
                                num--;
                                if (num > 0) {
                                    tvNum.setText(num + "");
                                    mRlNum.setVisibility(View.VISIBLE);
                                } else {
                                    mRlNum.setVisibility(View.GONE);
                                }
                                // Tells listeners on the default EventBus that the user's group
                                // membership has changed.
                                EventBus.getDefault().post(new IFEvent.IFFansEvent());
                            } else {
                                showToast(infoRegister.errmsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        dismissLoadingDialog();
                    }
                });
    }

    private void parseResult(String result) {
        // On the first page the count header is hidden first. Only a successful first page can
        // show it again.
        if (start == 0) {
            mRlNum.setVisibility(View.GONE);
        }
        // When parsing yields null, nothing is appended and start is left unchanged.
        MyGroupResult infoRegister = GsonUtils.jsonToBean(result, MyGroupResult.class);
        if (infoRegister != null) {
            if (infoRegister.result == 1) {
                // The total is taken only from the first page. Later pages append rows but leave
                // num and the count header as they are.
                if (start == 0) {
                    num = infoRegister.total;
                    if (num > 0) {
                        tvNum.setText(num + "");
                        mRlNum.setVisibility(View.VISIBLE);
                    }
                }
                sourceData.addAll(infoRegister.data);
                mAdapter.notifyDataSetChanged();
            } else {
                // Same rollback as the network failure path, so the page the server rejected is
                // requested again on the next pull.
                start = start > 0 ? start - 15 : start;
                showToast(infoRegister.errmsg);
            }
        }
    }
}
