package com.veldatia.light.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL building for requests that carry their parameters in the query string.
 */
public class NetUtils {

    /**
     * Appends the params URL-encoded (UTF-8) as key=value pairs joined by '&'. A url that already
     * ends in '?' or '&' gets them directly, one with a query gets '&' first, any other '?'. A null
     * value is sent empty.
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append(url.indexOf('?') >= 0 ? '&' : '?');
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }
}
