package com.alrivik.feature.airship.widget.webview.features;

/**
 * The menu feature of an AirShip content web view, handed out by FeatureProvider.getMenuFeature.
 */
public class MenuFeature {
}
