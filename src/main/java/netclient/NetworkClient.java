package netclient;

import netcore.AIGen2LayoutCallback;

/**
 * A client that sends one HTTP request: everything is set first, then send() starts it.
 */
public interface NetworkClient extends AIGen2LayoutCallback {
    void send();

    void setAcceptEncoding(String acceptEncoding);

    void setBody(byte[] body);

    void setConnectTimeout(int connectTimeout);

    void setContentType(String contentType);

    void setMethod(String method);

    void setMetricsTag(String tag);

    void setUrl(String url);

    void setSocketTimeout(int socketTimeout);
}
