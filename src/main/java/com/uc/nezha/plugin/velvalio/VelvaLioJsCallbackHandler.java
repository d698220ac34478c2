/*
 * Receives a call from page script and parses a comma-separated pair of booleans. It forwards the
 * pair to the registered MoveInputListener.
 */
package com.uc.nezha.plugin.velvalio;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class VelvaLioJsCallbackHandler {
    private MoveInputListener listener;

    public void setListener(MoveInputListener listener) {
        this.listener = listener;
    }

    /**
     * Receives "moveEnable,resizeEnable" from the page script.
     */
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void onMoveInputEnable(String moveEnable) {
        boolean _mmoveEnable = false;
        boolean _resizeEnable = false;
        if (!TextUtils.isEmpty(moveEnable)) {
            String[] strings = moveEnable.split(",");
            // Anything other than exactly two parts, such as "true" or "true,false,x", leaves both
            // flags false. parseBoolean accepts only a case-insensitive "true", so "yes,TRUE"
            // gives false and true.
            if (strings != null && strings.length == 2) {
                _mmoveEnable = Boolean.parseBoolean(strings[0]);
                _resizeEnable = Boolean.parseBoolean(strings[1]);
            }
        }
        // With no listener set, the parsed flags are dropped.
        if (this.listener != null) {
            this.listener.onMoveInputEnable(_mmoveEnable, _resizeEnable);
        }
    }

    public interface MoveInputListener {
        void onMoveInputEnable(boolean moveEnable, boolean resizeEnable);
    }
}
