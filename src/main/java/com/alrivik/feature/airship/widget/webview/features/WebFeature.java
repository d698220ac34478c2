package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;

import com.alrivik.feature.airship.widget.webview.AirShipView;

/**
 * The web feature of an AirShip content web view, bound to the view it serves and handed out by
 * FeatureProvider.getWebFeature.
 */
public class WebFeature {

    private final Context context;
    private final AirShipView view;

    public WebFeature(Context context, AirShipView view) {
        this.context = context;
        this.view = view;
    }
}
