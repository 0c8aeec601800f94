/*
 * Wraps a single int, fs, inside data, with no conversion step.
 */
package com.peldaro.ifensiapp.bean;

public class UnreadCampaign extends BaseBean {
    public UnreadData data;

    public class UnreadData{
        public int fs;
    }
}
