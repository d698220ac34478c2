package com.alrivik.feature.study.shortcut.desktop;

/**
 * The developer menu's entry for the dialog that offers the standalone scanner app. The dialog needs the CMS model
 * that the tree does not hold, so the entry shows nothing.
 */
public class JsApiDownloadMeltabexDialogHandler {
    public static void showDownloadDialog() {
    }
}
