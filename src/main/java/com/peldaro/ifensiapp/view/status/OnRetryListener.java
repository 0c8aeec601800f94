/*
 * Callback run when a status page's retry view is clicked.
 */
package com.peldaro.ifensiapp.view.status;

/**
 * 状态页面重试回调
 */
public interface OnRetryListener {
    void onRetry();
}
