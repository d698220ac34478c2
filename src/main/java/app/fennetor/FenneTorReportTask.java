/*
 * A Runnable that carries one blacklist decision to FenneTorReporter. When run, it reads the
 * current foreground flag and the request's Referer header, using an empty string when there are
 * no headers.
 */
package app.fennetor;

import com.uc.webview.export.extension.INetworkDelegate;
import com.alrivik.config.RuntimeSettings;

public final class FenneTorReportTask implements Runnable {
    public final String url;
    public final boolean letGo;
    public final INetworkDelegate.IRequestData requestData;

    public FenneTorReportTask(String url, boolean letGo, INetworkDelegate.IRequestData requestData) {
        this.url = url;
        this.letGo = letGo;
        this.requestData = requestData;
    }

    @Override
    public final void run() {
        boolean isForeground = RuntimeSettings.sIsForeground;
        // If headers exist but have no Referer entry, null is passed on.
        String referer = this.requestData.getHeaders() != null ? (String) this.requestData.getHeaders().get("Referer") : "";
        FenneTorReporter.report("#FenneTorService#", url, letGo, isForeground, referer);
    }
}
