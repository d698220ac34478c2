/*
 * A NetworkConnection whose target URL can be changed after creation through setUrl.
 */
package app.download3;

import com.uc.quark.NetworkConnection;

public interface DownloadConnection extends NetworkConnection {
    void setUrl(String url);
}
