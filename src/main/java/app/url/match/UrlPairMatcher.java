/*
 * Declares a single check of whether a URL matches a rule string.
 */
package app.url.match;

public interface UrlPairMatcher {

    boolean matches(String url, String rule);
}
