// Stand-in for a vendor's P2P CDN SDK (not served by any registry): no P2P engine is present. start reports
// "p2p_failed", and an address is served directly (the url comes back unchanged).
package com.edge.pcdn;

import android.content.Context;

public class PcdnManager {
    public static void start(Context context, String pcdnType, String token, String logLevel, String cacheDir,
                             String extras, PcdnCallBack callback) {
        if (callback != null) {
            callback.notifyPcdnStatus("p2p_failed");
        }
    }

    public static String PCDNAddress(String host, String url) {
        return url;
    }
}
