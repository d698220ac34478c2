package jump;

import android.content.Context;
import android.text.TextUtils;

import app.host.HostApi;
import app.host.HostProvider;
import app.hostapi.WindowApi;
import com.uc.webview.export.WebView;

/**
 * A page navigating to a url that the app opens natively: the url is offered to the host's window
 * api (WindowApi.interceptUrl, as WebController does for urls opened in a window), which opens
 * the native page and consumes it.
 */
public final class UrlInterceptor {

    private static final UrlInterceptor INSTANCE = new UrlInterceptor();

    private UrlInterceptor() {
    }

    public static UrlInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the url was taken by a native page (the web view then does not load it)
     */
    public boolean tryIntercept(Context context, WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HostApi host = HostProvider.getHost();
        WindowApi window = host != null ? host.getWindow() : null;
        return window != null && window.interceptUrl(url);
    }
}
