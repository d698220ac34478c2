// Stand-in for the embedded web engine SDK (not served by any registry): the answer to a page's alert/confirm dialog.
package com.uc.webview.export;

public interface JsResult {
    void cancel();
    void confirm();
}
