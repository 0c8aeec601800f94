/*
 * Carries a live room's quick comment texts as plain strings in data.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 直播快速评论data
 *
 */
public class JsonLiveQuickComment extends BaseBean {
    public List<String> data;
}
