/*
 * Mutable holder for a request's URL, method, headers, content type and body, read by
 * PublishHttpClient.execute.
 */
package publish;

import java.util.HashMap;

public class PublishHttpRequest {
    public String url;
    public HashMap<String, String> headers = new HashMap<>();
    public String contentType;
    public String method;
    public byte[] body;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
