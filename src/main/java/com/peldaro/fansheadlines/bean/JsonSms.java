/*
 * SMS verification-code response that carries an error number and message besides result.
 */
package com.peldaro.fansheadlines.bean;

public class JsonSms extends JsonBase {
    public String error_no;
    public String error_msg;
    //-9999-手机号与输入的不匹配,验证码错误
}
