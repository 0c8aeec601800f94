package com.peldaro.ifensiapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.peldaro.fansheadlines.R;
import com.loopj.android.http.RequestParams;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.MallOpen;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.pingback.PingBackBean;
import com.peldaro.ifensiapp.pingback.PingBackConfig;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.ui.mall.IMallIsOpen;
import com.peldaro.ifensiapp.ui.mall.IMallURL;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.StatusBarUtil;
import com.peldaro.ifensiapp.view.status.OnRetryListener;
import com.peldaro.ifensiapp.view.status.StatusLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.apache.http.Header;

import java.util.List;

/**
 * ---------------- activity 页面基类
 */
@SuppressWarnings({"unchecked", "unused"})
public abstract class IFBaseActivity extends AppCompatActivity implements View.OnClickListener {

    // Static, so one loading dialog is shared by every activity. Showing a new one replaces the
    // old one, and any activity's dismiss or onDestroy closes it.
    public static Dialog loadingDialog;

    private View windowView;

    /**
     * 状态布局管理
     */
    public StatusLayoutManager statusLayoutManager;

    public UserInfo mInfo;

    /** Avatar display options for the screens' head images. */
    public DisplayImageOptions headfaceOptions = DisplayOptionsUtil.getHeadfaceOptions();

    /**
     * 该页面的进入时间
     */
    public long start_currentTime;
    /**
     * 该页面的pingback上报时间
     */
    public long lastPingBackTime;

    /**
     * 模块和 上级Id 可供使用可不用
     */
    private int pingbackPage = -1, pingbackSection = -1, pingbackAction = -1;
    private String source_id, amount, heart_num, star_id;
    /**
     * 标记Activity处于后台
     */
    private boolean isStop = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before inflation so AppContext scale, width and height are filled in before any
        // view code reads them.
        initDisplayMetrics();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Pages that name their layout in getLayoutId() are built here; older pages call
        // setContentView(layoutId) from their own onCreate, which builds them the same way.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated before the status bar is styled and before the status layout
        // manager is built.
        windowView = View.inflate(this, layoutResID, null);
        setContentView(windowView);
        setWindow(windowView);
        // Built before initView so subclasses can use statusLayoutManager there.
        initStatusLayout();

