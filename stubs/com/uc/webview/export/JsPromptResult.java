// Stand-in for the embedded web engine SDK (not served by any registry): the answer to a page's prompt dialog.
package com.uc.webview.export;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
