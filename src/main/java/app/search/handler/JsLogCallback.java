/*
 * Receives the result of the feed T0 script evaluation and logs it.
 */
package app.search.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.suggest.SgiLog;

public final class JsLogCallback implements ValueCallback<String> {

    @Override
    public final void onReceiveValue(String value) {
        SgiLog.info("update feed T0Js,value=" + value);
    }
}
