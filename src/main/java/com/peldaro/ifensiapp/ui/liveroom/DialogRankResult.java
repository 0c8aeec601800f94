/*
 * Shows a rank result as a full-screen popup whose colours, texts, share button background and
 * close icon all come from constructor arguments. The layout is inflated and every view configured
 * inside the constructor, so callers only need to show the popup. One click listener serves the
 * share button, the close icon and the sized padding view, so it must tell them apart by the
 * clicked view.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;

public class DialogRankResult extends PopupWindow {

    private View view;
    private ImageView ivClose;

    public DialogRankResult(Context context, View.OnClickListener onClickListener, String title, String content, int shareId, int bgColor, int resultBgColor, int paddingColor, int textColor, int closeId){
        super(context);
        // 解析布局
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_live_result, null);

        RelativeLayout rlTitle = (RelativeLayout)contentView.findViewById(R.id.rl_title);	// 排名结果标题父布局
        RelativeLayout rlContent = (RelativeLayout)contentView.findViewById(R.id.rl_content);	// 排名结果内容父布局

        // 设置相应背景颜色
        rlTitle.setBackgroundColor(resultBgColor);
        rlContent.setBackgroundColor(paddingColor);

        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);	// 分享按钮
        TextView tvTitle = (TextView)contentView.findViewById(R.id.tv_title);		// 排名结果标题
        TextView tvContent = (TextView)contentView.findViewById(R.id.tv_content);	// 排名结果内容
        view = contentView.findViewById(R.id.view);	// 内边距View

        // The height is three quarters of the app width, with integer division done first: a width
        // of 1080 gives 270 * 3 = 810.
        int padding = AppContext.width / 4 * 3;
        RelativeLayout.LayoutParams leaderLayoutParams = new RelativeLayout.LayoutParams(AppContext.width, padding);
        view.setLayoutParams(leaderLayoutParams);

        // 设置相应文字
        tvTitle.setText(title);
        tvContent.setText(content);

        // 相应文字颜色
        tvTitle.setTextColor(textColor);
        tvContent.setTextColor(textColor);
        btnConfirm.setBackgroundResource(shareId);	// 分享按钮背景图片

        ivClose = (ImageView)contentView.findViewById(R.id.iv_close);
        ivClose.setImageResource(closeId);

        this.setContentView(contentView);
        // Both dimensions match the parent, so the bgColor background covers the whole screen
        // behind the card.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable also lets the popup take input focus from the window beneath while it is
        // shown.
        this.setFocusable(true); // 设置允许在外点击消失

        // 设置半透明颜色
        ColorDrawable dw = new ColorDrawable(bgColor);
        // 设置颜色
        this.setBackgroundDrawable(dw);
        // 分享按钮监听事件
        btnConfirm.setOnClickListener(onClickListener);
        ivClose.setOnClickListener(onClickListener);
        view.setOnClickListener(onClickListener);// 空白点击关闭

    }

}
