package com.peldaro.ifensiapp.bean;

import java.io.Serializable;

/**
 * Common head of the server's JSON answers: result 1 means success, the messages explain failures.
 * Subclasses declare their own payload fields (data, total, url...), so none is declared here.
 */
public class BaseBean implements Serializable {

    public int result;
    public String errmsg;
    public String msg;
    public String error_msg;

    public boolean isSuccess() {
        return result == 1;
    }

    protected int convertStringToInteger(String value, int defaultValue) {
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected long convertStringToLong(String value, long defaultValue) {
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
