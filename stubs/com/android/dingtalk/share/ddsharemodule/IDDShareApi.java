// Stand-in for a vendor's share SDK (DingTalk, not served by any registry).
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public interface IDDShareApi {
    boolean isDDSupportAPI();

    boolean sendReq(SendMessageToDD.Req req);
}
