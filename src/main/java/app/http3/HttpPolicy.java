package app.http3;

import java.io.IOException;

import net.jalvovia.UrlHttpConnection;

/**
 * A report connection policy; unless an implementation says otherwise it opens plain
 * URLConnection-based connections.
 */
public interface HttpPolicy extends ReportConfig {
    @Override
    default HttpConnection create(String url) throws IOException {
        return new UrlHttpConnection(url);
    }
}
