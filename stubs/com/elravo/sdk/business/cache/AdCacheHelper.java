// Stand-in for the ad SDK's cache helpers (the SDK is not in the tree and no registry serves it).
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.ad.AdProduct;

public class AdCacheHelper {

    /**
     * The fill session of a cached ad: read from the ad's product (its session id), with the
     * cache's session mode as the type; null when the ad carries no session, which callers treat
     * as "no session". The tag only names the session in the SDK's logs.
     */
    public static SessionInfo parseSessionInfo(Object ad, int sessionMode, String sessionTag) {
        if (!(ad instanceof AdProduct)) {
            return null;
        }
        String sessionId = ((AdProduct) ad).getSessionId();
        if (sessionId == null || sessionId.isEmpty()) {
            return null;
        }
        return new SessionInfo(sessionId, -1L, sessionMode);
    }
}
