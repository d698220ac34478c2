/*
 * Long-click handler that always returns true, which consumes each long press so no further
 * long-click handling follows.
 */
package webview;

import android.view.View;

import com.talvovex.home.tab.space.ASWebViewNewContainer;

public final class WebViewLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        int state = ASWebViewNewContainer.DEFAULT_STATE;
        return true;
    }
}
