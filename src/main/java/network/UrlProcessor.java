package network;

import urlsign.UrlSigner;

/**
 * Adds the common signature parameters to a request URL before it is sent; the signing itself is
 * done by {@link UrlSigner}.
 */
public final class UrlProcessor {
    private UrlProcessor() {
    }

    public static String process(String url) {
        return UrlSigner.sign(url, false, false);
    }
}
