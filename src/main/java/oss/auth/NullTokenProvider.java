/*
 * Provider whose getToken always returns null instead of a token.
 */
package oss.auth;

@Deprecated
public class NullTokenProvider implements TokenProvider{

    @Override
    public FederationToken getToken() {
        return null;
    }
}
