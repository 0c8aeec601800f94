package com.peldaro.ifensiapp.bean;

/**
 * A feedback the user sent (back_content) with the answer, empty until replied (reback_content).
 */
public class JsonFeedbackHistory {

    public String back_content;
    public String reback_content;
    public String addtime;
}
