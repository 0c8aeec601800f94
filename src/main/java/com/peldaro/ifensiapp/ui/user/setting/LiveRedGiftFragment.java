/*
 * Shows the user's live red-packet balance, the total amount, and a paged list of received
 * packets. The last successful first page is cached and shown at once, and then replaced by the
 * network result. getGifts requests a page at offset startPo; parseResult fills the labels and the
 * list, clearing it first when refreshing. The cash button swaps in a CashFragment with the
 * current balance, and onFinished brings the new balance back here.
 */
package com.peldaro.ifensiapp.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseRecyclerAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.RedGiftListResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.InitOnClickListener;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.info.CashFragment;
import com.peldaro.ifensiapp.ui.user.info.CashRecordFragment;
import com.peldaro.ifensiapp.ui.user.info.LiveRedGiftActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

/**
 * 直播红包
 */
public class LiveRedGiftFragment extends IFBaseFragment implements InitOnClickListener, CashRecordFragment.TitleChangedListener, CashFragment.OnCashApplyFinishedListener {
    Context mContext;
    TextView tv_live_red_gift;
    ImageView iv_live_red_gift_cash;
    TextView tv_gift_total;
    XRecyclerView rv_live_red_gift;
    TextView tv_no_red_gift;
    /**
     * This list is shared with mAdapter. parseResult changes it in place and then hands it to the
     * adapter again.
     */
    List<RedGiftListResult.ItemData> redGiftList = new ArrayList<RedGiftListResult.ItemData>();
    RedGiftRecordAdapter mAdapter;
    /**
     * The last response that parsed successfully. The cash button falls back to its user_money
     * when no balance has been set.
     */
    RedGiftListResult result;
    /**
     * The paging offset. It is reset to 0 on refresh and moves forward by 15 on each load-more.
     * The page size in count is also 15, so the pages follow on without gaps.
     */
    int startPo = 0;
    int count = 15;
    /**
     * Set only by onFinished after a cash withdrawal. When it is not empty, it takes priority over
     * the server value passed to CashFragment.
     */
    String balance = "";
    String memberId = "";
    Bundle bundle;
    /**
     * Created lazily on the first cash click and reused on later clicks.
     */
    CashFragment cashFragment;
    /**
     * TitleChangedListener和OnFragmentCreateListener是用于cashapply时的回调接口
     */
    CashRecordFragment.TitleChangedListener titleChangedListener;
    CashFragment.OnFragmentCreateListener onFragmentCreateListener;
    private RelativeLayout rl_top;
    /**
     * These listeners are not used here; they are passed on to the CashFragment that is created
     * later.
     */
    public LiveRedGiftFragment(Context mContext, CashRecordFragment.TitleChangedListener titleChangedListener, CashFragment.OnFragmentCreateListener onFragmentCreateListener) {
        this.mContext = mContext;
        this.titleChangedListener = titleChangedListener;
        this.onFragmentCreateListener = onFragmentCreateListener;
    }

    public LiveRedGiftFragment() {

    }

    /**
     * @Description:初始化View
     */
    @Override
    public void initView() {
        // A fragment that the system restores comes back through the empty constructor.
        if (mContext == null) {
            mContext = context;
        }

        tv_live_red_gift = (TextView) view.findViewById(R.id.tv_live_red_gift);
        iv_live_red_gift_cash = (ImageView) view.findViewById(R.id.iv_live_red_gift_cash);
        tv_gift_total = (TextView) view.findViewById(R.id.tv_gift_total);
        rv_live_red_gift = (XRecyclerView) view.findViewById(R.id.rv_live_red_gift);
        tv_no_red_gift = (TextView) view.findViewById(R.id.tv_no_red_gift);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_live_red_gift.setLayoutManager(layoutManager);
        rv_live_red_gift.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        // The adapter wraps the same redGiftList instance that parseResult fills.
        mAdapter = new RedGiftRecordAdapter(getActivity(), redGiftList);
        rv_live_red_gift.setAdapter(mAdapter);
        setImageRes();

    }

