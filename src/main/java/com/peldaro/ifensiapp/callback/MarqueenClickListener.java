package com.peldaro.ifensiapp.callback;

/**
 * 跑马灯点击监听
 */
public interface MarqueenClickListener {
    /**
     * 点击回调
     *
     * @param title 标题
     */
    void marqueenClick(String title);
}
