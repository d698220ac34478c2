/*
 * Caches the token a subclass fetches and fetches a new one once the cached one is within five
 * minutes of expiring.
 */
package oss.auth;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;

import app.aliyun.DevDebugTools;

public abstract class CachedTokenProvider implements TokenProvider {

    private volatile FederationToken cachedToken;

    /**
     * Synchronized, so concurrent callers share one fetch; e.g. expiration 10000 s refreshes once
     * the skewed clock passes 9700 s.
     */
    public synchronized FederationToken getCachedToken() throws ClientException {
        // 过期时间减去5分钟的时间
        if (cachedToken == null || DateUtil.getFixedSkewedTimeMillis()/1000 > cachedToken.getExpiration() - 5 * 60) {
            // Logs only on a refresh of an existing token, not on the first fetch.
            if(cachedToken != null){
                DevDebugTools.log("token expired! current time: " + DateUtil.getFixedSkewedTimeMillis()/1000 + " token expired: " + cachedToken.getExpiration());
            }

            // If getToken throws, the previous cached token is kept.
            cachedToken = getToken();
        }
        return cachedToken;
    }

    @Override
    public abstract FederationToken getToken() throws ClientException;

}
