/*
 * Immutable holder for a temporary access key, secret, security token and expiry, as returned by
 * TokenProvider.
 */
package oss.auth;

public class FederationToken {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Compared in seconds by CachedTokenProvider, which divides the clock's milliseconds by 1000
     * before comparing.
     */
    private long expiration;

    public FederationToken(String accessKeyId, String accessKeySecret, String securityToken, long expiration){
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    /**
     * Prints all four fields in clear text, including the secret and security token.
     */
    @Override
    public String toString() {
        return "OSSFederationToken [tempAk=" + accessKeyId + ", tempSk=" + accessKeySecret
                + ", securityToken=" + securityToken + ", expiration=" + expiration + "]";
    }
}