        initView();
        // The back handler is attached before setListener, so a subclass can still replace it.
        // getData runs last, once views and listeners exist.
        final View headView = findViewById(R.id.rl_back);
        if (headView != null) {
            headView.setOnClickListener(this);
        }
        setListener();
        getData();
    }

    private void initDisplayMetrics(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        AppContext.scale = displayMetrics.density;
        AppContext.width = displayMetrics.widthPixels;
        AppContext.height = displayMetrics.heightPixels;
        mInfo = UserInfo.getInstance();
    }

    /**
     * 记录页面进入时间
     */
    @Override
    protected void onStart() {
        super.onStart();

        isStop = false;
        // Each trip to the foreground restarts the visit clock that onStop measures against.
        start_currentTime = getCurrentTime();
        lastPingBackTime = start_currentTime;
    }

    /**
     * 设置状态栏背景
     */
    private void setWindow(View statusBar) {
        // 状态栏透明,状态栏内容根据背景设置
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);//透明

            if (StatusBarUtil.isSupportStatusBarDarkFont()) {
                //支持时使用深色状态栏文字
                StatusBarUtil.StatusBarLightMode(this);
            } else {
                //不支持深色文字时，使用灰色状态栏背景
                window.setStatusBarColor(Color.parseColor("#CCCCCC"));
            }
        }
    }

    /**
     * 初始化状态布局（空数据、错误、加载中）
     */
    private void initStatusLayout() {
        statusLayoutManager = statusLayoutBuilder(this)
                .onRetryListener(new OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry only shows the loading view. Reloading the data is left to the
                        // page.
                        statusLayoutManager.showOrHideLoading(true);
                    }
                }).build();
    }

    /**
     * 状态布局（空数据、错误、加载中），页面与Fragment共用
     */
    static StatusLayoutManager.Builder statusLayoutBuilder(Context context) {
        return StatusLayoutManager.newBuilder(context)
                .emptyDataView(R.layout.layout_empty)
                .emptyDataIconImageId(R.id.iv_empty)
                .emptyDataTextTipId(R.id.tv_empty)
                .retryViewId(R.id.iv_retry)

                .errorView(R.layout.layout_error)
                .errorIconImageId(R.id.iv_error)
                .errorTextTipId(R.id.tv_error)
                .loadingView(R.layout.layout_loading);
    }

    /**
     * 页面布局id，0 时由页面自己 setContentView
     */
    protected int getLayoutId() {
        return 0;
    }

    public void setContent(int layoutId) {
        setContentView(layoutId);
    }

    /**
     * 初始化页面控件，为控件设置属性
     */
    public abstract void initView();

    /**
     * 获取数据
     */
    public abstract void getData();

    /**
     * 设置监听器
     */
    public abstract void setListener();

    /**
     * 回调，默认不处理
     */
    public void executeTodo() {

    }


    /**
     * 弹出显示文字，不推荐长文字
     *
     * @param str 文字
     */
    public void showToast(final String str) {
        // Null or empty text is logged and no toast is shown.
        if (TextUtils.isEmpty(str)) {
            Logger.e("showToast str is null return");
            return;
        }
        DialogUtil.getInstance().makeToast(this, str);
    }

    /**
     * 弹出显示文字，不推荐长文字
     *
     * @param resId 文字id
     */
    protected void showToast(final int resId) {
        DialogUtil.getInstance().makeToast(this, resId);
    }

    public void openActivity(Class<?> pClass, Intent intent) {
        // A null intent gets a fresh one. Extras on a passed intent are kept and only its target
        // class is set.
        if (intent == null)
            intent = new Intent();
        intent.setClass(this, pClass);
        startActivity(intent);
    }

    /**
     * 显示带文字信息的 加载对话框
     */
    public void showLoadingDialog(int resId) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            dismissLoadingDialog();
        }
        loadingDialog = new Dialog(this, R.style.loading_dialog);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        TextView tv_message = (TextView) inflate.findViewById(R.id.tv_message);
        // A resId of 0 hides the message line, leaving only the spinner layout.
        if (resId == 0) {
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(resId);
        }

        //设置dialog不可点外部取消掉
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(inflate);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        isStop = false;
        JPushInterface.onResume(this);
        // The analytics page name is the simple class name and must match the onPageEnd call in
        // onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        isStop = true;
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {

        // A browse event is only reported after setPingBackBrowse set a positive page and section.
        // The defaults of -1 never report.
        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            long endTime = getCurrentTime();
            long duration = endTime - start_currentTime;
            Logger.i("pingbackSection = " + pingbackSection);
            // Visits of 1000 ms or less are skipped. For example, onStart at 5000 and onStop at
            // 5800 gives 800, so nothing is sent. Each foreground stint is reported on its own,
            // stamped with its start time.
            if (duration > 1000) {
                PingBackBean bean = new PingBackBean(pingbackPage + "", pingbackSection + "", pingbackAction + "", start_currentTime +
                        "", source_id, amount, heart_num, star_id, "", stockCode);
                reportPingBack(bean);
            }
        }

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isStop = false;
    }

    /**
     * 获取当前系统时间
     *
     * @return 时间戳long型
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }


    /**
     * 设置浏览事件,Activity关闭时，上报埋点
     */
    public void setPingBackBrowse(int pingbackPage, int pingbackSection, String source_id) {
        this.pingbackPage = pingbackPage;
        this.pingbackSection = pingbackSection;
        this.source_id = source_id;
        // 1030 marks a browse event. amount and heart_num are always blank. This overload also
        // clears any previous star_id.
        pingbackAction = 1030;
        amount = "";
        heart_num = "";
        star_id = "";
    }

    public void setPingBackBrowse(int pingbackPage, int pingbackSection, String source_id, String star_id) {
        this.pingbackPage = pingbackPage;
        this.pingbackSection = pingbackSection;
        this.source_id = source_id;
        pingbackAction = 1030;
        amount = "";
        heart_num = "";
        this.star_id = star_id;
    }

    public void setPingBackBrowseByStockCode(int pingbackPage, int pingbackSection, String source_id, String star_id,
                                             String stockCode) {
        this.pingbackPage = pingbackPage;
        this.pingbackSection = pingbackSection;
        this.source_id = source_id;
        pingbackAction = 1030;
        amount = "";
        heart_num = "";
        this.star_id = star_id;
        // stockCode is only set here. The other setters leave any earlier value in place, and
        // onStop sends it.
        this.stockCode = stockCode;
    }

    private String stockCode;

    /**
     * 上报: 充值事件
     */
    public void setPingBackRecharge(int pingbackPage, int pingbackSection, int pingbackAction, String source_id, String amount) {

        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(pingbackAction),
                    String.valueOf(getCurrentTime()), "", amount, "", "", source_id);
            reportPingBack(bean);
        }
    }

    /**
     * 上报: 埋点
     */
    public void setPingBack(int pingbackPage, int pingbackSection, int pingbackAction, String starId) {

        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(pingbackAction),
                    String.valueOf(getCurrentTime()), starId, "", "", "");
            reportPingBack(bean);
        }
    }

    /**
     * 上报: 带股票代码的埋点
     */
    public void setPingBackByStockCode(int pingbackPage, int pingbackSection, int pingbackAction, String source_id,
                                       String starId, String stockCode) {

        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(pingbackAction),
                    String.valueOf(getCurrentTime()), source_id, "", "", starId, "", stockCode);
            reportPingBack(bean);
        }
    }

    /**
     * 上报: 当pingbackAction = 1030是时，上报事件
     */
    public void setPingBackBrowseReport(int pingbackPage, int pingbackSection, String source_id) {
        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(1030),
                    String.valueOf(getCurrentTime()), source_id, "", "", "");
            reportPingBack(bean);
        }
    }

    /**
     * 上报: 当pingbackAction = 1030是时，上报事件
     */
    public void setPingBackBrowseReport(int pingbackPage, int pingbackSection, String source_id, long currentTime) {
        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            // Same as the three-argument form, but the caller supplies the timestamp, for example
            // a recorded entry time.
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(1030),
                    String.valueOf(currentTime), source_id, "", "", "");
            reportPingBack(bean);
        }
    }

    /**
     * 上报: 当pingbackAction = 1030是时，上报事件,添加star_id
     */
    public void setPingBackBrowseReport(int pingbackPage, int pingbackSection, String source_id, String star_id) {
        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(1030),
                    String.valueOf(getCurrentTime()), source_id, "", "", TextUtils.isEmpty(star_id) ? "" : star_id);
            reportPingBack(bean);
        }
    }

    /**
     * 上报: 当pingbackAction = 1030是时，上报事件,添加star_id
     */
    public void setPingBackBrowseReport(int pingbackPage, int pingbackSection, String source_id, String star_id, long currentTime) {
        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(1030),
                    String.valueOf(currentTime), source_id, "", "", TextUtils.isEmpty(star_id) ? "" : star_id);
            reportPingBack(bean);
        }
    }

    /**
     * 上报: 当pingbackAction = 1030是时，上报事件,添加star_id
     */
    public void setPingBackBrowseReportByStockCode(int pingbackPage, int pingbackSection, String source_id, String star_id,
                                                   long currentTime, String stockCode) {
        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(1030),
                    String.valueOf(currentTime), source_id, "", "", TextUtils.isEmpty(star_id) ? "" : star_id, "", stockCode);
            reportPingBack(bean);
        }
    }

    /**
     * 上报: 当pingbackAction=1088时
     */
    public void setPingBackClickReport(int pingbackPage, int pingbackSection, String source_id, String star_id) {
        if (!isllegalIPingback(pingbackPage, pingbackSection)) {
            // 1088 marks a click event, unlike the 1030 browse events above.
            PingBackBean bean = new PingBackBean(String.valueOf(pingbackPage), String.valueOf(pingbackSection), String.valueOf(1088),
                    String.valueOf(getCurrentTime()), source_id, "", "", TextUtils.isEmpty(star_id) ? "" : star_id);
            reportPingBack(bean);
        }
    }

    /**
     * 检测埋点数据是否不合法, 不合法的不上报
     */
    private boolean isllegalIPingback(int pingbackPage, int pingbackSection) {
        if (pingbackPage <= 0 || pingbackSection <= 0) {
            Logger.e("非法的埋点数据 -> pingbackPage = " + pingbackPage + " ,  Section = " + pingbackSection +
                    " , Activity simpleName is " + getClassName());
            return true;
        }
        return false;
    }

    /**
     * 获取类名
     */
    public String getClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * 具体执行上报线程
     */
    private void reportPingBack(PingBackBean pingBackBean) {
        // Reporting is handed to PingBackConfig's handler as a message, so the actual send happens
        // wherever that handler runs.
        PingBackConfig config = PingBackConfig.getInstance();
        Message msg = config.getMsg(pingBackBean);
        config.mPingBackHandler.sendMessage(msg);
    }

    /**
     * 获取资源颜色
     *
     * @param resId resId
     * @return int
     */
    public int getResColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * 可变参数
     * 遍历viewGroup 内部清空View
     */
    public void releaseViewGroup(ViewGroup... viewGroups) {

        // A null varargs array or null entries are skipped.
        if (viewGroups != null && viewGroups.length > 0) {

            for (ViewGroup viewGroup : viewGroups) {
                if (viewGroup != null)
                    viewGroup.removeAllViews();
            }
        }
    }

    /**
     * releaseBackground
     */
    public void releaseBackground(View... views) {

        if (views != null && views.length > 0) {

            for (View view : views) {
                if (view != null)
                    ImageUtils.releaseBackground(view);
            }
        }
    }

    /**
     * release Background
     */
    public void releaseBackground(List<? extends View> views) {

        if (views != null && views.size() > 0) {

            for (View view : views) {
                if (view != null)
                    ImageUtils.releaseBackground(view);
            }
        }
    }

    /**
     * 全屏化
     */
    public void setFullScreen(boolean isFullScreen) {
        // Turning full screen off only adds FORCE_NOT_FULLSCREEN. FLAG_FULLSCREEN is left as it
        // was.
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    private static final String MALL_IS_OPEN = "http://core.host.example/mall/get_isopen/";
    private static final String MALL_TOKEN = "http://core.host.example/mall/get_token/";

    /**
     * 查询橱窗（商城）入口 code 是否开启：回调 mallIsOpen(code, status)，status 1 开启 0 关闭
     */
    public void getMallCheck(final int code, final IMallIsOpen mallIsOpen) {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("type", code);
        ApiClient.getClientInstance().post(this, MALL_IS_OPEN, params, new BaseHttpResponseHandler(this, MALL_IS_OPEN, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                MallOpen mallOpen = GsonUtils.jsonToBean(responseString, MallOpen.class);
                if (mallOpen == null || mallOpen.result != 1 || mallOpen.data == null) {
                    return;
                }
                for (MallOpen.MallStatus status : mallOpen.data) {
                    if (status.getType() == code) {
                        mallIsOpen.mallIsOpen(code, status.getStatus());
                    }
                }
            }
        });
    }

    /**
     * 获取橱窗（商城）入口 code 的页面地址（带用户密钥），回调 mallUrl(code, url)
     */
    public void getMallToken(final int code, int type, final IMallURL mallURL) {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("code", code);
        params.put("type", type);
        ApiClient.getClientInstance().post(this, MALL_TOKEN, params, new BaseHttpResponseHandler(this, MALL_TOKEN, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                TBaseBean<String> result = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<String>>() {
                });
                if (result == null) {
                    return;
                }
                if (result.result == 1 && !TextUtils.isEmpty(result.data)) {
                    mallURL.mallUrl(code, result.data);
                } else {
                    showToast(result.errmsg);
                }
            }
        });
    }

    /**
     * 判断当前时刻是否 未登录状态
     */
    public boolean isNoLogin() {
        return CommonUtil.isNoLogin(this);
    }

    /**
     * 刷新 loadFinish
     */
    public void loadFinish(RefreshLayout refreshlayout, boolean isFirst, boolean isLast) {
        // isFirst means a pull-to-refresh. It also resets the no-more-data state so loading more
        // works again. Otherwise, isLast tells the footer that no pages remain. A null layout is
        // ignored.
        if (refreshlayout != null) {
            if (isFirst) {
                refreshlayout.finishRefresh();
                refreshlayout.resetNoMoreData();
            } else {
                if (isLast) {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshlayout.finishLoadMore();
                }
            }
        }
    }

    /**
     * 刷新
     */
    public void finishRefresh(SmartRefreshLayout refreshlayout, boolean isRefresh) {
        // refreshlayout must not be null.
        if (isRefresh) {
            refreshlayout.finishRefresh();
        } else {
            refreshlayout.finishLoadMore();
        }
    }

    /**
     * 设置  标题
     */
    public void setTitle(String title) {
        // Requires a tv_title view in the layout.
        final TextView headTv = (TextView) findViewById(R.id.tv_title);
        headTv.setText(title);
    }

    @Override
    public void onClick(View v) {

        // When CommonUtil.isFastClick reports true for this view id, the click is dropped.
        // Subclasses that call super get the same guard and the back button handling.
        if (CommonUtil.isFastClick(v.getId())) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            default:
                break;
        }
    }
}
