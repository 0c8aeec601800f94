/*
 * Stand-in for the Baidu OAuth SDK's API error (sign-in is not rebuilt).
 */
package com.peldaro.ifensiapp.baidu;

public class BaiduException extends Exception {

    public BaiduException(String message) {
        super(message);
    }
}
