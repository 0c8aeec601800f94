/*
 * Carries the default live comments as a list of LiveRoomData in data.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 直播默认评论
 *
 */
public class JsonLiveDefaultComment extends BaseBean {
    private List<LiveRoomData> data;

    public List<LiveRoomData> getData() {
        return data;
    }

    public void setData(List<LiveRoomData> data) {
        this.data = data;
    }
}
