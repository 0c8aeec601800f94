/*
 * Stand-in for the Baidu OAuth SDK's dialog error (sign-in is not rebuilt).
 */
package com.peldaro.ifensiapp.baidu;

public class BaiduDialogError extends Exception {

    public BaiduDialogError(String message) {
        super(message);
    }
}
