/*
 * Builds a full-width popup menu that takes its height from its content. Every item view forwards
 * clicks to the single listener passed in, so the caller tells items apart by view id. Setters let
 * the caller swap the tv_shoucang icon, hide tv_shoucang or the report item, and switch the
 * tv_danmu label. A touch released above the ll_menu area dismisses the popup.
 */
package com.peldaro.ifensiapp.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;

/**
 *  头条菜单
 */
public class NewsMenuPopupWindow extends PopupWindow {

    private LinearLayout llTool;
    private View view;

    private TextView tv_pyq;
    private TextView tv_qq;
    private TextView tv_wechat;
    private TextView tv_sina;
    private TextView tv_qqzone;
    private TextView tv_copy;
    private TextView tv_danmu;
    private TextView tvReport;
    private TextView tv_shoucang;

    public NewsMenuPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);

        // The layout is inflated with no parent, so the popup's size is set explicitly by setWidth
        // and setHeight below.
        view =  ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_newsmenu, null);

        tv_pyq = (TextView) view.findViewById(R.id.tv_pyq);
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        tv_qqzone = (TextView) view.findViewById(R.id.tv_qqzone);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        tv_sina = (TextView) view.findViewById(R.id.tv_sina);
        tv_shoucang = (TextView) view.findViewById(R.id.tv_shoucang);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        tvReport= (TextView) view.findViewById(R.id.tv_report);
        tv_danmu = (TextView) view.findViewById(R.id.tv_danmu);
        llTool = (LinearLayout) view.findViewById(R.id.ll_tool);

        //设置按钮监听
        tv_pyq.setOnClickListener(itemsOnClick);
        tv_qq.setOnClickListener(itemsOnClick);
        tv_qqzone.setOnClickListener(itemsOnClick);
        tv_wechat.setOnClickListener(itemsOnClick);
        tv_sina.setOnClickListener(itemsOnClick);
        tv_copy.setOnClickListener(itemsOnClick);

        // tv_danmu, tvReport and tv_shoucang share the same listener as the items above.
        tv_danmu.setOnClickListener(itemsOnClick);
        tvReport.setOnClickListener(itemsOnClick);
        tv_shoucang.setOnClickListener(itemsOnClick);

        //设置View
        this.setContentView(view);
        //设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置能够获取焦点
        this.setFocusable(true);
        //设置动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //设置背景颜色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // A translucent dark drawable fills the popup, so the area above the menu shows dimmed.
        this.setBackgroundDrawable(dw);

        // 点击菜单区域以外时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ll_menu's top edge, in the content view's coordinates, separates the dimmed area
                // from the menu. For example, if the top is 400 and a touch is released at y =
                // 120, the popup is dismissed.
                int height = view.findViewById(R.id.ll_menu).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // The listener returns true for every event, so all touches on the root view are
                // consumed, including those that do not dismiss.
                return true;
            }
        });

    }

    /**
     * 设置是否收藏  1-是，其他-否
     * @param collect
     */
    public void setCollect(String collect) {
        // Calling equals on collect means a null argument throws. "1" selects ic_menu_shoucang,
        // and any other value selects ic_shoucang_white.
        if (collect.equals("1")) {
            tv_shoucang.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_menu_shoucang, 0 , 0);
        }else{
            tv_shoucang.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_shoucang_white, 0 , 0);
        }
    }

    public void setCollectVisibility(boolean flag) {
        if (flag) {
            tv_shoucang.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the item from layout, so the remaining items close up the gap.
            tv_shoucang.setVisibility(View.GONE);
        }
    }

    public void setReportVisible(boolean isVisible){
        if(isVisible){
            tvReport.setVisibility(View.VISIBLE);
        }else {
            tvReport.setVisibility(View.GONE);
        }
    }

    public void setDanmu(boolean danmu) {
        if(danmu){
            // Passing true shows a label meaning "turn off danmu", and passing false shows one
            // meaning "turn on danmu".
            tv_danmu.setText("关闭弹幕");
        }else{
            tv_danmu.setText("打开弹幕");
        }
    }
}
