/*
 * Receives the string result of a WebView script evaluation as an android.webkit ValueCallback.
 */
package aistudio.ideatemplate;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback<String> {

    @Override
    public final void onReceiveValue(String value) {
        String result = (String) value;
        IdeaTemplateCache cache = IdeaTemplateCache.INSTANCE;
    }
}
