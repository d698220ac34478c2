/*
 * Contract for a web container: load a URL, call script functions and dispatch events with string
 * arguments, expose its URL and view, attach to a parent, and destroy.
 */
package web.container;

import android.content.Context;
import android.view.View;

import com.uc.application.pelvedor.applayer.impl.PenetrateWebViewContainer;

public interface WebContainerBridge {

    void loadUrl(String url);

    void callJsFunction(String functionName, String argsJson);

    void dispatchEvent(String eventName, String eventDataJson);

    String getUrl();

    void destroy();

    View getView();

    void attach(Context context, PenetrateWebViewContainer parent);
}
