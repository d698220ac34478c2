/*
 * Declares an HTTP connection contract: request setup through method, headers and timeouts, a body
 * write, reading the response code, message and body, plus connection state and disconnect.
 */
package app.http3;

import java.io.IOException;
import java.net.ProtocolException;

public interface HttpConnection {

    int getResponseCode() throws IOException;

    String getResponseMessage();

    boolean hasResponseBody();

    String readResponseBody() throws IOException;

    void disconnect();

    boolean isConnected();

    void setRequestProperty(String field, String newValue);

    void setRequestMethod2(String method) throws ProtocolException;

    void setConnectTimeout(int timeout);

    int getReadTimeout();

    void setReadTimeout(int timeout);

    void writeBody(byte[] contents) throws IOException;
}
