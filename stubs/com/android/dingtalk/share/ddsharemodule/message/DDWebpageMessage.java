// Stand-in for a vendor's share SDK (DingTalk, not served by any registry): a web page link.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;
}
