// Stand-in for a vendor's app-store channel SDK (Tencent, not served by any registry): a plain stand-in; the data
// item is kept in memory and its row id returned (-1 for missing input).
package com.tencent.tmassistantsdk.internal.channel;

import java.util.ArrayList;
import java.util.List;

public class TMAssistantSDKChannel {
    private static final List<Object[]> ITEMS = new ArrayList<>();

    public long AddDataItem(String packageName, int versionCode, String signature, int flag, String url,
                            long createTime, long expireTime, int type, byte[] extra) {
        if (packageName == null || url == null) {
            return -1;
        }
        synchronized (ITEMS) {
            ITEMS.add(new Object[]{packageName, versionCode, signature, flag, url, createTime, expireTime, type, extra});
            return ITEMS.size();
        }
    }
}
