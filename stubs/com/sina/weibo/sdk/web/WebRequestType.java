// Stand-in for a vendor's share SDK (Sina Weibo, not served by any registry): kinds of web request.
package com.sina.weibo.sdk.web;

public enum WebRequestType {
    SHARE,
    AUTH,
    DEFAULT
}
