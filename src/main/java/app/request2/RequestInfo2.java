package app.request2;

/**
 * Gives the host, an enabled flag and a token.
 */
public interface RequestInfo2 {
    String getHost();
    boolean isEnabled();
    String getToken();
}
