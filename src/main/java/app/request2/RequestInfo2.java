package app.request2;

/**
 * Gives the host, an enabled flag and a token.
 */
public interface RequestInfo2 {
    String getHost();
    boolean isEnabled();
    String getToken();
    /** The pay channel (product) name the environment reports with its events. */
    String getChannelName();
}
