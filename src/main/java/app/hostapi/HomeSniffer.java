package app.hostapi;

import app.sniffer.SnifferCallback;

/**
 * Watches for photos to offer on the home page: whether it is on, caching a sniffed source, and
 * starting a sniff that reports to the callback.
 */
public interface HomeSniffer {
    boolean isEnabled();

    void cacheSniffedUrl(String source);

    void startSniffing(SnifferCallback callback);

    /**
     * The view the host creates to show a sniffed photo, bound to the context it was made with.
     */
    interface HomeSnifferView {
    }
}
