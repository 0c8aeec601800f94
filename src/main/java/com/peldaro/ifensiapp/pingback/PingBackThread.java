/*
 * Runs pingback reporting on a background handler thread. Each message's Bundle is expected to
 * hold a serialized PingBackBean under the key "pingback", and handling it turns the bean's fields
 * into a map of string report parameters. Null or empty values become empty strings. App version
 * and channel are taken from ConstantValues when set, and otherwise read through InfoConfig using
 * the stored context.
 */
package com.peldaro.ifensiapp.pingback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.util.Logger;

import java.util.HashMap;

public class PingBackThread extends HandlerThread implements Handler.Callback {
    /**
     * Used only for the InfoConfig fallbacks of app version and the "from" channel.
     */
    private Context context;

    public PingBackThread(String name, Context context) {
        super(name);
        this.context = context;
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        pingbackReport(msg.getData());
        return false;
    }

    private void pingbackReport(Bundle data) {
        // A missing or non-matching "pingback" entry gives null, which is logged and ends the
        // report early.
        PingBackBean pingbackbean = (PingBackBean) data.getSerializable("pingback");
        Logger.w("pingback = " + pingbackbean);
        if(pingbackbean == null){
            Logger.e("pingback is null return");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid",justifyValue(pingbackbean.deviceid));
        params.put("uuid", justifyValue(pingbackbean.uuid));
        params.put("page", justifyValue(pingbackbean.page));
        params.put("section", justifyValue(pingbackbean.section));
        params.put("action", justifyValue(pingbackbean.action));
        params.put("request_time", justifyValue(pingbackbean.request_time));
        params.put("end_time", justifyValue(pingbackbean.end_time));
        params.put("duration", justifyValue(pingbackbean.duration));
        params.put("target_id", justifyValue(pingbackbean.target_id));
        // If ConstantValues.appversion is null or empty, the version is read from InfoConfig
        // instead. The "from" line below falls back the same way, with "" as the config default.
        params.put("app_version", justifyValue((TextUtils.isEmpty(ConstantValues.appversion)? InfoConfig.getAppVersion(context):ConstantValues.appversion)) );
        params.put("from", justifyValue((TextUtils.isEmpty(ConstantValues.from)? InfoConfig.getUnclearConfig(context,"from",""):ConstantValues.from)));
        params.put("system_model", justifyValue(pingbackbean.system_model));
        params.put("system_type", justifyValue(pingbackbean.system_type));
        params.put("system_version", justifyValue(pingbackbean.system_version));
        params.put("ip", justifyValue(pingbackbean.ip));
        params.put("amount", justifyValue(pingbackbean.amount));
        params.put("heart_num", justifyValue(pingbackbean.heart_num));
        params.put("start_id", justifyValue(pingbackbean.star_id));
        params.put("order_no", justifyValue(pingbackbean.order_no));
        params.put("access_key", justifyValue(pingbackbean.access_key));
        params.put("step_num", justifyValue(pingbackbean.step_num));
        params.put("log_version", justifyValue(pingbackbean.log_version));
        params.put("stock_code", justifyValue(pingbackbean.stock_code));
    }

    /**
     * Normalizes values so that every map entry is non-null: null gives "", and "abc" is returned
     * unchanged.
     */
    private String justifyValue(String value){
        return TextUtils.isEmpty(value)?"":value;
    }
}
