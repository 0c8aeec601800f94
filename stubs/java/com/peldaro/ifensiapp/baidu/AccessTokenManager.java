/*
 * Stand-in for the Baidu OAuth SDK's token holder (sign-in is not rebuilt): holds no token.
 */
package com.peldaro.ifensiapp.baidu;

public class AccessTokenManager {

    String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
