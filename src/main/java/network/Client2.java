package network;

/**
 * The HTTP client one mini-game network request runs on: set up, then sent once.
 */
public interface Client2 {

    void setUrl(String url);

    void setMethod(String method);

    void setBody(byte[] body);

    /** Tag the connection metrics are reported under. */
    void setMetricsTag(String tag);

    void send();
}
