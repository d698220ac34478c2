package paydefaults;

import app.request2.ServerConfig;

/**
 * Fallback client of PaySDK when no client was registered: without a configured base URL, paths
 * resolve to themselves.
 */
public class DefaultClient implements ServerConfig {

    private final String baseUrl;

    public DefaultClient() {
        this("");
    }

    public DefaultClient(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String resolveUrl(String path) {
        if (path == null) {
            return baseUrl;
        }
        if (baseUrl.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl + path.substring(1);
        }
        if (!baseUrl.endsWith("/") && !path.startsWith("/")) {
            return baseUrl + "/" + path;
        }
        return baseUrl + path;
    }

    @Override
    public String getVersion() {
        return "";
    }
}
