package com.peldaro.ifensiapp.bean;

/**
 * Answer of the avatar upload: the new avatar's address.
 */
public class HeaderBean extends BaseBean {

    public HeaderResult data;

    public static class HeaderResult {
        public String headface;
    }
}