    private void setImageRes() {
        iv_live_red_gift_cash.setBackgroundResource(R.drawable.cash_btn);
        // Uses mContext, which initView has already filled in when the fragment was restored.
        rl_top.setBackgroundColor(mContext.getResources().getColor(R.color.app_color));
    }

    @Override
    public void setListener() {
        iv_live_red_gift_cash.setOnClickListener(this);
        getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
        rv_live_red_gift.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to the first page, so parseResult clears the list and
                // rewrites the cache.
                startPo = 0;
                getGifts(true);
            }

            @Override
            public void onLoadMore() {
                // Example: after a refresh startPo is 0; the first load-more asks for page_start
                // 15, the next for 30, each with page_items 15.
                startPo += 15;
                Logger.i(startPo + "");
                getGifts(false);
            }
        });

    }

    @Override
    public void getData() {

        // The cached first page is shown at once, then a network refresh replaces it.
        String json = InfoConfig.getHomeJson(context, "redgift");
        if (!TextUtils.isEmpty(json)) {
            parseResult(true, json);
        }

        getGifts(true);
    }

    private void parseResult(boolean isRefresh, String variable) {

        // Parsing stops if the reply cannot be parsed or err is not "0". In that case the list and
        // the cache keep their previous contents.
        result = GsonUtils.jsonToBean(variable, RedGiftListResult.class);

        if (result == null || !result.err.equals("0")) {
            return;
        }
        // Only refresh responses are cached and clear the list; load-more responses are appended
        // to the items already shown.
        if (isRefresh) {
            InfoConfig.putHomeJson(context, "redgift", variable);
            redGiftList.clear();
        }
        String userMoney = result.data.user_money;
        if (!TextUtils.isEmpty(userMoney)) {
            // An empty amount is shown as zero rather than being passed to DeciFormat.
            tv_live_red_gift.setText(CommonUtil.DeciFormat(userMoney));
        } else {
            tv_live_red_gift.setText("¥ 0.00");
        }
        /**
         * 总计红包
         */
        String userTotal = result.data.user_total;
        if (!TextUtils.isEmpty(userTotal)) {
            tv_gift_total.setText(CommonUtil.DeciFormat(userTotal) + "元");
        } else {
            tv_gift_total.setText("0.00元");
        }
        List<RedGiftListResult.ItemData> itemDatas = result.data.page_data;
        // The empty-state text and the list visibility are only updated when page_data is present.
        // A reply without it leaves the current view as it is.
        if (itemDatas != null) {
            redGiftList.addAll(itemDatas);
            if (redGiftList.size() <= 0){
                tv_no_red_gift.setVisibility(View.VISIBLE);
                rv_live_red_gift.setVisibility(View.GONE);
            } else {
                tv_no_red_gift.setVisibility(View.GONE);
                rv_live_red_gift.setVisibility(View.VISIBLE);
            }
        }
        mAdapter.resetData(redGiftList);
    }

    private void getGifts(final boolean isRefresh) {
        UserInfo info = new UserInfo(mContext);
        memberId = info.getId();
        HashMap<String, Object> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("user_id", memberId);
        Logger.i("memberid == " + memberId);
        paramsMap.put("page_start", startPo);
        paramsMap.put("page_items", count);
        // The map of user id and paging values is turned into request parameters by
        // ApiClient.getRsaParams.
        RequestParams params = ApiClient.getRsaParams(mContext, paramsMap);
        ApiClient.getClientInstance().post("http://ad.app.example/hongbao/getlist", params, new BaseHttpResponseHandler(mContext, "http://ad.app.example/hongbao/getlist", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.i(responseString);
                // loadComplete is called on both success and failure, so the list's refresh or
                // loading indicator always stops.
                rv_live_red_gift.loadComplete();
                parseResult(isRefresh, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Logger.w("onFailure  statusCode = " + statusCode);
                rv_live_red_gift.loadComplete();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_red_gift;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_live_red_gift_cash:
                /**
                 * 实例化到新的页面。将旧的页面隐藏。
                 */
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The fragment is created once and added only if it is not already attached.
                // Repeat clicks just show it again with new arguments.
                if (cashFragment == null) {
                    cashFragment = new CashFragment(mContext, titleChangedListener, this,this,this,onFragmentCreateListener);
                }
                if (!cashFragment.isAdded()) {
                    transaction.add(R.id.fl_red_gift, cashFragment);
                }
                bundle = new Bundle();
                // The amount passed on is chosen in this order: the balance from the last
                // withdrawal, then the last response's user_money, then "0.00".
                if (!TextUtils.isEmpty(balance)) {
                    bundle.putString("usertotal", balance);
                } else {
                    String usermoney = result != null && result.data != null ? result.data.user_money : null;
                    if (TextUtils.isEmpty(usermoney)) {
                        bundle.putString("usertotal", "0.00");
                    } else {
                        bundle.putString("usertotal", usermoney);
                    }
                }
                cashFragment.setArguments(bundle);
                transaction.show(cashFragment);
                // This page is hidden rather than removed, so its list and its state are still
                // there when CashFragment is hidden again.
                transaction.hide(this).commit();
                break;
            default:
                break;
        }
    }


    @Override
    public void initOnClick(int state) {
        // Hands the activity's back button back to this fragment; whichever listener was set last
        // handles that button. Any other state value is ignored.
        if (state == 4) {
            getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
        }

    }

    /**
     * 提现完成回调，更新余额显示
     */
    @Override
    public void onFinished(String balance) {
        // Kept so the next cash click passes this value. It is shown as given, without DeciFormat.
        this.balance = balance;
        tv_live_red_gift.setText(balance);
    }

    @Override
    public void setTitleChanged(String changedTitle) {

    }

    class RedGiftRecordAdapter extends IFBaseRecyclerAdapter<RedGiftListResult.ItemData> {

        public RedGiftRecordAdapter(Context context, List<RedGiftListResult.ItemData> data) {
            super(context, data, R.layout.red_gift_record);
        }

        @Override
        public void convert(IFRecyViewHolder holder, RedGiftListResult.ItemData result, int position) {
            // Each row shows the merchant, the amount grabbed (0.00 if empty) and the grab time in
            // MM.dd HH:mm format.
            holder.setText(R.id.tv_gift_record_name, result.hb_merchant);
            if (!TextUtils.isEmpty(result.grabbed_money)) {
                holder.setText(R.id.tv_gift_record_num, result.grabbed_money + "元");
            } else {
                holder.setText(R.id.tv_gift_record_num, "0.00" + "元");
            }
            holder.setText(R.id.tv_gift_record_time, DateUtils.formatStringTimeToDate(result.grabbed_time, "MM.dd HH:mm"));
            // The item is stored as a tag on the row view. setTag with a key needs a resource id
            // as that key, which is why a drawable id is used. The click listener reads the tag
            // back, so a recycled row opens the item it last showed.
            holder.getConvertView().setTag(io.vov.vitamio.R.drawable.ic_launcher,result);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedGiftListResult.ItemData item = (RedGiftListResult.ItemData ) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("TITLE","直播红包");//WebView的title
                    intent.putExtra("URL", item.hb_url);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseRes();
    }

    private void releaseRes() {
        // The cast requires the fragment to be hosted by LiveRedGiftActivity.
        LiveRedGiftActivity activity = (LiveRedGiftActivity) getActivity();
        if (activity != null) {
            activity.releaseBackground(iv_live_red_gift_cash);
        }
    }

    public void reInitBack() {
        // Unlike initOnClick, this takes back the back button without checking any state.
        getActivity().findViewById(R.id.iv_back).setOnClickListener(this);
    }
}
