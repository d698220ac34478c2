/*
 * Signs a URL parameter through UrlSigner, passing the fixed flags false and true.
 */
package app.minigame;

import gameservice.UrlCodec;
import urlsign.UrlSigner;

public class MiniGameUrlCodec implements UrlCodec {
    @Override
    public String encodeParam(String url) {
        return UrlSigner.sign(url, false, true);
    }
}
