package com.peldaro.ifensiapp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {

    /**
     * null gives "", anything else is returned unchanged.
     */
    public static String formatStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * Joins the entries as k=v&k=v in map iteration order. Values are URL-encoded (UTF-8), a null
     * value is sent empty. A null or empty map gives "".
     */
    public static String getUrl(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            sb.append(entry.getKey()).append('=').append(encode(value == null ? "" : value.toString()));
        }
        return sb.toString();
    }

    /**
     * The full URL: url + "?" + query, or "&" when url already has a query part. An empty query
     * gives url alone.
     */
    public static String fillPlaceHolder(String url, String query) {
        url = formatStr(url);
        if (query == null || query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
