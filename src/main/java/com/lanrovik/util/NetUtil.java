package com.lanrovik.util;

/**
 * A plain GET of a full address (a book search on Douban); the server setting of HttpUtil applies.
 */
public class NetUtil {

    /**
     * The body of the reply, or null when the request fails.
     */
    public static String get(String url) {
        return HttpClientUtil.doGet(HttpUtil.serverUrl(url), null);
    }
}
