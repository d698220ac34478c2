package compassbridge;

import android.content.Context;

import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.SearchWebFeatures;

import webcallback.CompassCallback;

/**
 * Joins a compass content web view of a search container with the container's compass callback
 * and the view's feature set (SGIContentContainer makes one per compass view and hands it to the
 * view). GUESS: no work of its own is shown in the tree; it keeps the parts it joins.
 */
public class CompassBridge {

    private final Context context;
    private final ContentWebView webView;
    private final CompassCallback compassCallback;
    private final SearchWebFeatures features;

    public CompassBridge(Context context, ContentWebView webView, CompassCallback compassCallback, SearchWebFeatures features) {
        this.context = context;
        this.webView = webView;
        this.compassCallback = compassCallback;
        this.features = features;
    }
}
