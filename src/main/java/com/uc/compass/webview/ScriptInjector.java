/*
 * Supplies a fixed script for injection by wrapping the stored JavaScript in a script tag. The
 * identifier and URL it is asked for are ignored.
 */
package com.uc.compass.webview;

import com.uc.webview.export.extension.UCExtension;

public final class ScriptInjector implements UCExtension.InjectJSProvider {
    public final String js;

    public ScriptInjector(String js) {
        this.js = js;
    }

    @Override
    public String getJS(int identifier, String originalUrl) {
        return "<script>" + js + "</script>";
    }
}
