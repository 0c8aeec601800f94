/*
 * Uploads the locally saved record of a finished phone live broadcast and deletes that record once
 * the server accepts it. UploadShootEndData reads the saved JSON from InfoConfig and parses it
 * into JsonShootData. It then posts liveid, suicamid and rtmpaddress on top of ApiClient's secure
 * parameters. The response handler removes the record only when the server answers result 1, so a
 * rejected or failed post leaves the record for a later call. Callers reach the single shared
 * instance through getInstance.
 */
package com.peldaro.ifensiapp.common;

import android.content.Context;
import android.text.TextUtils;

import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonShootData;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class Processed {
    /**
     * 通用处理器
     */
    private static Processed processed = new Processed();
    /**
     * 获取通用处理器
     */
    public static Processed getInstance() {
        return processed;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private Processed() {
    }

    //以post方式上传
    public void UploadShootEndData(final Context context) {
        String liveShoot = InfoConfig.getLiveShoot(context);
        // A null or empty string means nothing is pending, so no request is sent.
        if(TextUtils.isEmpty(liveShoot)){
            Logger.w("没有未上传的手机直播数据 return");
            return ;
        }
        JsonShootData shootData = GsonUtils.jsonToBean(liveShoot,JsonShootData.class);
        String liveid = shootData.liveid;
        String rtmpaddress = shootData.rtmpaddress;
        String suicamid = shootData.suicamid;
        Logger.d("UploadShootEndData = suicamid = " + suicamid + " , liveid = " + liveid + " , suikanaddress " + rtmpaddress);
        RequestParams params = ApiClient.setSecDataToParams();
        // The stored rtmpaddress field is sent under the key suikanaddress.
        params.put("suicamid", suicamid);
        params.put("liveid", liveid);
        params.put("suikanaddress", rtmpaddress);
        ApiClient.getClientInstance().post("http://live.app.example/live-anchor_3_2_4-live_end", params, new BaseHttpResponseHandler(context, "http://live.app.example/live-anchor_3_2_4-live_end", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.d("response = " + responseString);
                BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // A response that does not parse leaves the stored record in place.
                if (mResult != null) {
                    if (mResult.result == 1) {
                        // This is the only place the pending record is cleared.
                        InfoConfig.removeLiveShoot(context);
                    } else {
                        Logger.e("mResult.errmsg = " + mResult.errmsg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                // Failure only delegates to the base handler and keeps the stored record, so the
                // next call posts it again.
                super.onFailure(statusCode, headers, responseBody, throwable);
            }
        });
    }

}
