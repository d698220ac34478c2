// Stand-in for a vendor's share SDK (DingTalk, not served by any registry): text content.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage implements DDMediaMessage.IMediaObject {
    public String mText;
}
