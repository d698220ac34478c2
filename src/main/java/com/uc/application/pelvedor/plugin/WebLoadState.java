/*
 * Tracks one WebView's load progress as WebPagePlugin receives callbacks. resetForUrl runs at the
 * start of a navigation, startLoad on page start, markT0Ready and markT3Ready on web view events,
 * and markLoadFinished on finish. The two error setters run on failures. Each error holder is
 * created once, then reused and cleared in place.
 */
package com.uc.application.pelvedor.plugin;

/**
 * 从webview里面获取到的状态情况
 */
public class WebLoadState {
    private boolean t3Ready;
    private boolean t0Ready;
    private boolean loadError;
    private boolean loadFinished;
    private ReceivedError receivedError;
    private HttpError httpError;
    private String url;
    private boolean urlLoaded;

    public WebLoadState() {
    }

    /**
     * The copy carries only the flags and the URL; its receivedError and httpError stay null, so
     * error details must be read from the original.
     */
    public WebLoadState copy() {
        WebLoadState state = new WebLoadState();
        state.t3Ready = t3Ready;
        state.t0Ready = t0Ready;
        state.loadError = loadError;
        state.loadFinished = loadFinished;
        state.url = url;
        state.urlLoaded = urlLoaded;
        return state;
    }

    public String getUrl() {
        return url;
    }

    public ReceivedError getReceivedError() {
        return receivedError;
    }

    public HttpError getHttpError() {
        return httpError;
    }

    public boolean isUrlLoaded() {
        return urlLoaded;
    }

    public boolean isLoadError() {
        return loadError;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public boolean isT0Ready() {
        return t0Ready;
    }

    public boolean isT3Ready() {
        return t3Ready;
    }

    /**
     * A resource error clears loadFinished and sets loadError, so a page that errored reads as not
     * finished until markLoadFinished runs again.
     */
    public void setReceivedError(int error, String description) {
        loadFinished = false;
        loadError = true;
        if (receivedError == null) {
            receivedError = new ReceivedError(error, description);
        } else {
            receivedError.setCode(error);
            receivedError.setDescription(description);
        }
    }

    public void markLoadFinished() {
        loadFinished = true;
    }

    public void startLoad(String url) {
        this.url = url;
        loadError = false;
        urlLoaded = true;
    }

    /**
     * Unlike setReceivedError, an HTTP error leaves loadError and loadFinished unchanged.
     */
    public void setHttpError(int code, String description) {
        if (httpError == null) {
            httpError = new HttpError(code, description);
        } else {
            httpError.setCode(code);
            httpError.setDescription(description);
        }
    }

    public void markT0Ready() {
        t0Ready = true;
    }

    public void markT3Ready() {
        t3Ready = true;
    }

    /**
     * Clears the readiness, finish and error flags, empties both error holders in place, then
     * records the new URL as loaded; nothing here sets urlLoaded back to false.
     */
    public void resetForUrl(String url) {
        t3Ready = false;
        t0Ready = false;
        loadFinished = false;
        loadError = false;
        this.url = null;
        if (receivedError != null) {
            receivedError.clear();
        }
        if (httpError != null) {
            httpError.clear();
        }
        this.url = url;
        loadError = false;
        urlLoaded = true;
    }

    /**
     * The text omits both error holders and urlLoaded.
     */
    @Override
    public String toString() {
        return "WebLoadState{" +
                "mT3Ready=" + t3Ready +
                "mT0Ready=" + t0Ready +
                ", mLoadFinished=" + loadFinished +
                ", mLoadError=" + loadError +
                ", mUrl='" + url + '\'' +
                '}';
    }
}
