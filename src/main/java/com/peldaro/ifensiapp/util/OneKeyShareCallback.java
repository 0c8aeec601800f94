/*
 * Receives ShareSDK share results and reports them through a toast and the optional listener. Each
 * of onComplete, onError and onCancel packs the result into a Message, with arg1 as the outcome
 * code (1 success, 2 error, 3 cancel), arg2 as the action and obj as the platform or the error. It
 * then hands the message to UIHandler with this as the Handler.Callback. handleMessage later
 * switches on arg1 to show the toast and notify the listener.
 */
package com.peldaro.ifensiapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener, Handler.Callback {

    // 分享消息
    private static final int MSG_ACTION_CCALLBACK = 1;

    /**
     * Used for the toasts; a null listener is allowed, and then only toasts appear.
     */
    private Context context;
    private IOnClickOkListener listener;
    private String resource_id = "";
    /**
     * Stays "" and -1 unless the four-argument constructor supplies them.
     */
    private int type = -1;


    public OneKeyShareCallback(Context context) {
        this.context = context;
    }

    public OneKeyShareCallback(Context context, IOnClickOkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param context   上下文
     * @param listener  回调
     * @param resource_id  资源id
     * @param type  类型
     */
    public OneKeyShareCallback(Context context, IOnClickOkListener listener,String resource_id,int type) {
        this.context = context;
        this.listener = listener;
        this.resource_id=resource_id;
        this.type=type;
    }


    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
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
        // On error, obj carries the Throwable instead of the Platform.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Switches on arg1 and never on what, so every message reaching this callback is treated
        // as a share result.
        switch (msg.arg1) {
            case 1: {
                // 成功
                DialogUtil.getInstance().makeToast(context, "分享成功");
                if (null!=listener) {
                    listener.onClickOk();
                }

            }
            break;
            case 2: {
                // 失败
                if (null!=listener) {
                    // Errors and cancellations both call onFailed; only the toast text tells them
                    // apart.
                    listener.onFailed();
                }
                DialogUtil.getInstance().makeToast(context, "分享失败");
            }
            break;
            case 3: {
                // 取消
                if (null!=listener) {
                    listener.onFailed();
                }
                DialogUtil.getInstance().makeToast(context, "分享已取消");
            }
            break;
        }
        // Returns false, so the message is reported as not fully handled.
        return false;
    }
}
