/*
 * Receives JPush broadcasts and acts by action. A new registration ID is stored and sent on
 * through CommonRequest, an opened notification is only logged, and a custom message's text is
 * posted on the default EventBus as an IFPushEvent. Any other action is ignored.
 */
package com.peldaro.ifensiapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class JpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The ID is stored in ConstantValues before updatePushId is called.
            ConstantValues.pushId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            CommonRequest.getInstance().updatePushId();
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//用户点击打开通知
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Logger.d("JpushReceiver 用户点击打开了通知");
            TextUtils.isEmpty(extra);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String extra = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Logger.i("push消息: " + extra);
            // Any subscriber to IFPushEvent on the default bus gets the message text, which is
            // null if the extra is missing.
            EventBus.getDefault().post(new IFEvent.IFPushEvent(extra));
        }
    }
}
