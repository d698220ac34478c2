/*
 * Callback context for the given web view; it only forwards the view to its parent.
 */
package jsbridge2;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

public class JsCallbackContext extends WVCallBackContext {

	public JsCallbackContext(IWVWebView view) {
		super(view);
	}

}
