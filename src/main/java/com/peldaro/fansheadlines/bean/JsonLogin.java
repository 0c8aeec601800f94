/*
 * Login response with the same shape as the registration response, adding no fields.
 */
package com.peldaro.fansheadlines.bean;

public class JsonLogin extends JsonRegister{
    //get_info()返回值与JsonRegister通用
}
