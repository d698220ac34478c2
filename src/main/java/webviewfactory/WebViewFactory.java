package webviewfactory;

import android.content.Context;

import com.alrivik.feature.searchweb.webview.CompassContentWebView;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.SearchWebFeatures;

import incognito.IncognitoHelper;
import webcallback.CompassCallback;
import webcallback.ContentContainerCallback;

/**
 * Makes the content web view of a search container: a Compass content view when Compass is
 * allowed here and the container's callback enables it, else a plain content view. Either way the
 * view gets the container callback and a fresh feature set as its presenter, then its web view
 * (private in incognito mode).
 */
public final class WebViewFactory {

    private WebViewFactory() {
    }

    public static ContentWebView create(Context context, boolean allowCompass,
                                        CompassCallback compassCallback,
                                        ContentContainerCallback webCallback) {
        ContentWebView contentWebView;
        if (allowCompass && compassCallback != null && compassCallback.isCompassEnabled()) {
            CompassContentWebView compassContentWebView = new CompassContentWebView(context);
            compassContentWebView.setContractCompass(compassCallback);
            contentWebView = compassContentWebView;
        } else {
            contentWebView = new ContentWebView(context);
        }
        SearchWebFeatures features = new SearchWebFeatures();
        contentWebView.setWebCallback(webCallback);
        features.init(contentWebView);
        contentWebView.setPresenter(features);
        contentWebView.createWebView(IncognitoHelper.getInstance().isIncognito());
        return contentWebView;
    }
}
