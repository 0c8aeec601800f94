/*
 * Callback contract that delivers a captcha outcome as result, validate and message strings.
 */
package com.peldaro.ifensiapp.view.IListener;

public interface OnCaptchaListener {
    void onValidate(String result, String validate, String msg);
}
