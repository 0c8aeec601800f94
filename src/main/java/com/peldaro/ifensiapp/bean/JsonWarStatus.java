package com.peldaro.ifensiapp.bean;

/**
 * The polled state of a jihad campaign and its time text.
 */
public class JsonWarStatus extends BaseBean {

    private String status;
    private String time;

    public int getStatus() {
        return convertStringToInteger(status, 0);
    }

    public String getTime() {
        return time;
    }
}
