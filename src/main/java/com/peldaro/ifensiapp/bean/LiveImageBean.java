/*
 * Carries a single string in data on top of BaseBean.
 */
package com.peldaro.ifensiapp.bean;

public class LiveImageBean extends BaseBean {

    public String data;

    public LiveImageBean() {
    }
}
