/*
 * Gives web view clients access to per-page features. The clients shown use the prompt,
 * permission, loading and JS command getters.
 */
package webview2;

import com.uc.base.jssdk.JSSdkContext;
import com.alrivik.feature.airship.widget.webview.features.ChromeFeature;
import com.alrivik.feature.airship.widget.webview.features.DialogFeature;
import com.alrivik.feature.airship.widget.webview.features.LoadingFeature;
import com.alrivik.feature.airship.widget.webview.features.PermissionFeature;
import com.alrivik.feature.airship.widget.webview.features.WebDialogHandler;

public interface WebViewFeatureHost {

    ChromeFeature getChromeFeature();

    LoadingFeature getLoadingFeature();

    PermissionFeature getPermissionFeature();

    /**
     * Supplies the handler that CompassChromeClient uses for JS alert, confirm and prompt dialogs
     * and for geolocation prompts.
     */
    WebDialogHandler getJsPromptFeature();

    DialogFeature getDialogFeature();

    JSSdkContext getJsCommandFeature();
}
