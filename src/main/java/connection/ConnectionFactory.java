package connection;

import app.http3.HttpConnection;

import java.io.IOException;

/**
 * Opens an HTTP connection for a URL; set on HttpConnectionFactory to replace its plain
 * URLConnection wrapper.
 */
public interface ConnectionFactory {
    HttpConnection create(String url) throws IOException;
}
