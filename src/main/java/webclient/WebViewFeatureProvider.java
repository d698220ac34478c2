/*
 * Interface giving the web view clients the feature objects they call; WebViewChromeClient and
 * WebViewUCClient use it for dialogs, loading, JavaScript commands and tracing.
 */
package webclient;

import com.uc.base.jssdk.JSSdkContext;
import com.alrivik.feature.searchweb.webview.features.AnchorDelayRunnable;
import com.alrivik.feature.searchweb.webview.features.MellaZoPhotoViewerHelper;
import com.alrivik.feature.searchweb.webview.features.ContextMenuHelper;
import com.alrivik.feature.searchweb.webview.features.CropContext;
import com.alrivik.feature.searchweb.webview.features.DownloadManagerProvider;

public interface WebViewFeatureProvider {

    MellaZoPhotoViewerHelper getTraceFeature();

    ContextMenuHelper getPageFeature();

    JSSdkContext getJsCommandHandler();

    AnchorDelayRunnable getNavFeature();

    /**
     * Serves each dialog, geolocation prompt, color chooser and list box request from both client
     * classes.
     */
    DownloadManagerProvider getDialogFeature();

    CropContext getLoadFeature();
}
