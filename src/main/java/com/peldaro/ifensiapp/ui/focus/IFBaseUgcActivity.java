/*
 * Base for content activities that sends a browse report when the screen stops and offers a
 * favorite toggle. Subclasses set pType, from and articleid, which onStop passes to
 * setPingBackBrowse. collection posts the article id when the user is logged in, works out the new
 * favorite state from the reply, and pushes it to the popup menu; a logged-out user is sent to
 * login instead.
 */
package com.peldaro.ifensiapp.ui.focus;

import android.os.Bundle;
import android.text.TextUtils;

import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.NewsMenuPopupWindow;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public abstract class IFBaseUgcActivity extends IFBaseActivity {
    /**
     * Read in onStop; if a subclass never sets them, the defaults 0, 0 and null are reported.
     */
    public int pType;
    public int from;
    public String articleid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // The report is sent before super.onStop runs.
        setPingBackBrowse(pType, from, articleid);
        super.onStop();
    }

    /**收藏
     * */
    public void collection(String articleid, final NewsMenuPopupWindow menuWindow) {
        // No request is made when the user is logged out.
        if (mInfo.isLogin()){
            String url = "http://search.app.newsportal.example/ugc/addFav";
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("articleid", articleid);

            ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if(mResult!=null){
                        // Stays -1 when the result is not 1, and the popup then receives "-1".
                        int isCollect = -1;
                        if (mResult.result == 1){
                            String errmsg = mResult.errmsg;
                            if(!TextUtils.isEmpty(errmsg)){
                                // The state is inferred from the message text: a message
                                // containing "取消" means the item is now uncollected (0), and any
                                // other or empty message means it is collected (1).
                                if(errmsg.contains("取消")){
                                    isCollect = 0;
                                } else{
                                    isCollect = 1;
                                }
                            } else{
                                isCollect = 1;
                            }
                            showToast(mResult.errmsg);
                        }
                        // Passed as a string, for example "1" after a successful add.
                        menuWindow.setCollect("" + isCollect);
                    }
                }
            });
        }else {
            openActivity(LoginActivity.class, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
