package com.peldaro.ifensiapp.bean;

/**
 * The result text of an Alipay payment, of the form "resultStatus={9000};memo={...};result={...}".
 * resultStatus "9000" means paid, "8000" still being confirmed.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                int start = part.indexOf("={");
                int end = part.lastIndexOf('}');
                if (start >= 0 && end > start) {
                    resultStatus = part.substring(start + 2, end);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
