/*
 * Shows a full-screen popup with a ranking settlement message in colors and images the caller
 * chooses. Every argument is applied once in the constructor. The single click listener is set on
 * the confirm button, the close icon and a spacer view, so the caller tells the three apart by
 * view and handles dismissal.
 */
package com.peldaro.ifensiapp.view.live;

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
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;

/**
 * description 直播榜单结算
 */

public class LiveRankResultPWindow extends PopupWindow {
    private ImageView ivClose;
    private View view;

    /**
     * btnBg and closeBg are drawable resource ids. bgColor fills the popup behind the card,
     * upColor and downColor color the title and content areas, and txtColor colors both texts.
     */
    public LiveRankResultPWindow(IFBaseActivity activity, View.OnClickListener listener, String title, String content,
                                 int btnBg, int bgColor, int upColor, int downColor,
                                 int txtColor, int closeBg) {
        super(activity);
        View selfView = LayoutInflater.from(activity).inflate(R.layout.dialog_live_result, null);
        RelativeLayout rlTitle = (RelativeLayout) selfView.findViewById(R.id.rl_title);
        RelativeLayout rlContent = (RelativeLayout) selfView.findViewById(R.id.rl_content);
        rlTitle.setBackgroundColor(upColor);
        rlContent.setBackgroundColor(downColor);
        Button btnup = (Button) selfView.findViewById(R.id.btn_confirm);
        TextView tvTitle = (TextView) selfView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) selfView.findViewById(R.id.tv_content);
        view = selfView.findViewById(R.id.view);
        // The spacer gets full width and a height in pixels taken from
        // CommonUtil.getLiveProportion().
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, CommonUtil.getLiveProportion());
        view.setLayoutParams(layoutParams);
        tvTitle.setText(title);
        tvContent.setText(content);
        tvTitle.setTextColor(txtColor);
        tvContent.setTextColor(txtColor);
        btnup.setBackgroundResource(btnBg);
        ivClose = (ImageView) selfView.findViewById(R.id.iv_close);
        ivClose.setImageResource(closeBg);
        setContentView(selfView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Focusable so the popup takes key input. With width and height matching the parent, the
        // ColorDrawable background fills the whole screen.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(bgColor));
        btnup.setOnClickListener(listener);
        ivClose.setOnClickListener(listener);
        view.setOnClickListener(listener);
    }

}
