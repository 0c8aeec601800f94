/*
 * Carries an order id together with a prepay id and an Alipay notify URL, all as strings.
 */
package com.peldaro.ifensiapp.bean;

public class OrderResult extends BaseBean {
    public String alipay_notify_url;
    public String prepay_id;
    public String order_id;

    public OrderResult() {

    }
}
