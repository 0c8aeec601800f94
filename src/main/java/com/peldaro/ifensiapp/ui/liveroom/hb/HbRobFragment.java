/*
 * Shows a live-room red packet's total amount and lets the user grab it by tapping an image.
 * getData reads the packet from the arguments and stores its id in hbid. A tap starts a frame
 * animation and posts a grab request with the user id, the live id and hbid. Both the success and
 * the failure path stop the animation. Only a parsed response with err 0 and non-null data is
 * handed to the host HbActivity, which swaps in the next fragment.
 */
package com.peldaro.ifensiapp.ui.liveroom.hb;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * 直播间抢红包
 */
public class HbRobFragment extends IFBaseFragment {

    private ImageView ivHbRob;
    private TextView tvHbMoney;
    /**
     * Packet id copied from the argument packet in getData and sent as hb_id by robHb.
     */
    private String hbid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hb_rob;
    }

    @Override
    public void initView() {
        tvHbMoney = (TextView) view.findViewById(R.id.tv_hb_total_money);
        ivHbRob = (ImageView) view.findViewById(R.id.iv_hb_rob);
    }

    @Override
    public void setListener() {
        ivHbRob.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // The arguments bundle must hold a Serializable JsonHb under key "data"; without it the
        // following call throws.
        JsonHb jsonHb = (JsonHb) getArguments().getSerializable("data");
        hbid = jsonHb.getHb_id();
        tvHbMoney.setText(jsonHb.getHb_total_money());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hb_rob:
                // The animation starts before the request so it spins while the user waits; both
                // response callbacks call endRotate to stop it.
                startRotate();
                robHb();
                break;
        }
    }

    /**
     * 抢红包
     */
    private void robHb() {
        HashMap<String, String> paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("user_id", new UserInfo(context).getId());
        // The live id comes from the host activity's intent extra "liveid", not from the fragment
        // arguments.
        paramsMap.put("live_id", getActivity().getIntent().getStringExtra("liveid"));
        paramsMap.put("hb_id", hbid);
        // The parameter map, including the common parameters from getNewParamsMap, is wrapped by
        // getRsaParams before posting.
        RequestParams params = ApiClient.getRsaParams(context, paramsMap);
        final String url = "http://ad.app.fanhub.example/hongbao/grabinapp";

        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                TBaseBean<JsonHb> resultHb = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonHb>>() {
                });
                // The animation is stopped before the result checks, so an unparsable reply, a
                // nonzero err or missing data still restore the static image and then do nothing
                // more.
                endRotate();
                if (resultHb == null || resultHb.err != 0)
                    return;
                JsonHb jsonHb = resultHb.data;
                // Only a non-null packet reaches the host, which is cast to HbActivity, so this
                // fragment must live inside that activity.
                if (jsonHb == null)
                    return;
                ((HbActivity) getActivity()).replaceFragment(jsonHb);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                endRotate();
            }
        });
    }

    /**
     * 结束旋转动画
     */
    private void endRotate() {
        // Undoes startRotate: drops the animated background, restores the static grab image and
        // clears any view animation.
        ImageUtils.releaseBackground(ivHbRob);
        ivHbRob.setImageResource(R.drawable.ic_hb_rob);
        ivHbRob.clearAnimation();
    }

    /**
     * 开启旋转动画
     */
    private void startRotate() {
        try {
            ivHbRob.setImageResource(-1);
        } catch (Exception e) {
            ivHbRob.setImageResource(0);
        }
        // The background must be an animation-list drawable, because getBackground is cast to
        // AnimationDrawable and started.
        ivHbRob.setBackgroundResource(R.drawable.money_frame_anim);
        AnimationDrawable anim = (AnimationDrawable) ivHbRob.getBackground();
        anim.start();
    }
}
