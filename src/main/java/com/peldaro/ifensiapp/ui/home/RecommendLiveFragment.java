/*
 * Shows a list of recommended live items for one home tab, filled by callers through the addData
 * overloads. When a call brings no live items, the fragment shows a separate list of broadcasters
 * in an empty-state area instead. The tab position travels in the fragment arguments and decides
 * whether that empty area starts visible. mBeans keeps growing across addData calls until
 * clearData runs. Both adapters are created the first time data arrives and are reset with the
 * backing list after that. subcrip posts a subscribe request for a broadcaster and, on success,
 * flips its is_dy flag locally.
 */
package com.peldaro.ifensiapp.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.adapter.LiveAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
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
 * 直播推荐fragment
 */
@SuppressLint("ValidFragment")
public class RecommendLiveFragment extends IFBaseFragment {
    /** The system re-creates a restored fragment through this constructor. */
    public RecommendLiveFragment() {
    }

    /**
     * Private so that instances come only from newIntance, which stores the tab position used by
     * initView in the arguments, where it outlives a re-creation.
     */
    private RecommendLiveFragment(int position) {
        // The key "position" must match the key that initView reads back from getArguments.
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    public static RecommendLiveFragment newIntance(int position) {
        final RecommendLiveFragment mRecommendLiveFragment = new RecommendLiveFragment(position);
        return mRecommendLiveFragment;
    }

    private MainActivity activity;
    private RecyclerView lvContent;
    private RecyclerView lvEmpty;
    private LinearLayout llEmpty;
    private LiveAdapter mContentAdapter;
    private IFBaseRecyclerAdapter<BroaderInfo> mEmptyAdapter;
    /**
     * Live items gathered across addData calls; only clearData or a two-argument addData call
     * without live items empties it.
     */
    private List<JsonLiveBean> mBeans = new ArrayList<>();
    /**
     * Backing list for the broadcaster adapter; each non-empty broadcaster batch replaces its
     * whole content.
     */
    private List<BroaderInfo> bozhuList = new ArrayList<>();
    private int position;
    /**
     * Image options for the broadcaster avatars drawn in the empty-state rows.
     */
    private DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptions();
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager layoutManager_empty;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_live;
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each RecyclerView gets its own manager, because a LayoutManager can be attached to only one
     * RecyclerView at a time.
     */
    private void initLayoutManager() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        layoutManager_empty = new LinearLayoutManager(context);
        layoutManager_empty.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    public void initView() {
        // The cast requires the host to be MainActivity; the broadcaster click handler later calls
        // its openActivity.
        activity = (MainActivity) getActivity();
        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        initLayoutManager();
        lvContent = (RecyclerView) view.findViewById(R.id.lv_content);
        lvContent.setLayoutManager(layoutManager);
        lvContent.setFocusable(false);

        lvEmpty = (RecyclerView) view.findViewById(R.id.lv_empty);
        lvEmpty.setLayoutManager(layoutManager_empty);
        lvEmpty.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 1));

        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        position = getArguments().getInt("position");
        // Positions 0 and 1 start with the empty area hidden, while position 2 or higher starts
        // with it shown; either way, the next two-argument addData call overrides this.
        if (position < 2) {
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {

    }

    /**
     * Only the backing lists are emptied and no adapter is notified, so the screen keeps its rows
     * until the next addData call.
     */
    public void clearData() {
        mBeans.clear();
        bozhuList.clear();
    }

    public int getSize() {
        return mBeans.size();
    }

    /**
     * 设置数据
     *
     * @param mData
     */
    public void addData(final List<JsonLiveBean> mData) {

        // A null or empty batch changes nothing: the list, the adapter and the visibility all stay
        // as they were.
        if (mData != null && mData.size() > 0) {
            mBeans.addAll(mData);
            // Duplicates are stripped after appending, so a page that overlaps earlier items does
            // not show them twice; mBeans is reassigned to the returned list, and that list is
            // what the adapter receives.
            mBeans = CommonUtil.removeDuplicationWithList(mBeans);
            // The first non-empty batch creates the adapter and attaches it; later batches reset
            // it with the merged list.
            if (null == mContentAdapter) {
                mContentAdapter = new LiveAdapter(context, mBeans, 3);
                lvContent.setAdapter(mContentAdapter);
            } else {
                mContentAdapter.resetData(mBeans);
            }
        }
    }

    /**
     * 设置数据
     *
     * @param mData
     */
    public void addData(final List<JsonLiveBean> mData, List<BroaderInfo> bozhu) {

        // Live items take priority, so the broadcaster list is ignored whenever this batch has any
        // live items.
        if (mData != null && mData.size() > 0) {
            addData(mData);
        } else {

            // An empty or null broadcaster batch keeps the broadcasters that were already shown.
            if (bozhu != null && bozhu.size() > 0) {
                if (bozhuList.size() > 0) {
                    bozhuList.clear();
                }
                if (bozhu != null && bozhu.size() > 0) {
                    bozhuList.addAll(bozhu);
                }

                if (null == mEmptyAdapter) {
                    mEmptyAdapter = new IFBaseRecyclerAdapter<BroaderInfo>(context, bozhuList, R.layout.item_recommend_subription) {
                        @Override
                        public void convert(IFRecyViewHolder holder, final BroaderInfo t, int position) {
                            // An empty introduce is replaced by a fixed placeholder sentence.
                            String introduce = t.introduce;
                            holder.setText(R.id.tv_name, t.nick)
                                    .setText(R.id.tv_summary, TextUtils.isEmpty(introduce) ? "他很懒，没有留下任何信息" : introduce)
                                    .setImageUrl(R.id.riv_headface, t.headface, options)
                                    .setVisible(R.id.iv_sub, false)
                                    .setTag(R.id.rl_container, t)
                                    .setOnClickListener(R.id.rl_container, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the broadcaster detail screen keyed by
                                            // unique_id, with broader_type 0.
                                            Intent intentB = new Intent();
                                            intentB.putExtra("unique_id", t.unique_id);
                                            intentB.putExtra("broader_type", 0);
                                            activity.openActivity(BroaderInfoActivity.class, intentB);
                                        }
                                    });
                        }
                    };
                    lvEmpty.setAdapter(mEmptyAdapter);
                } else {
                    mEmptyAdapter.resetData(bozhuList);
                }
            }
            // Live items are dropped so that the visibility check below switches to the empty
            // area.
            if (mBeans.size() > 0) {
                mBeans.clear();
            }
        }
        // The check reads the accumulated list, and that list is always empty after a call that
        // brought no live items. For example, if 10 items were shown and a call arrives with an
        // empty mData, the list is cleared, the empty area appears and the content list hides.
        if (mBeans.size() <= 0) {
            llEmpty.setVisibility(View.VISIBLE);
            lvContent.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            lvContent.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 推荐列表关注博主
     *
     * @param broaderInfo
     */
    private void subcrip(final BroaderInfo broaderInfo) {
        final RequestParams params = ApiClient.setSecDataToParams();
        // The type follows the current state: is_dy 0 sends type 1, and any other value sends type
        // 2.
        int type = 2;
        if (broaderInfo.getIs_dy() == 0) {
            type = 1;
        }
        params.put("type", type);
        params.put("bzmid", broaderInfo.memberid);
        ApiClient.getClientInstance().post("http://live.fansapp.example/live-api_3_2_4-subscibe", params, new BaseHttpResponseHandler(context, "http://live.fansapp.example/live-api_3_2_4-subscibe", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                final BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    // When result is 1, the local is_dy flag is flipped so that the row redraws
                    // without a refetch. The server's errmsg is shown as a toast whatever the
                    // result.
                    if (baseBean.result == 1) {
                        if (broaderInfo.getIs_dy() == 0) {
                            broaderInfo.setIs_dy("1");
                        } else {
                            broaderInfo.setIs_dy("0");
                        }
                        mEmptyAdapter.notifyDataSetChanged();
                    }
                    DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
                }
            }
        });
    }
}
