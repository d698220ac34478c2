package app.sync.config;

/**
 * Where the sync API requests go: the base URL the request paths (/api/v1/{business}/...) are
 * appended to. It comes from the setting "sync.server.url" (a system property), by default this
 * machine (http://localhost:8080/sync), as the other server settings do.
 */
public final class SyncServer {
    public static final String SERVER_PROPERTY = "sync.server.url";
    private static final String DEFAULT_SERVER = "http://localhost:8080/sync";

    private SyncServer() {
    }

    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        return url == null || url.isEmpty() ? DEFAULT_SERVER : url;
    }
}
