/*
 * Shows the amount the user grabbed and asks them to share before the packet is credited. A share
 * reported as successful triggers a receive request. If that request returns err 0, isShare
 * becomes true, the returned packet replaces jsonHb and the host HbActivity moves to the next
 * fragment. The close button belongs to the host activity's layout. Closing before a credited
 * share shows a confirm dialog: one button shares again, the other finishes the activity.
 */
package com.peldaro.ifensiapp.ui.liveroom.hb;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 直播间分享红包
 */
public class HbShareFragment extends IFBaseFragment {

    private ImageView ivShare;
    /**
     * Starts as the argument packet and is replaced by the server's packet after a successful
     * receive, so later shares use the new data.
     */
    private JsonHb jsonHb;
    private TextView tvMoney;
    private TextView tvHint;

    /**
     * Kept so the dialog's button callbacks can dismiss the dialog that contains them.
     */
    private Dialog mDialog;
    private HbActivity hbActivity;
    /**
     * Captured in onActivityCreated and null-checked before finish, so close actions do nothing
     * when no activity is attached.
     */
    private Activity mActivity;

    /**
     * False until recvinapp answers err 0; it decides whether close finishes at once or first asks
     * for confirmation.
     */
    private boolean isShare = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hb_share;
    }

    @Override
    public void initView() {
        hbActivity = (HbActivity) getActivity();
        tvMoney = (TextView) view.findViewById(R.id.tv_hb_share_money);
        tvHint = (TextView) view.findViewById(R.id.tv_share_hint);
        ivShare = (ImageView) view.findViewById(R.id.iv_hb_share);

        // iv_close is looked up on the host activity rather than on this fragment's view, and its
        // clicks are routed to this fragment's onClick.
        hbActivity.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void setListener() {
        ivShare.setOnClickListener(this);
    }

    @Override
    public void getData() {
        jsonHb = (JsonHb) getArguments().getSerializable("data");
        tvMoney.setText(jsonHb.getGrabbed_money());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hb_share:
                share();
                break;
            case R.id.iv_close:
                // After a credited share, closing skips the warning and finishes the host activity
                // directly.
                if (isShare) {
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    break;
                }
                // The left button ("我要分享") dismisses the dialog and shares again. The right button
                // ("继续关闭") dismisses it and finishes the activity, giving up the packet as the
                // message warns.
                mDialog = DialogUtil.getInstance().showStandardDialog(context, "提示", "您尚未分享红包\n关闭弹窗后，抢到的红包将会被收回哦", "我要分享", "继续关闭", false, new DialogUtil.OnButtonListener() {
                    @Override
                    public void onClickLeft() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        share();
                    }

                    @Override
                    public void onClickRight() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 点击分享
     */
    private void share() {
        // Offers QQ, Wechat and Renren with the packet's share text and share URL. Only onClickOk
        // leads to recvHb. onFailed is empty, so a failed share leaves isShare false and the close
        // warning still applies.
        ShareUtil.getInstance().showShare(context,
                "",
                jsonHb.getGrabbed_sharetxt(),
                jsonHb.getGrabbed_sharetxt(),
                jsonHb.getGrabbed_shareurl(),
                "http://img1.oss.fanhub.example/2016/0720/20160720061253231.png",
                new IOnClickOkListener() {
                    @Override
                    public void onClickOk() {
                        recvHb();
                    }

                    @Override
                    public void onFailed() {

                    }
                }, QQ.NAME, Wechat.NAME, Renren.NAME);
    }

    /**
     * 打入红包
     */
    private void recvHb() {
        // The receive request sends just the user id and the packet id; unlike the grab request,
        // it has no live id.
        HashMap<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("user_id", new UserInfo(context).getId());
        paramsMap.put("hb_id", jsonHb.getHb_id());
        RequestParams params = ApiClient.getRsaParams(context, paramsMap);
        final String url = "http://ad.app.fanhub.example/hongbao/recvinapp";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                TBaseBean<JsonHb> resultHb = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonHb>>() {
                });
                // An unparsable response is ignored silently, leaving the screen and isShare
                // unchanged.
                if (resultHb == null)
                    return;
                if (resultHb.err == 0) {
                    isShare = true;
                    // The server's packet replaces jsonHb before it is passed to the host, which
                    // swaps in the next fragment when hbActivity is set.
                    jsonHb = resultHb.data;
                    if (hbActivity != null) {
                        hbActivity.replaceFragment(jsonHb);
                    }
                } else {
                    // A nonzero err keeps isShare false and asks the user to share again. Network
                    // failures fall to BaseHttpResponseHandler's own onFailure, since it is not
                    // overridden here.
                    DialogUtil.getInstance().makeToast(HbShareFragment.this.context, "红包打入账户失败，请重新分享");
                }
            }
        });
    }
}
