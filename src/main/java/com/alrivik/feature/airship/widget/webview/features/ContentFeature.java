package com.alrivik.feature.airship.widget.webview.features;

/**
 * The content feature of an AirShip content web view, handed out by FeatureProvider.getContentFeature.
 */
public class ContentFeature {
}
