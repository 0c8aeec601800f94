/*
 * Shared callback for the app's text HTTP requests. On failure it may show a toast and always
 * reports the call when a request URL was recorded. On success it reports bodies that GsonUtils
 * rejects as JSON, and it logs out a logged-in user whose response has result 44. Each constructor
 * stores two strings: urls holds the bare request URL and is used for the quiet-URL check and
 * getRequestUrl. postUrl holds the URL with its parameters and is used only for the bug report,
 * which ApiClient.getBugReportData builds and BugReport sends with this handler passed along.
 */
package com.peldaro.ifensiapp.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.BugReport;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 上报说明:将上报的错误url+上报的错误信息+状态码(statusCode)拼接(注意:有些url不需要提示)
 * 上报条件:1.请求失败
 *        2.json数据非法
 * */
public class BaseHttpResponseHandler extends TextHttpResponseHandler {

    /**
     * Holds the last report string built by a callback; it is overwritten on each failure or
     * illegal body.
     */
    private String url;
    private Context context;
    /**
     * Request URL with its parameters appended; an empty value skips bug reporting in both
     * callbacks.
     */
    private String postUrl;
    /**
     * Bare request URL without parameters, matched against the quiet list in isNoHintUrl.
     */
    private String urls;
    /**
     * Created per handler from the context so onSuccess can check and clear the login state.
     */
    private UserInfo mUserinfo;

    public BaseHttpResponseHandler(Context context, String url, String params) {
        this.context = context;
        postUrl = url + params;
        urls = url;
        mUserinfo = new UserInfo(context);
    }

    public BaseHttpResponseHandler(Context context, String url) {
        this.context = context;
        postUrl = url;
        urls = url;
        mUserinfo = new UserInfo(context);
    }

    public BaseHttpResponseHandler(Context context, String url, RequestParams params) {
        this.context = context;
        // The parameter part comes from ApiClient.getPostUrl, which is also given this handler.
        postUrl = url + ApiClient.getPostUrl(params, this);
        urls = url;
        mUserinfo = new UserInfo(context);
    }

    public String getRequestUrl() {
        return urls;
    }

    /**
     * Returns true only for the listed endpoints; a null or empty URL returns false, so its
     * failures still toast. Matching is exact except for the getLiveAnalytics entry, which also
     * matches by prefix, so that URL with any suffix is quiet.
     */
    private boolean isNoHintUrl(String url) {
        boolean isNoHint = false;
        if (TextUtils.isEmpty(url)) {
            isNoHint = false;
        } else if (url.equals("http://live.host.example/live_status_")//监测主播是否开播
                || url.equals("http://promo.host.example/hongbao/getqueue")//抢红包时扫描房间接口
                || url.equals("http://query.host.example/live/getLiveAnalytics")//直播间下播时的统计信息
                || url.equals("http://live.host.example/get_rank_")//星榜直播间列表
                || url.equals("http://live.host.example/get_rank_livestar_")//星榜直播间列表是否为关注列表
                || url.equals("http://stats.host.example/duration/")//看播听播
                || url.equals("http://core.host.example/Rank/get_star_temp_rank/?")//今日明星榜
                || url.equals("http://core.host.example/Rank/get_star_rank/?")//明星榜
                || url.startsWith("http://query.host.example/live/getLiveAnalytics")//直播间下播时的统计信息
                || url.equals("http://core.host.example/mall/get_isopen/")//查询是否开启橱窗
                || url.equals("http://core.host.example/mall/get_token/")//获取随身购账户密钥
                || url.equals("http://core.host.example/Holywar/get_holywar_status/")//圣战状态
                || url.equals("http://core.host.example/holywar/getLastMessage/")//获取最后一波圣战战报
                || url.equals("http://core.host.example/holywar/bigbattlelist/")//圣战榜
                || url.equals("http://core.host.example/energy/red_point/")//能量值小红点
                || url.equals("http://core.host.example/energy/ucenter_message_point/")//能量值左上角消息小红点
                || url.equals("http://core.host.example/energy/up_red_point/")//能量值小红点关闭
                || url.equals("http://core.host.example/energy/message_is_read/")//消息已读
        ) {
            isNoHint = true;
        }
        return isNoHint;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The quiet list only hides toasts, and the reporting below still runs for those URLs.
        // Status 0 gives the network-error toast, 500, 502 and 503 give the server-error toast,
        // and any other code, such as 404, shows nothing.
        if (!isNoHintUrl(urls)) {
            if (statusCode == 0) {
                DialogUtil.getInstance().makeToast(context, R.string.fans_net_error);
            } else if (statusCode == 500 || statusCode == 502 || statusCode == 503) {
                DialogUtil.getInstance().showShortToast(context, R.string.fans_server_error);
            }
        }
        if (!TextUtils.isEmpty(postUrl)) {
            //调用bug上报接口上报错误信息
            url = ApiClient.getBugReportData(postUrl, responseString, statusCode);
            Logger.e("onFailure postUrl is " + url);
            BugReport.getInstance().postUrl(url, this, context);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {

        Logger.i("result：" + responseString);

        // A body that fails the check is reported but not dropped, so the parse and logout check
        // below still run on it.
        if (!GsonUtils.isLegal(responseString)) {
            if (!TextUtils.isEmpty(postUrl)) {
                //调用bug上报接口上报错误信息
                url = ApiClient.getBugReportData(postUrl, responseString, statusCode);
                Logger.e("onSuccess 非法的json数据 errorJson = " + responseString + "\npostUrl is " + url);
                BugReport.getInstance().postUrl(url, this, context);

            }
        }

        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        // Only a session the app holds as logged in is cleared, so result 44 for a guest does
        // nothing.
        if (mUserinfo.isLogin()) {
            // 已登录但服务端返回未登录状态时退出并跳转登录
            if (baseBean != null && baseBean.result == 44) {
                mUserinfo.exit();
                Intent login = new Intent(context, LoginActivity.class);
                context.startActivity(login);
            }
        }
    }

}
