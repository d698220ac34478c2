/*
 * Runnable that hands its fixed url, unchanged, to the shared DeeplinkRegistrar on whatever thread
 * runs it.
 */
package ai.deeplink;

import app.adrequest.DeeplinkRegistrar;

public final class OpenUrlTask implements Runnable {
    public final String url;

    public OpenUrlTask(String url) {
        this.url = url;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(this.url);
    }
}
