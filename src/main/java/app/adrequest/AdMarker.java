/*
 * Contract for handlers of ad requests: it checks whether a request can be handled, dispatches it,
 * handles URLs, builds a URL from three qk parts and parameters, parses a URL into
 * AdRequestParams, and registers matchers per part triple.
 */
package app.adrequest;

import java.util.Map;

public interface AdMarker {

    boolean canHandle(AdRequestParams request);

    boolean dispatch(AdRequestParams request);

    boolean handleUrl(String url);

    /** Same as handleUrl, under the name some callers use. */
    default boolean openUrl(String url) {
        return handleUrl(url);
    }

    boolean isQkUrl(String url);

    String buildUrl(String qkTech, String qkBiz, String qkModule, Map<String, Object> qkParams, boolean enableToast,
                    Map<String, String> extra);

    AdRequestParams parseRequest(String url);

    void registerHandler(String qkTech, String qkBiz, String qkModule, CachedAdMatcher handler);

}
