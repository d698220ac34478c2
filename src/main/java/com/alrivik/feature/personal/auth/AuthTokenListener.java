/*
 * Declares one callback that hands a security token string to its implementer.
 */
package com.alrivik.feature.personal.auth;

public interface AuthTokenListener extends presenter.PresenterAware {
    public void onSecurityToken(String token);
}
