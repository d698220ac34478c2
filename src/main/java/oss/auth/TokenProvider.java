package oss.auth;

import com.alibaba.sdk.android.oss.ClientException;

/**
 * Implementations may return null; NullTokenProvider and SignedRequestProvider always do.
 */
public interface TokenProvider {
    /**
     * 获取: accessKey, accessSecret, sts token, 过期时间
     */
    FederationToken getToken() throws ClientException;
}
