/*
 * Handles the toast's mark-as-ad action: it confirms through the callback when one is given, then
 * records a sign action for the page URL.
 */
package app.webwindow.jump;

import android.view.View;

import com.alrivik.feature.adblock.AdBlockManager;
import com.alrivik.feature.webwindow.webview.WebViewClientImpl;

public final class MaliciousJumpSignListener implements View.OnClickListener {
    public final MaliciousJumpInterceptor.InterceptCallback callback;
    public final String url;

    public MaliciousJumpSignListener(MaliciousJumpInterceptor.InterceptCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {

        MaliciousJumpInterceptor.InterceptCallback callback = this.callback;

        // The callback must be a WebViewClientImpl, or this cast throws ClassCastException.
        if (callback != null) {
            ((WebViewClientImpl) callback).confirm();
        }

        AdBlockManager.recordAction(this.url, "sign");
    }
}
