/*
 * Mutable holder of OSS connection settings: two timeouts, each 60_000 until set, and a host list
 * read through a view that callers cannot modify.
 */
package app.oss;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OssClientConfig {
    private int connectTimeout = 60_000;
    private int socketTimeout = 60_000;

    private List<String> hosts = new ArrayList<>();

    public int getSocketTimeout() {
        return this.socketTimeout;
    }

    public List<String> getHosts() {
        // Wraps the list on each call, so add or remove on the result throws
        // UnsupportedOperationException, while the view still reflects this object's own list.
        return Collections.unmodifiableList(this.hosts);
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Alias for setConnectTimeout, as setReadTimeout below is for setSocketTimeout; both names
     * write the same field.
     */
    public void setConnectionTimeout(int connectTimeout) {
        setConnectTimeout(connectTimeout);
    }

    public void setReadTimeout(int socketTimeout) {
        setSocketTimeout(socketTimeout);
    }
}
