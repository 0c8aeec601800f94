/*
 * Holds the app's shared network calls in one eagerly created singleton: update check, like,
 * collect, comment, follow, search keywords, SMS and email codes, login, push id upload and coin
 * balance. Apart from checkVersion, each request follows the same path. It builds a map with
 * ApiClient.getNewParamsMap, adds fields, wraps the map with ApiClient.getRsaEncryption, posts it
 * through OkHttp to a UrlClass address and parses the body with GsonUtils inside a
 * ResponseCallBack. When a method shows a loading dialog, both onSuccess and onFailure dismiss it.
 * Results reach callers through a listener, EventBus events, toasts, or state kept in UserInfo and
 * keyWordDatas. Only getCoinDataInfo calls its listener on failure.
 */
package com.peldaro.ifensiapp.ui.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.FollowTagBean;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.bean.JsonBillGoods;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.update.DownLoadManager;
import com.peldaro.ifensiapp.update.UpdateManager;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ListUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用请求封装，方便调用
 */

public class CommonRequest {

    /**
     * Created when the class loads and returned by getInstance, so keyWordDatas is shared by every
     * caller.
     */
    private static CommonRequest commonRequest = new CommonRequest();

    private CommonRequest() {
    }

    public static CommonRequest getInstance() {
        return commonRequest;
    }

//----------------------------------------- 升级 ---------------------------------------------------------------------------------------------------------------------------------

