/*
 * Tests whether a cached ad entry applies to given request parameters.
 */
package app.adrequest;

public interface CachedAdMatcher {

    boolean matches(AdRequestParams requestParams);
}
