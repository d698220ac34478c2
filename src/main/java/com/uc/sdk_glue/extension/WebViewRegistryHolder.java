/*
 * Holds one shared WebViewRegistry, created when this class initializes.
 */
package com.uc.sdk_glue.extension;

public abstract class WebViewRegistryHolder {
    public static final WebViewRegistry registry = new WebViewRegistry();
}
