/*
 * Inserts the web view into a parent ViewGroup at the given index, using the given layout params.
 * It does nothing if the parent or the params are missing.
 */
package app.webview.command;

import android.view.ViewGroup;

import com.uc.webview.export.WebView;

public class AddViewCommand extends WebViewCommand {
    @Override
    public void apply(WebView wv) {
        ViewGroup parent = getParam("ViewGroup");
        ViewGroup.LayoutParams layoutParam = getParam("LayoutParams");
        int index = getParam("index");
        if (parent != null && layoutParam != null) {
            parent.addView(wv, index, layoutParam);
        }
    }
}
