/*
 * Connector callback that, once the download service is ready, copies the CropContext id into the
 * service as a header value through updateHeader under the given key. Any Throwable, checked ones
 * included, propagates unwrapped.
 */
package app.clouddrive.zerospeed;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;

public final class DownloadHeaderCallback implements DownloadServiceConnector.ServiceReadyCallback {
    public final String key;
    public final CropContext source;

    public DownloadHeaderCallback(String key, CropContext source) {
        this.key = key;
        this.source = source;
    }

    @Override
    public void onReady(FileDownloadManager2 service) {
        try {
            // The id is read when the service becomes ready, not at construction, so it reflects
            // the context at that moment.
            String id = source.getId();
            service.updateHeader(key, id);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
