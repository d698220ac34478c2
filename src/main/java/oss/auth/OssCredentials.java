/*
 * Fixed credentials handed out as a token with no real expiry.
 */
package oss.auth;

public class OssCredentials implements TokenProvider{

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    /**
     * Each argument is trimmed, so a null argument throws NullPointerException.
     */
    public OssCredentials(String accessKeyId, String accessKeySecret, String securityToken){
        this.accessKeyId = accessKeyId.trim();
        this.accessKeySecret = accessKeySecret.trim();
        this.securityToken = securityToken.trim();
    }

    @Override
    public FederationToken getToken() {
        // Long.MAX_VALUE as expiry keeps CachedTokenProvider's refresh check from ever firing.
        return new FederationToken(accessKeyId, accessKeySecret, securityToken, Long.MAX_VALUE);
    }
}
