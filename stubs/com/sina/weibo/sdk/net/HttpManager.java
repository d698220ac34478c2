// Stand-in for a vendor's share SDK (Sina Weibo, not served by any registry): its open API is not reachable here, so a
// request fails with WeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class HttpManager {
    /** openUrl(context, url, method, params). */
    public static String b(Context context, String url, String method, Object params) throws WeiboException {
        throw new WeiboException("Weibo open API not available: " + url);
    }
}
