/*
 * Base class for the app's fragments. onCreateView inflates the subclass layout and builds a
 * status layout whose retry reloads the data. It then calls initView, setListener and getData in
 * that order, so views exist before listeners are attached and before data is requested. Loading
 * dialogs are forwarded to a hosting IFBaseActivity, and helpers cover payment and ending a
 * refresh.
 */
package com.peldaro.ifensiapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldaro.ifensiapp.pay.PaymentStandIn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.view.status.OnRetryListener;
import com.peldaro.ifensiapp.view.status.StatusLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * ---------------- fragment 页面基类，与 IFBaseActivity 相同的页面流程：
 * getLayoutId 布局 -> initView -> setListener -> getData
 */
public abstract class IFBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in onCreateView and null before that.
     */
    public Context context;

    /**
     * 页面根布局
     */
    public View view;

    /**
     * 状态布局管理，使用前先 init(view, 容器id)
     */
    public StatusLayoutManager statusLayoutManager;

    /** Avatar display options for the screens' head images. */
    public DisplayImageOptions headfaceOptions = DisplayOptionsUtil.getHeadfaceOptions();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Filled before inflating so that the status layout builder and the subclass hooks can use
        // it.
        context = getActivity();
        view = inflater.inflate(getLayoutId(), container, false);
        statusLayoutManager = IFBaseActivity.statusLayoutBuilder(context)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry shows the loading view again and reruns the subclass's getData,
                        // the same call used for the first load.
                        statusLayoutManager.showOrHideLoading(true);
                        getData();
                    }
                }).build();
        // The three hooks run synchronously inside onCreateView after view is set, so subclasses
        // can look up child views from it.
        initView();
        setListener();
        getData();
        return view;
    }

    /**
     * 页面布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化页面控件
     */
    public abstract void initView();

    /**
     * 设置监听器
     */
    public abstract void setListener();

    /**
     * 获取数据
     */
    public abstract void getData();

    @Override
    public void onClick(View v) {
    }

    public void showLoadingDialog(int resId) {
        // Does nothing when the host is not an IFBaseActivity, including when the fragment is
        // detached and getActivity returns null.
        if (getActivity() instanceof IFBaseActivity) {
            ((IFBaseActivity) getActivity()).showLoadingDialog(resId);
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof IFBaseActivity) {
            ((IFBaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * 付费直播付款（经过支付替身 PaymentStandIn）：handler 收到 what 为 2、obj 为支付宝结果文本的消息
     */
    public void pay(Handler handler) {
        // The payment result is posted as a Message with what 2, so the handler receives it on the
        // thread of its Looper.
        String result = PaymentStandIn.pay(getActivity(), "subject=\"付费直播\"");
        handler.obtainMessage(2, result).sendToTarget();
    }

    /**
     * 结束刷新或加载更多
     */
    public void finishRefresh(SmartRefreshLayout refreshlayout, boolean isRefresh) {
        // true ends a pull-to-refresh; false ends a load-more.
        if (isRefresh) {
            refreshlayout.finishRefresh();
        } else {
            refreshlayout.finishLoadMore();
        }
    }
}
