/*
 * A full-screen popup that asks why an article should be hidden and sends the choice to the ugc
 * block endpoint. The constructor inflates news_del_pop. initViews wires three buttons, plus a
 * touch listener that dismisses the popup when a touch is released outside the ll_news_pop panel.
 * A tapped button's text is sent as the reason, with the member id and the article id given to the
 * constructor. The parsed result or error message then goes to OnNewsItemDelClickListener. No
 * shown path dismisses the popup after a request.
 */
package com.peldaro.ifensiapp.ui.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class NewsDelPopupWindow extends PopupWindow implements View.OnClickListener {


    Button btn_news_del1;
    Button btn_news_del2;
    Button btn_news_del3;
    Button btn_news_del4;
    Button btn_news_del5;
    Button btn_news_del6;

    Context mContext;

    OnNewsItemDelClickListener onNewsItemDelClickListener;

    View view;

    /**
     * Article id sent as articleid in every block request made from this popup.
     */
    String activiyid;

    public NewsDelPopupWindow(Context mContext, OnNewsItemDelClickListener onNewsItemDelClickListener, String activiyid) {
        super();
        this.mContext = mContext;
        this.onNewsItemDelClickListener = onNewsItemDelClickListener;
        this.activiyid = activiyid;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.news_del_pop, null);

        initViews(view);

    }

    private void initViews(View view) {

        btn_news_del1 = (Button) view.findViewById(R.id.btn_news_del1);
        btn_news_del1.setOnClickListener(this);
        btn_news_del2 = (Button) view.findViewById(R.id.btn_news_del2);
        btn_news_del2.setOnClickListener(this);
        btn_news_del3 = (Button) view.findViewById(R.id.btn_news_del3);
        btn_news_del3.setOnClickListener(this);


        // 设置内容视图
        this.setContentView(view);
        // 宽度铺满父容器
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 高度铺满父容器
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 强制获取焦点
        this.setFocusable(true);
        // 设置背景颜色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Width and height are MATCH_PARENT, so this background fills the whole screen around the
        // panel, and touches outside the panel reach the root view's touch listener.
        this.setBackgroundDrawable(dw);

        /**
         * 当点击空白区域的时候popwindow 消失
         */

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Panel bounds are read again on each touch, so they follow the current layout.
                // Example: with the panel spanning y 800 to 1200, a release at y 500 is above it
                // and dismisses, while a release at y 900 within the left-right range keeps the
                // popup open.
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_news_pop);

                int height = ll.getTop();

                int height1 = ll.getBottom();// 控件底部的Y轴坐标。

                int width1 = ll.getLeft();// 控件左边的X轴坐标。

                int width2 = ll.getRight();// 控件右边的X轴坐标。

                // 触摸点的坐标
                int x_end = (int) event.getX();

                int y_end = (int) event.getY();

                // Only the release is tested. The listener returns true for every event, so it
                // keeps receiving the rest of each gesture, including ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (width1 > x_end || width2 < x_end || y_end < height || y_end > height1) {

                        dismiss();
                    }

                }

                return true;
            }

        });
    }


    @Override
    public void onClick(View v) {
        // Each case sends the tapped button's label as the reason, so the wording on screen is
        // exactly what the server receives.
        switch (v.getId()) {
            case R.id.btn_news_del1:
                filterRequest(btn_news_del1.getText().toString());
                break;
            case R.id.btn_news_del2:
                filterRequest(btn_news_del2.getText().toString());
                break;
            case R.id.btn_news_del3:
                filterRequest(btn_news_del3.getText().toString());
                break;
        }
    }


    private void filterRequest(final String reason) {

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("memberid", new UserInfo(mContext).getId());
        params.put("articleid", activiyid);
        params.put("reason", reason);

        Logger.i("reason == " + reason);
        Logger.i("activiyid == " + activiyid);

        ApiClient.getClientInstance().post(mContext, "http://search.app.example/ugc/block", params, new BaseHttpResponseHandler(mContext, "http://search.app.example/ugc/block", params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.i("filterRequest onSuccess()");

                BaseBean basebean = GsonUtils.jsonToBean(responseString, BaseBean.class);

                // Without a listener the response is parsed and dropped. A body that does not
                // parse is reported as res 0 with an empty message.
                if (null != onNewsItemDelClickListener) {

                    int res = 0;
                    String msg = "";

                    if (null != basebean) {
                        res = basebean.result;
                        msg = basebean.errmsg;
                    }

                    onNewsItemDelClickListener.onSuccess(res, msg);

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);

                // The error body is also parsed as a BaseBean so the server's errmsg can be passed
                // on; if it does not parse, the message is an empty string.
                BaseBean basebean = GsonUtils.jsonToBean(responseBody, BaseBean.class);

                if (null != onNewsItemDelClickListener) {

                    String msg = "";

                    if (null != basebean) {
                        msg = basebean.errmsg;
                    }

                    onNewsItemDelClickListener.onFailure(msg);

                }
            }

        });


    }


    /**
     * Callback for the block request. onSuccess gets the server's result code and errmsg, and
     * onFailure gets only errmsg. When the body did not parse, each gets the defaults 0 and an
     * empty string.
     */
    public interface OnNewsItemDelClickListener {

        void onSuccess(int res, String msg);

        void onFailure(String msg);

    }

}
