/*
 * Builds request parameters and sends them through one shared loopj AsyncHttpClient. Every
 * parameter set starts from fillparams, which puts device and user fields in plain text, and then
 * adds an encrypted part: _secdata is the XXTEA cipher of a SecDataDomain descriptor, while text
 * is the result of getRsaValue, which encrypts the JSON of a map with XXTEA under a random key,
 * runs that cipher through the RSA key from raw resources, and appends the random key after "##".
 * The static helpers forward a handler's URL and the params. The instance methods parse the JSON
 * reply into beans, toast the server's errmsg and call the listener only when result is 1.
 */
package com.peldaro.ifensiapp.api;

import android.os.Build;
import android.text.TextUtils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BugReportData;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.bean.SecDataDomain;
import com.peldaro.ifensiapp.bean.Urls;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.util.Base64;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.RSAUtils;
import com.peldaro.ifensiapp.util.StringUtils;
import com.peldaro.ifensiapp.util.XXTEA;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ApiClient {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ApiClient mInstance = null;

    /**
     * Loaded from the raw resource on the first getNativeRas call and reused after that.
     */
    private static PublicKey publicNativeKey;

    private static volatile AsyncHttpClient clientInstance = null;

    public ApiClient() {

    }

    /**
     * The loopj client the older screens post through.
     */
    public static AsyncHttpClient getClientInstance() {
        // Double-checked locking: the volatile field lets later calls return without locking, and
        // the second check inside the lock stops two threads that both saw null from building two
        // clients.
        if (clientInstance == null) {
            synchronized (AsyncHttpClient.class) {
                if (clientInstance == null) {
                    AsyncHttpClient client = new AsyncHttpClient() {
                        // Requests run in parallel: each gets its own context over the shared
                        // one (cookies stay shared), so none reads another's connection from it.
                        @Override
                        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                                Context context) {
                            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                                    contentType, responseHandler, context);
                        }
                    };
                    client.setUserAgent(AppContext.getUserAgent());
                    // The callers' GET URLs carry their query already encoded (getLatestEncryption)
                    client.setURLEncodingEnabled(false);
                    clientInstance = client;
                }
            }
        }
        return clientInstance;
    }

    /**
     * The common fields with the device descriptor as one XXTEA-encrypted _secdata field, appid 1.
     */
    public static RequestParams setSecDataToParams() {
        return setSecDataToParams("1");
    }

    public static RequestParams setSecDataToParams(String appid) {
        // The common fields go in as plain parameters and the full device descriptor goes in again
        // as one encrypted value under _secdata.
        RequestParams params = new RequestParams(getNewParamsMap());
        params.put("_secdata", XXTEA.encrypt(getSecDataDomain(appid).toString()));
        return params;
    }

    /**
     * Paged lists: start is 0 on a refresh, else the number of items already shown.
     */
    public static RequestParams setSecDataToParams(boolean isRefresh, int size) {
        RequestParams params = setSecDataToParams();
        params.put("start", isRefresh ? 0 : size);
        return params;
    }

    /**
     * As setSecDataToParams(), with the push registration id inside _secdata.
     */
    public static RequestParams setRegisterSecDataToParams(String registrationId) {
        RequestParams params = new RequestParams(getNewParamsMap());
        params.put("_secdata", XXTEA.encrypt(getSecDataDomain("1").toString(registrationId)));
        return params;
    }

    private static SecDataDomain getSecDataDomain(String appid) {
        // The timestamp is read on each call, so two parameter sets built one after another carry
        // different _secdata values.
        return new SecDataDomain(ConstantValues.imei,
                "2222", System.currentTimeMillis() + "",
                Locale.getDefault().getLanguage(), Build.VERSION.RELEASE,
                ConstantValues.appversion, Build.MODEL,
                ConstantValues.imsi,
                "android", "",
                UserInfo.getInstance().getId(),
                appid,
                ConstantValues.from, UserInfo.getInstance().getUniqueId(),
                ConstantValues.mac, ConstantValues.lat, ConstantValues.lng);
    }

    public static RequestParams getRsaParams(Context context, Map paramsMap) {
        // Callers put numbers too (page_start, apply_type): each value is sent as its text.
        RequestParams params = new RequestParams();
        for (Object entry : getRsaEncryption(paramsMap).entrySet()) {
            params.put(String.valueOf(((Map.Entry) entry).getKey()), String.valueOf(((Map.Entry) entry).getValue()));
        }
        return params;
    }

    public static RequestParams getNativeRsaParams(Context context, Map paramsMap) {
        return new RequestParams(getNativeRsaParams(paramsMap));
    }

    /**
     * A sorted map that already holds the common fields.
     */
    public static <T> TreeMap<String, T> getLatestTreeMap() {
        // Raw types let the map hold both the common string fields and callers' numbers; being a
        // TreeMap, its JSON lists keys in sorted order.
        TreeMap map = new TreeMap();
        fillparams(map);
        return map;
    }

    /**
     * The whole query string of a GET: the map, encrypted into "text".
     */
    public static String getLatestEncryption(Map map) {
        try {
            // The encrypted value contains characters such as "+" and "#", which must be
            // percent-encoded because the client's own URL encoding is turned off.
            return "text=" + URLEncoder.encode(getRsaValue(map), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run; it would leave
            // the query empty.
            return "";
        }
    }

    /**
     * The query part that a handler logs and reports, "?k=v&...", or "" without parameters.
     */
    public static String getPostUrl(RequestParams params, BaseHttpResponseHandler handler) {
        return params == null ? "" : "?" + params.toString();
    }

    public static void commentList(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().get(handler.getRequestUrl(), params, handler);
    }

    public static void getCommentList(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().get(handler.getRequestUrl(), params, handler);
    }

    public static void addComment(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().post(handler.getRequestUrl(), params, handler);
    }

    public static void collect(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().post(handler.getRequestUrl(), params, handler);
    }

    public static void collectionNews(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().post(handler.getRequestUrl(), params, handler);
    }

    public static void cancelColloect(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().post(handler.getRequestUrl(), params, handler);
    }

    public static void stickOrCancelEvent(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().post(handler.getRequestUrl(), params, handler);
    }

    public static void shareEvent(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().post(handler.getRequestUrl(), params, handler);
    }

    public static void enroll(BaseHttpResponseHandler handler, RequestParams params) {
        getClientInstance().post(handler.getRequestUrl(), params, handler);
    }

    /**
     * Saves a picture under the external storage and says where.
     */
    public static void download(final Context context, String fileurl) {
        // The file name is the current time in milliseconds, so each saved picture gets its own
        // file instead of overwriting the last one.
        File file = new File(Environment.getExternalStorageDirectory(), "FenSiJiaoDian" + File.separator + System.currentTimeMillis() + ".jpg");
        // mkdirs creates the folder on the first save and does nothing once it exists.
        file.getParentFile().mkdirs();
        getClientInstance().get(context, fileurl, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Toast.makeText(context, R.string.fans_net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Toast.makeText(context, "已保存到：" + file.getPath(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 个人中心数字（粉币、订阅、消息数、会员…），成功时回调数据
     */
    public void getUserNum(Context context, final IOnClickOkWithParamsListener<InfoResult.InfoData> listener) {
        RequestParams params = setSecDataToParams();
        getClientInstance().post(context, Urls.MEMBER_NUM_URL, params, new BaseHttpResponseHandler(context, Urls.MEMBER_NUM_URL, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                InfoResult infoResult = GsonUtils.jsonToBean(responseString, InfoResult.class);
                // A reply that does not parse, carries another result code or has no data is
                // dropped without any callback or message.
                if (infoResult != null && infoResult.result == 1 && infoResult.data != null) {
                    listener.onClickOk(infoResult.data);
                }
            }
        });
    }

    /**
     * 订阅（申请订阅）粉团，成功时回调服务端的提示
     */
    public void followSomeone(Context context, int needApply, String uniqueId, IOnClickOkWithParamsListener<String> listener) {
        TreeMap<String, Object> map = getLatestTreeMap();
        map.put("follow_unique_id", uniqueId);
        map.put("need_apply", needApply);
        getWithResult(context, Urls.FOLLOW_APPLY, map, listener);
    }

    /**
     * 确认后为粉团贡献 energy 能量，成功时回调服务端的提示
     */
    public void devoteEnergy(final Context context, final String uniqueId, final int energy, final IOnClickOkWithParamsListener<String> listener) {
        // Nothing is sent unless the user confirms the dialog; the energy amount is both shown in
        // the question and sent as power.
        DialogUtil.getInstance().showFansJihadDialog(context, true, true, false, 0, new IOnClickOkWithParamsListener<String>() {
            @Override
            public void onClickOk(String value) {
                TreeMap<String, Object> map = getLatestTreeMap();
                map.put("follow_unique_id", uniqueId);
                map.put("power", energy);
                getWithResult(context, Urls.ENERGY_DEVOTE, map, listener);
            }
        }, "贡献能量", "确定为TA贡献" + energy + "能量吗？");
    }

    /**
     * GET url + 加密参数，提示服务端的 errmsg，成功时回调它
     */
    private void getWithResult(final Context context, String url, Map map, final IOnClickOkWithParamsListener<String> listener) {
        // The encrypted query is appended directly to url, and the same string is handed to the
        // handler for its logging.
        String params = getLatestEncryption(map);
        getClientInstance().get(url + params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // An unparsable reply shows nothing; otherwise the server's message is toasted
                // whether the call succeeded or not.
                if (baseBean == null) {
                    return;
                }
                DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
                // The listener runs only for result 1 and receives the same errmsg that was just
                // toasted.
                if (baseBean.result == 1) {
                    listener.onClickOk(baseBean.errmsg);
                }
            }
        });
    }

    /**
     * 举报：type 举报类型，title 举报说明，contentid 被举报内容
     */
    public void report(String type, String title, String contentid, final Context context) {
        RequestParams params = setSecDataToParams();
        params.put("type", type);
        params.put("title", title);
        params.put("contentid", contentid);
        getClientInstance().post(context, Urls.ADD_REPORT, params, new BaseHttpResponseHandler(context, Urls.ADD_REPORT, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                // Only the server's message is shown; nothing is reported back to the caller.
                if (baseBean != null) {
                    DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
                }
            }
        });
    }

    public static ApiClient getInstance() {
        // Not synchronized; the instance holds no state, so the object that ends up stored makes
        // no difference to the calls.
        if (mInstance == null) {
            mInstance = new ApiClient();
        }
        return mInstance;
    }

    /**
     * Unlike getRsaEncryption this leaves the caller's map unchanged and returns a new map whose
     * only key is text.
     */
    public static Map getNativeRsaParams(Map paramsMap) {
        Map params = new HashMap();
        params.put("text", getRsaValue(paramsMap));
        return params;
    }

    private static String getNativeRas(String xxtDate) {
        try {
            // The key is read and parsed once; later calls reuse the cached PublicKey.
            if (publicNativeKey == null) {
                InputStream inputStream = AppContext.getInstance().getResources().openRawResource(R.raw.native_rsa_public_key);
                publicNativeKey = RSAUtils.loadPublicKey(inputStream);
            }

            // getBytes uses the platform default charset, and the RSA output is Base64 encoded so
            // it can travel as text.
            return Base64.encode(RSAUtils.encryptData(xxtDate.getBytes(), publicNativeKey));
        } catch (Exception e) {
            Logger.e("getNativeRas Exception = " + e.getMessage());
        }
        // Any failure, from a missing resource to an RSA error, is logged and yields an empty
        // string, which getRsaValue then puts in front of the "##".
        return "";
    }

    /**
     * 使用 xxtea 加密后的类型
     *
     * @return
     */
    public static Map getXXTParamsMap() {
        Map map = new HashMap<>();
        SecDataDomain secDataDomain = getSecDataDomain("1");
        // The descriptor is encrypted whole into _secdata, and then the common fields are added in
        // plain text next to it.
        String key = XXTEA.encrypt(secDataDomain.toString());
        map.put("_secdata", key);
        fillparams(map);
        return map;
    }

    /**
     * 通过RSA 加密后类型
     *
     * @return
     */

    public static Map getRsaEncryption(Map paramsMap) {
        // Changes the caller's map in place: text is computed before the common fields are added,
        // so the encrypted part holds only what the caller put in (everything, if the map came
        // from getLatestTreeMap).
        String rsaValue = getRsaValue(paramsMap);
        paramsMap.put("text", rsaValue);
        fillparams(paramsMap);
        // Runs after fillparams, so a sensitive key is dropped from the plain fields even if
        // fillparams added it; the copy inside text is not affected.
        cleanSensitivenformation(paramsMap);
        return paramsMap;
    }

    // 去除传给服务器的敏感数据
    private static void cleanSensitivenformation(Map map) {
        // Each name in ConstantValues.sensitiveInformations is removed if present; names that are
        // absent are skipped.
        for (int i = 0; i < ConstantValues.sensitiveInformations.length; i++) {
            String str = ConstantValues.sensitiveInformations[i];
            if (map.containsKey(str)) {
                map.remove(str);//去除敏感数据
            }
        }

    }

    /**
     * Plain HashMap holding only the common fields, with no encrypted part; the secdata helpers
     * wrap it in RequestParams.
     */
    public static HashMap getNewParamsMap() {
        HashMap map = new HashMap();
        fillparams(map);
        return map;
    }


    /**
     * Overwrites any entries the caller already had under these keys; every value passes through
     * StringUtils.formatStr, and unique_id and memberid come from the current UserInfo, so they
     * follow login and logout.
     */
    private static void fillparams(Map map) {
        map.put("systemtype", "android");
        map.put("appversion", StringUtils.formatStr(ConstantValues.appversion));
        map.put("did", StringUtils.formatStr(ConstantValues.imei));
        // Taken at fill time, so the sign time records when the map was built, not when it was
        // sent.
        map.put("signTime", StringUtils.formatStr(System.currentTimeMillis() + ""));
        map.put("pushId", StringUtils.formatStr(ConstantValues.pushId));
        map.put("devicetoken", StringUtils.formatStr(ConstantValues.imsi));
        map.put("model", StringUtils.formatStr(ConstantValues.model));
        map.put("language", StringUtils.formatStr(ConstantValues.language));
        map.put("from", StringUtils.formatStr(ConstantValues.from));
        map.put("mac", StringUtils.formatStr(ConstantValues.mac));
        map.put("dname", StringUtils.formatStr(ConstantValues.dname));
        map.put("lat", StringUtils.formatStr(ConstantValues.lat));
        map.put("lng", StringUtils.formatStr(ConstantValues.lng));
        UserInfo info = UserInfo.getInstance();
        map.put("unique_id", StringUtils.formatStr(info.getUniqueId()));
        map.put("memberid", StringUtils.formatStr(info.getId()));
    }

    public static String getRsaValue(Map paramsMap) {
        String xxtData = "";
        String xxtKey = "";

        String rsaValue = "";
        String result = "";

        // The map becomes JSON first; element 0 of the result is the XXTEA output that goes
        // through RSA and element 1 is the random key appended after "##".
        String[] xxteaResult = XXTEA.encryptByRandomKey(GsonUtils.toJson(paramsMap));

        if (xxteaResult != null) {
            xxtData = xxteaResult[0];
            xxtKey = xxteaResult[1];
        }

        // Only the XXTEA output goes through RSA; the random key is appended after "##" as it was
        // returned.
        rsaValue = getNativeRas(xxtData);

        // If XXTEA gave no output or no key the result stays empty and text carries "", while a
        // failed RSA step alone still yields "##" followed by the key.
        if (!TextUtils.isEmpty(xxtData) && !TextUtils.isEmpty(xxtKey)) {
            result = rsaValue + "##" + xxtKey;
        } else {
            Logger.i("参数错误");
        }

        return result;
    }

    /**
     * Joins entries as key=value separated by "&", in the map's iteration order, so {a=1, b=2}
     * gives "a=1&b=2"; values are not URL encoded.
     */
    public static String mapToString(Map map) {
        StringBuilder htmlStr = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            htmlStr.append(key).append("=").append(value).append("&");
        }
        // Removes the trailing "&"; with an empty map nothing was appended and deleteCharAt(-1)
        // throws StringIndexOutOfBoundsException.
        htmlStr.deleteCharAt(htmlStr.length() - 1);
        return htmlStr.toString();
    }

    /**
     * Packs the error title, text and type together with device and user fields into a
     * BugReportData and returns it as JSON; nothing is sent from here.
     */
    public static String getBugReportData(String title, String content, int errorType) {
        final String protocol = "";
        final String team = "2222";//团队标志
        final String serial = protocol +
                System.currentTimeMillis();//唯一序列号
        final String language = Locale.getDefault().getLanguage();// 设备所在地区用户使用语言
        final String osVersion = Build.VERSION.RELEASE;// 设备的系统版本
        final String appVersion = ConstantValues.appversion;
        final String deviceToken = Build.MODEL;
        final String deviceId = ConstantValues.imsi;

        BugReportData reportData = new BugReportData(ConstantValues.imei,// 设备IMEI号
                team, // 团队标志
                serial, // 设备产生的错误上报编号
                language,
                osVersion,
                appVersion,
                deviceToken,
                deviceId,
                "android", "", "", "1",
                deviceToken, title, content, errorType, UserInfo.getInstance().getUniqueId(), ConstantValues.mac, ConstantValues.lat, ConstantValues.lng);
        return GsonUtils.toJson(reportData);
    }

}
