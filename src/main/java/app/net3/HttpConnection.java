/*
 * Declares one HTTP exchange: open a URL, set the method, headers and body, connect, then read the
 * status, body text and headers, and disconnect. The interface itself enforces no call order.
 */
package app.net3;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

public interface HttpConnection {
    void open(String url) throws IOException;

    void setHeaders(Map<String, String> headers);

    void addHeader(String k, String v);

    void setMethod(String method) throws ProtocolException;

    void setBody(byte[] bytes) throws IOException;

    void connect() throws IOException;

    int getResponseCode() throws IOException;

    String getResponse() throws IOException;

    Map<String, List<String>> getResponseHeaders();

    void disconnect();
}
