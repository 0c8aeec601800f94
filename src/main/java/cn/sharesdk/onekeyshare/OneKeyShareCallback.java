/*
 * Receives share results from the sharing SDK and turns them into app feedback. onComplete,
 * onError and onCancel each pack the outcome into a Message (arg1 1, 2 or 3; obj the platform or
 * the error) and pass it, with this object, to UIHandler, which hands it back to handleMessage.
 * handleMessage calls the optional IOnClickOkListener and shows a toast. On success it also calls
 * shareToServer, which reports the share only when a type was given through the four-argument
 * constructor.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

import org.apache.http.Header;

/** 分享回调监听 **/
public class OneKeyShareCallback implements PlatformActionListener, Handler.Callback {

    private static final int MSG_ACTION_CCALLBACK = 1;
    private Context context;
    private IOnClickOkListener listener;

    /**
     * Empty string and -1 are the defaults that the shorter constructors keep; type -1 makes
     * shareToServer return without sending a request.
     */
    private String resource_id = "";
    private int type = -1;

    public OneKeyShareCallback() {
    }

    /**
     * Without resource_id and type, a successful share still calls the listener but reports
     * nothing to the server.
     */
    public OneKeyShareCallback(Context context, IOnClickOkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OneKeyShareCallback(Context context, IOnClickOkListener listener, String resource_id, int type) {
        this.context = context;
        this.listener = listener;
        this.resource_id = resource_id;
        this.type = type;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // arg1 is the outcome code that handleMessage switches on: 1 complete, 2 error, 3 cancel.
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        // Unlike the other two callbacks, obj carries the Throwable rather than the Platform;
        // handleMessage reads neither.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Dispatches on arg1 alone; msg.what and arg2 are not read. Error and cancel both call
        // onFailed and differ only in the toast text.
        switch (msg.arg1) {
            case 1: {
                // 分享成功
                shareToServer(resource_id, type);
                if (null != listener) {
                    listener.onClickOk();
                }

            }
            break;
            case 2: {
                // 分享失败
                if (null != listener) {
                    listener.onFailed();
                }
                DialogUtil.getInstance().makeToast(context, R.string.ssdk_oks_share_failed);
            }
            break;
            case 3: {
                // 分享取消
                if (null != listener) {
                    listener.onFailed();
                }
                DialogUtil.getInstance().makeToast(context, R.string.ssdk_oks_share_canceled);
            }
            break;
        }
        // Returns false, so the message counts as not fully handled under the Handler.Callback
        // contract.
        return false;
    }

    /** 分享成功，发送成功事件接口 **/
    private void shareToServer(String resource_id, int type) {

        if (type == -1) return;

        Logger.w("shareToServer --> resource_id = " + resource_id + " , type = " + type);
        String api = "http://tasks.example/task/share/";
        HashMap map = ApiClient.getNewParamsMap();
        map.put("resource_id", resource_id);
        map.put("type", type);

        // ApiClient's base parameter map, with resource_id and type added, is converted by
        // getNativeRsaParams into the parameters that are posted.
        RequestParams params = ApiClient.getNativeRsaParams(context, map);
        ApiClient.getClientInstance().post(api, params, new BaseHttpResponseHandler(context, api, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // The toast defaults to the share-completed string and is replaced by the server's
                // errmsg when the body parses to a BaseBean with a non-empty errmsg.
                String msg = context.getResources().getString(R.string.ssdk_oks_share_completed);
                if (!TextUtils.isEmpty(responseString)) {
                    BaseBean res = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (res != null && !TextUtils.isEmpty(res.errmsg)) {
                        msg = res.errmsg;
                    }
                }
                DialogUtil.getInstance().makeToast(context, msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failed report shows the same share-completed text that a success without
                // errmsg shows.
                DialogUtil.getInstance().makeToast(context, R.string.ssdk_oks_share_completed);
            }
        });
    }
}
