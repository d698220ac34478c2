// Stand-in for a vendor's share SDK (DingTalk, not served by any registry): an image by uri or path.
package com.android.dingtalk.share.ddsharemodule.message;

import android.net.Uri;

public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public Uri mImageUri;
    public String mImagePath;
}
