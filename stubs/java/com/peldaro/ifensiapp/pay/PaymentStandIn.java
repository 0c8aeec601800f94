/* Stand-in for the Alipay and WeChat payment SDKs' pay call (PayTask.pay, WeChat's pay request):
 * payment services are not rebuilt here. Every purchase of the app goes through pay(...), which
 * answers in Alipay's result format "resultStatus={..};memo={..};result={..}" (read with
 * bean.PayResult): unpaid, i.e. cancelled (6001), unless a test has called setAnswerPaid(true);
 * nothing in the app calls that setter. */
package com.peldaro.ifensiapp.pay;

import android.app.Activity;

public final class PaymentStandIn {

    private static volatile boolean answerPaid;

    private PaymentStandIn() {
    }

    /** For tests only: the following payments answer paid (9000) when true, cancelled (6001) when false. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Pays the order and answers as Alipay's PayTask.pay does, with its result text. */
    public static String pay(Activity activity, String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
