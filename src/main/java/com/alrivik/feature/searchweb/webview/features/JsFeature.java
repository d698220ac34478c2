package com.alrivik.feature.searchweb.webview.features;

/**
 * The JS feature of a search content web view, handed out by SearchWebFeatures.getJsFeature.
 */
public class JsFeature {
}
