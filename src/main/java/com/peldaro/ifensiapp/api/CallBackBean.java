package com.peldaro.ifensiapp.api;

/**
 * What parseNetworkResponse keeps of an HTTP answer: the request id, the status code and the body.
 */
public class CallBackBean {

    private int id;
    private int statusCode;
    private String responseString;

    public CallBackBean(int id, int statusCode, String responseString) {
        this.id = id;
        this.statusCode = statusCode;
        this.responseString = responseString;
    }

    public int getId() {
        return id;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseString() {
        return responseString;
    }
}
