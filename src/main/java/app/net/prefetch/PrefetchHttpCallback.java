/*
 * HttpCallback that PrefetchManager.startPrefetch attaches to each sgi prefetch request, carrying
 * the manager and the original page url. On body receipt and on failure it first checks the
 * manager's listener, then, for a non-empty url, whether the manager's pending-request map still
 * holds an entry for that url before reading the clock. onRedirect returns false for every
 * location, and start and cancel do nothing.
 */
package app.net.prefetch;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;

class PrefetchHttpCallback implements HttpCallback {

    final PrefetchManager owner;
    final String url;

    PrefetchHttpCallback(PrefetchManager owner, String url, boolean upgradePrefetch) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onResponseStart(HttpRequest request,
            HttpResponse response) {

    }

    @Override
    public void onBodyReceived(HttpRequest request, HttpResponse response) {
        if (owner.listener != null) {
            if (response != null) {
                response.statusCode();
            }
            // the finish time is only read for a still pending request
            if (!TextUtils.isEmpty(url) && PrefetchManager.getRequests(owner).get(url) != null) {
                System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onCancel(HttpRequest request) {
    }

    @Override
    public boolean onRedirect(HttpRequest request, String location) {
        return false;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        // e may be null, and each read of it is guarded separately.
        if (e != null) {
            e.errorCode();
        }
        if (e != null) {
            e.getMessage();
        }
        if (owner.listener != null) {
            // The pending map is keyed by the unexpanded page url rather than the prefetch url, so
            // this lookup matches only because startPrefetch passes that same page url.
            if (!TextUtils.isEmpty(url) && PrefetchManager.getRequests(owner).get(url) != null) {
                System.currentTimeMillis();
            }
        }
    }
}