    /**
     * 检查升级
     *
     * @param activity 弹出AlertDialog的上下文Activity
     */
    public void checkVersion(final Activity activity) {

        // When a newer version exists, an update dialog is shown whose confirm button hands the
        // apk path and md5 to updateUNewVersion. Otherwise, and on failure, the download directory
        // is deleted.
        UpdateManager.getIntance().checkNewVersion(activity, new UpdateManager.OnCheckListener() {
            @Override
            public void onSuccess(boolean isNew, String isForce, String updateInfo, final String apkpath, final String md5) {
                if (isNew) {
                    Logger.i("提示系统升级");

                    // An empty description gets a default text; otherwise each "[n]" marker
                    // becomes a real newline, so "a[n]b" displays as two lines.
                    if (TextUtils.isEmpty(updateInfo)) {
                        updateInfo = "亲,发现有更棒的版本可以进行升级哦";
                    } else {
                        //换行符替换
                        updateInfo = updateInfo.replace("[n]", "\n");
                    }

                    // Only the exact string "0" makes the dialog non-cancelable; "1", an empty
                    // string or any other value leaves cancelAble true.
                    boolean cancelAble = true;
                    if (isForce.equals("0")) {
                        cancelAble = false;
                    }

                    DialogUtil.getInstance().showNewUpdateDialog(activity, "有新版本可以更新啦"
                            , updateInfo, cancelAble, "更新", new DialogUtil.OnButtonListener() {
                        @Override
                        public void onClickRight() {
                            Logger.i("点击立即更新进行升级");
                            //apk文件更新
                            UpdateManager.getIntance().updateUNewVersion(activity, apkpath, md5);
                        }

                        @Override
                        public void onClickLeft() {
                            Logger.i("点击稍后更新");
                        }
                    });
                } else {
                    Logger.i("当前版本已是最新的,无需升级");
                    // With no update pending, files left in DownLoadManager.FILE_DIR by an earlier
                    // download are removed.
                    DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                DownLoadManager.DeleteFile(new File(DownLoadManager.FILE_DIR));
                Logger.e("onFailure");
            }
        });

    }


//---------------------------------------------- APP 通用请求封装 ---------------------------------------------------------------------------------------------------------------------------------------------------------

    public interface OnSuccessListener {
        void onSuccess(CommonResult commonResult);
    }

    private OnSuccessListener onSuccessListener;

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    /**
     * 点赞或取消点赞接口
     *
     * @param activity        上下文
     * @param isSendEvent     是否发送点赞事件
     * @param heart_tag       点赞为true，取消点赞为false
     * @param article_id      文章ID
     * @param manhuaid        漫画ID
     * @param onSuccessListener 回调监听
     */
    public void digOrUndig(final IFBaseActivity activity, final boolean isSendEvent, final boolean heart_tag, String article_id, String manhuaid,
                           final OnSuccessListener onSuccessListener) {
        // A user who is not logged in gets no loading dialog, no request and no callback.
        if (isNoLogin(activity)) {
            return;
        }

        activity.showLoadingDialog(0);

        //如果heart_tag为true,则请求点赞接口,否则,取消点赞
        String url = UrlClass.newInstance().memberUnheart();
        // The URL defaults to the unlike endpoint and switches to the like endpoint only when
        // heart_tag is true.
        if (heart_tag) {
            //点赞接口
            url = UrlClass.newInstance().memberHeart();
        }

        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("article_id", StringUtils.formatStr(article_id));
        paramsMap.put("manhuaid", StringUtils.formatStr(manhuaid));

        // The encrypted map is also handed to ResponseCallBack together with the URL.
        Map<String, String> rsaEncryption = ApiClient.getRsaEncryption(paramsMap);

        OkHttp.getInstance().requestPost(url, rsaEncryption, new ResponseCallBack(activity, url, rsaEncryption) {

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                activity.dismissLoadingDialog();

                // The anonymous TypeToken subclass keeps the generic TBaseBean<CommonResult> type
                // for Gson.
                TBaseBean<CommonResult> commonResult   = GsonUtils.jsonToBean(datas, new TypeToken<TBaseBean<CommonResult>>() {});
                if (commonResult != null) {
                    if (commonResult.isSuccess()) {
                        CommonResult result = commonResult.data;
                        // The server's result is stamped with the request's own state and ids, so
                        // heart_tag true gives isHeart "1" and false gives "0". Receivers of the
                        // event and the listener can then tell which article or comic changed and
                        // how.
                        result.isHeart      =  heart_tag ? "1" : "0";
                        result.articleId    =  article_id;
                        result.manhuaId     =  manhuaid;

                        // The event is posted before the listener is called, so other screens see
                        // the change first.
                        if (isSendEvent) {
                            EventBus.getDefault().post(new IFEvent.IFDigEvent(result));    //发送事件
                        }
                        onSuccessListener.onSuccess(result);
                    }
                    // The server message is shown whether or not the call succeeded; a body that
                    // cannot be parsed shows nothing.
                    activity.showToast(commonResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {
                activity.dismissLoadingDialog();
            }
        });
    }

    /**
     * 收藏或取消收藏
     *
     * @param activity        上下文
     * @param iscollection    是否收藏，true收藏，false取消收藏
     * @param article_id      文章ID
     * @param manhuaid        漫画ID
     * @param onSuccessListener 回调监听
     */
    public void collectOrUncollect(final IFBaseActivity activity, final boolean iscollection, String article_id,
                                   String manhuaid, final OnSuccessListener onSuccessListener) {
        if (isNoLogin(activity)) {
            return;
        }

        activity.showLoadingDialog(0);
        String url = UrlClass.newInstance().memberUncollect();//取消收藏
        // Defaults to the uncollect endpoint and switches to the collect endpoint only when
        // iscollection is true.
        if (iscollection)
            url = UrlClass.newInstance().memberCollect();//收藏
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();

        paramsMap.put("article_id", StringUtils.formatStr(article_id));
        paramsMap.put("manhuaid", StringUtils.formatStr(manhuaid));
        Map<String, String> rsaEncryption = ApiClient.getRsaEncryption(paramsMap);

        OkHttp.getInstance().requestPost(url, rsaEncryption, new ResponseCallBack(activity, url, rsaEncryption) {

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                activity.dismissLoadingDialog();
                // Unlike digOrUndig, this parses the body as a plain CommonResult, and the
                // listener gets that whole object.
                CommonResult commonResult = GsonUtils.jsonToBean(datas, CommonResult.class);
                if (commonResult != null) {
                    if (commonResult.isSuccess()) {
                        onSuccessListener.onSuccess(commonResult);
                    }
                    activity.showToast(commonResult.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {
                activity.dismissLoadingDialog();
            }
        });
    }

    /**
     * 发表评论 / 发表评论回复评论 接口
     * 若ReplyUniquId为空，则发表评论，否则发表评论回复评论
     *
     * @param activity          上下文
     * @param articleId         文章ID
     * @param manhuaId          漫画ID
     * @param replyUniqueId     回复对象的Unique_ID
     * @param commentTxt        输入评论的内容
     * @param sendCommentResult 回调监听
     */
    public void sendComment(final IFBaseActivity activity, String articleId, String manhuaId,
                            String replyUniqueId, String commentTxt, final OnSuccessListener sendCommentResult) {
        if (isNoLogin(activity)) {
            return;
        }
        // Checked after the login test, so a logged-out user never sees the empty-text hint.
        if (TextUtils.isEmpty(commentTxt)) {   //如果输入内容为空;则Return
            activity.showToast(activity.getString(R.string.edittext_null_hint));
            return;
        }
        activity.showLoadingDialog(0);

        String url;
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("articleid"       ,   StringUtils.formatStr(articleId));
        paramsMap.put("manhuaid"        ,   StringUtils.formatStr(manhuaId));
        // replyUniqueId goes through StringUtils.formatStr like the ids, and its value decides
        // between a new comment and a reply.
        paramsMap.put("reply_unique_id" ,   StringUtils.formatStr(replyUniqueId));
        paramsMap.put("content"         ,   commentTxt);

        Map<String, String> rsaEncryption = ApiClient.getRsaEncryption(paramsMap);
        url = UrlClass.newInstance().addComment();

        OkHttp.getInstance().requestPost(url, rsaEncryption, new ResponseCallBack(activity, url, rsaEncryption) {

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {
                activity.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                activity.dismissLoadingDialog();
                TBaseBean<CommonResult> commonResultBean = GsonUtils.jsonToBean(datas, new TypeToken<TBaseBean<CommonResult>>() {});
                if (commonResultBean != null) {
                    CommonResult data = null;
                    if (commonResultBean.isSuccess()) {
                        data = commonResultBean.data;
                        sendCommentResult.onSuccess(data);
                    }
                    activity.showToast(commonResultBean.msg);
                }
            }
        });
    }

//------------------------------------------ 帖子、用户、标签关注/取消关注 -----------------------------------------------------------------------------------------------------

    /**
     * 关注 / 取消关注
     *
     * @param activity
     * @param followTagBean    判断是否已关注
     * @param callbackListener
     */
    public void followOrUnfollow(final Context activity, final FollowTagBean followTagBean, final IOnClickOkWithParamsListener callbackListener) {
        // A missing bean or an empty unique_id returns silently, with no loading dialog.
        if (followTagBean == null || TextUtils.isEmpty(followTagBean.unique_id)) return;

        // DialogUtil is used for the loading dialog and toasts because this method takes a plain
        // Context, not an IFBaseActivity.
        DialogUtil.getInstance().showLoadingDialog(activity, 0);

        String url = UrlClass.newInstance().memberSub();//订阅
        Map<String, String> map = ApiClient.getNewParamsMap();
        // isSub == 1 means already followed, so the request goes to the unsub endpoint with key
        // "unsub_unique_id". Any other value, for example 0, posts "sub_unique_id" to the sub
        // endpoint.
        if (followTagBean.isSub == 1) {
            //已关注，点击去除关注
            url = UrlClass.newInstance().memberUnsub();//取消订阅
            map.put("unsub_unique_id", followTagBean.unique_id);
        } else {
            //未关注，点击加关注
            map.put("sub_unique_id", followTagBean.unique_id);
        }
        Map<String, String> rsaEncryption = ApiClient.getRsaEncryption(map);
        OkHttp.getInstance().requestPost(url, rsaEncryption, new ResponseCallBack(activity, url, rsaEncryption) {

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                DialogUtil.getInstance().dismissLoading();
                BaseBean baseBean = GsonUtils.jsonToBean(datas, BaseBean.class);
                if (baseBean != null) {
                    // On success the caller's own bean is toggled in place before the event is
                    // sent, so every holder of the same object sees the new isSub value.
                    if (baseBean.isSuccess()) {
                        //执行关注或取消关注
                        if (followTagBean.isSub == 1) {
                            //去除关注
                            followTagBean.isSub = 0;
                            DialogUtil.getInstance().makeToast(activity, "取消关注");
                        } else {
                            //加关注
                            DialogUtil.getInstance().showAttentionToast(activity, followTagBean.headface, followTagBean.username);
                            followTagBean.isSub = 1;
                        }

                        //发送事件
                        EventBus.getDefault().post(new IFEvent.IFFollowEvent(followTagBean));

                        // The event has already been posted, so a null listener only skips the
                        // direct callback.
                        if (callbackListener == null) return;
                        callbackListener.onClickOk(followTagBean);
                    } else {
                        DialogUtil.getInstance().makeToast(activity, baseBean.msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {
                DialogUtil.getInstance().dismissLoading();
            }
        });

    }

    /**
     * The login test for the like, collect and comment requests; getInstance callers with a
     * logged-out user get no request.
     */
    private boolean isNoLogin(Activity activity) {
        return CommonUtil.isNoLogin(activity);
    }

//----------------------- 网络请求相关封装 ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------

//获取搜索的关键字接口
    public void getSearchKeyWord(final Context context) {
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        Map<String, String> rsaEncryption = ApiClient.getRsaEncryption(paramsMap);

        String searchKeyWordsUrl = UrlClass.newInstance().getSearchkeyWords();
        OkHttp.getInstance().requestPost(searchKeyWordsUrl, rsaEncryption, new ResponseCallBack(context, searchKeyWordsUrl, rsaEncryption) {
            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                // No loading dialog or toast here; the result is only stored and broadcast.
                TBaseBean<ArrayList<String>> commonResultBean = GsonUtils.jsonToBean(datas, new TypeToken<TBaseBean<ArrayList<String>>>() {});
                if (commonResultBean != null) {
                    if (commonResultBean.isSuccess()) {
                        final ArrayList<String> data = commonResultBean.data;
                        // The cache is cleared first and refilled only with a non-empty list, but
                        // the event always carries the raw data, even when it is empty or null.
                        keyWordDatas = null;
                        if (!ListUtils.isEmpty(data)) {
                            keyWordDatas = data;
                        }
                        EventBus.getDefault().post(new IFEvent.IFSearchKeyWordsEvent(data));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {

            }
        });
    }

    /**
     * The last non-empty keyword list from getSearchKeyWord. It stays null until one arrives and
     * is reset to null when a later successful response is empty.
     */
    public ArrayList<String> keyWordDatas;

    //通用发送手机验证码接口
    public void smsPhoneVerify(final IFBaseActivity context, String phone, String validate, final OnSuccessListener callback) {
        // The callback fires whenever the body parses, whether or not the server reports success,
        // so callers must check the CommonResult themselves.
        context.showLoadingDialog(0);

        String unifySmsUrl = UrlClass.newInstance().getUnifySmsUrl();
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("phone", phone);
        paramsMap.put("validate", validate);

        Map<String, String> rsaEncryption = ApiClient.getRsaEncryption(paramsMap);
        OkHttp.getInstance().requestPost(unifySmsUrl, rsaEncryption, new ResponseCallBack(context, unifySmsUrl, rsaEncryption) {

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                context.dismissLoadingDialog();
                CommonResult commonResult = GsonUtils.jsonToBean(datas, CommonResult.class);
                if (commonResult != null) {
                    callback.onSuccess(commonResult);
                    context.showToast(commonResult.msg);
                } else {
                    context.showToast("返回数据异常，请稍后尝试！");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {
                context.dismissLoadingDialog();
            }
        });
    }

    //邮箱验证码发送接口
    public void smsEmailVerify(final IFBaseActivity context, final String email, final OnSuccessListener callback) {
        // Same flow as smsPhoneVerify: the listener gets any parsed result, successful or not, and
        // an unparseable body only shows a toast.
        context.showLoadingDialog(0);

        String url = UrlClass.newInstance().sendEmailVcode();
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("email", email);
        Map<String,String> rsaEncryption =ApiClient.getRsaEncryption(paramsMap);

        OkHttp.getInstance().requestPost(url, rsaEncryption, new ResponseCallBack(context, url, rsaEncryption) {

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                context.dismissLoadingDialog();
                CommonResult commonResult = GsonUtils.jsonToBean(datas, CommonResult.class);
                if (commonResult != null) {
                    callback.onSuccess(commonResult);
                    context.showToast(commonResult.msg);
                } else {
                    context.showToast("返回数据异常，请稍后尝试！");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {
                context.dismissLoadingDialog();
            }
        });
    }

    //登陆接口
    public void login(final IFBaseActivity context, String username, String password) {
        context.showLoadingDialog(0);

        String loginUrl = UrlClass.newInstance().getLoginUrl();

        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        Map<String, String> rsaEncryption = ApiClient.getRsaEncryption(paramsMap);

        OkHttp.getInstance().requestPost(loginUrl, rsaEncryption, new ResponseCallBack(context, loginUrl, rsaEncryption) {

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                context.dismissLoadingDialog();
                InfoResult infoResult = GsonUtils.jsonToBean(datas, InfoResult.class);
                if (infoResult != null) {
                    if (infoResult.isSuccess()) {
                        InfoResult.InfoData data = infoResult.data;
                        // A successful response without data returns silently: no toast, no saved
                        // user and the activity stays open.
                        if (data == null) return;
                        //登录成功，保存登录信息
                        UserInfo.getInstance().setUserInfo(data, true);
                        context.showToast("登录成功");
                        // Closing the login screen is the only signal of success this method
                        // gives; it has no listener.
                        context.finish();
                    } else {
                        context.showToast(infoResult.msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {
                context.dismissLoadingDialog();
            }
        });
    }

    /**
     * 上传推送注册ID
     */
    public void updatePushId() {

        String url = UrlClass.newInstance().updateDeviceToken();
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();
        // The push registration id is read from ConstantValues at call time, so this has to run
        // after that value is set.
        paramsMap.put("registrationId", ConstantValues.pushId);
        Map<String,String> rsaEncryption =ApiClient.getRsaEncryption(paramsMap);

        // AppContext stands in for the context because no activity is involved, and no dialog is
        // shown.
        OkHttp.getInstance().requestPost(url, rsaEncryption, new ResponseCallBack(AppContext.getInstance(),url,rsaEncryption) {

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                Logger.i("jpushID 上传成功===" + ConstantValues.pushId);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {

            }
        });
    }

    //获取个人资产信息
    public void getCoinDataInfo(final IFBaseActivity context, final OnSuccessListener onSuccessListener) {

        // No loading dialog is shown; the balance is delivered through UserInfo.setBill, and the
        // listener only learns that the call finished.
        String recordsUrl = UrlClass.newInstance().getRecords();
        Map<String, String> paramsMap = ApiClient.getNewParamsMap();

        Map<String, String> rsaEncryption = ApiClient.getRsaEncryption(paramsMap);
        OkHttp.getInstance().requestPost(recordsUrl, rsaEncryption, new ResponseCallBack(context, recordsUrl, rsaEncryption) {

            @Override
            public void onSuccess(int statusCode, String datas, int resultType) {
                JsonBillGoods jsonBill = GsonUtils.jsonToBean(datas, JsonBillGoods.class);
                if (jsonBill != null) {
                    if (jsonBill.isSuccess()) {
                        JsonBillGoods.SelfRecordData recordData = jsonBill.data;
                        // With no record data the listener is still called before returning, as on
                        // every other path.
                        if (recordData == null) {
                            Logger.e("recordData is null return");
                            if(onSuccessListener != null) {
                                onSuccessListener.onSuccess(null);
                            }
                            return;
                        }

                        String fensicoin = recordData.fensicoin;
                        Logger.i("getCoinDataInfo fensicoin = " + fensicoin);
                        UserInfo.getInstance().setBill(fensicoin);
                    }
                }

                // Reached for a successful update, an unparseable body and a non-success response
                // alike, so the listener always gets null.
                if(onSuccessListener != null) {
                    onSuccessListener.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e, int resultType) {
                // Failure also calls onSuccess(null), so a caller cannot tell failure apart from
                // success through the listener.
                if(onSuccessListener != null) {
                    onSuccessListener.onSuccess(null);
                }
            }
        });
    }

}
