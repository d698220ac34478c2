package webcallback;

import android.graphics.Bitmap;
import android.net.http.SslError;

import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import app.task.flags.ResultHolder;

/**
 * Page-loading callbacks of a container (type 1, the web view client's events) handed to plugin
 * listeners.
 */
public class ResourceErrorEvents extends ListenerCache<ResourceErrorEvents.ResourceErrorListener> {

    public ResourceErrorEvents() {
        super(1);
    }

    @Override
    public boolean handleEvent(ResourceErrorListener owner, String event, ResultHolder result, Object... params) {
        if (owner == null || params == null || params.length == 0 || !(params[0] instanceof WebView)) {
            return false;
        }
        WebView view = (WebView) params[0];
        switch (event) {
            case "onPageStarted_1":
                if (params.length != 3) return false;
                owner.onPageStarted(view, (String) params[1], (Bitmap) params[2]);
                return true;
            case "onPageFinished_1":
                if (params.length != 2) return false;
                owner.onPageFinished(view, (String) params[1]);
                owner.onPageLoaded(view, (String) params[1]);
                return true;
            case "onReceivedError_1_1":
                if (params.length != 4) return false;
                owner.onReceivedError(view, (Integer) params[1], (String) params[2], (String) params[3]);
                return true;
            case "onReceivedError_1_2": {
                if (params.length != 3) return false;
                WebResourceRequest request = (WebResourceRequest) params[1];
                WebResourceError error = (WebResourceError) params[2];
                owner.onReceivedError(view, request, error);
                if (request != null && !request.isForMainFrame()) {
                    owner.onReceivedResourceError(view, request, error);
                }
                return true;
            }
            case "onReceivedHttpError_1":
                if (params.length != 3) return false;
                owner.onReceivedHttpError(view, (WebResourceRequest) params[1], (WebResourceResponse) params[2]);
                return true;
            case "onReceivedSslError_1":
                if (params.length != 3) return false;
                owner.onReceivedSslError(view, (SslErrorHandler) params[1], (SslError) params[2]);
                return true;
            case "doUpdateVisitedHistory_1":
                if (params.length != 3) return false;
                owner.doUpdateVisitedHistory(view, (String) params[1], (Boolean) params[2]);
                return true;
            case "shouldInterceptRequest_1_2": {
                if (params.length != 2 || !(params[1] instanceof WebResourceRequest)) return false;
                WebResourceResponse response = owner.shouldInterceptRequest(view, (WebResourceRequest) params[1]);
                if (response != null && result != null) {
                    result.setValue(response);
                }
                return true;
            }
            case "shouldOverrideUrlLoading_1_2":
                if (params.length != 2 || !(params[1] instanceof WebResourceRequest)) return false;
                if (owner.shouldOverrideUrlLoading(view, (WebResourceRequest) params[1]) && result != null) {
                    result.setValue(Boolean.TRUE);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Every method has an empty default; a listener overrides the ones it needs.
     */
    public interface ResourceErrorListener {
        default void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        default void onPageFinished(WebView view, String url) {
        }

        /** Told right after onPageFinished. */
        default void onPageLoaded(WebView view, String url) {
        }

        default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        default void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        /** Errors of sub-resources (requests not for the main frame). */
        default void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        default void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        }

        default void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }

        default void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }

        /** A non-null response answers the request. */
        default WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }

        /** true takes over the navigation. */
        default boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }
    }
}
