// Stand-in for a vendor's share SDK (Sina Weibo, not served by any registry): text to share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
