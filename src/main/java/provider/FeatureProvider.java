package provider;

import com.uc.base.jssdk.JSSdkContext;
import com.alrivik.feature.airship.widget.webview.features.ContentFeature;
import com.alrivik.feature.airship.widget.webview.features.FreeCopyFeature;
import com.alrivik.feature.airship.widget.webview.features.JsFeature;
import com.alrivik.feature.airship.widget.webview.features.MenuFeature;
import com.alrivik.feature.airship.widget.webview.features.WebFeature;

/**
 * Hands out the feature objects of an AirShip content web view.
 */
public interface FeatureProvider {

    FreeCopyFeature getFreeCopyFeature();

    MenuFeature getMenuFeature();

    JsFeature getJsFeature();

    WebFeature getWebFeature();

    ContentFeature getContentFeature();

    JSSdkContext getJsApiManager2();
}
