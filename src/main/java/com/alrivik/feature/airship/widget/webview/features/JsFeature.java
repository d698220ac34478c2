package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.feature.airship.widget.webview.AirShipView;
import com.alrivik.feature.webwindow.injection.WebJsInjector;

/**
 * The script feature of an AirShip content web view: it owns the page's JS injector, which takes
 * the T0 scripts and injects them into the page of the current url.
 */
public class JsFeature {

    private final AirShipView view;
    private final WebJsInjector injector = new WebJsInjector();

    public JsFeature(AirShipView view) {
        this.view = view;
    }

    public WebJsInjector getInjector() {
        return injector;
    }
}
