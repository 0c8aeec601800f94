/*
 * Feedback response that adds only an error message to the inherited result code.
 */
package com.peldaro.fansheadlines.bean;

public class JsonFeedback extends JsonBase {
    public String errmsg;//错误信息
}
