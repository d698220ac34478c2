package app.weakref2;

import web.view.Initializable;
import web.view.WebCoreCallback;

/**
 * Forwards init() to the delegate, also once the web core has loaded.
 */
public class WebCoreListenerProxy implements Initializable, WebCoreCallback {
    /**
     * Null is accepted here; init() then does nothing, including when triggered by a web core
     * load.
     */
    private Initializable delegate;

    public WebCoreListenerProxy(Initializable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void init() {
        if (this.delegate != null) {
            this.delegate.init();
        }
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onWebCoreLoadSuccess() {
        // A successful web core load runs the same delegate init() as a direct call, so the
        // delegate may be initialised twice.
        this.init();
    }
}
