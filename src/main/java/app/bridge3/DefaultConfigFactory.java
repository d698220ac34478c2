/*
 * Supplies a new WebViewManager2 on each invoke, already switched on through setEnabled(true).
 */
package app.bridge3;

import kotlin.jvm.functions.Function0;
import compass.WebViewManager2;

public final class DefaultConfigFactory implements Function0 {
    @Override
    public final Object invoke() {
        WebViewManager2 webViewManager = new WebViewManager2();
        webViewManager.setEnabled(true);
        return webViewManager;
    }
}
