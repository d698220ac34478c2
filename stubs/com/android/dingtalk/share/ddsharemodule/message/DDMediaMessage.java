// Stand-in for a vendor's share SDK (DingTalk, not served by any registry): the shared content and its object.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDMediaMessage {
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    public byte[] mThumbData;
    public IMediaObject mMediaObject;

    public interface IMediaObject {
    }
}
