/*
 * Provider with no token; subclasses sign each request themselves from its content MD5.
 */
package oss.auth;

import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 *  SignedRequestProvider 用于由业务端对 OSSRequest 进行签名
 */
public abstract class SignedRequestProvider implements TokenProvider{

    @Override
    public FederationToken getToken() {
        return null;
    }

    /**
     * 加签
     */
    public abstract String signRequest(OSSRequest req, String contentMD5) throws Exception;
}
