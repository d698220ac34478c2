/*
 * Contract giving a base URL and version, and resolving a path into a URL.
 */
package app.request2;

public interface ServerConfig {
    String getBaseUrl();
    String resolveUrl(String path);
    String getVersion();
}
