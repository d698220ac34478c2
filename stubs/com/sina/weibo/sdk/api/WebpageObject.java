// Stand-in for a vendor's share SDK (Sina Weibo, not served by any registry): a web page to share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
