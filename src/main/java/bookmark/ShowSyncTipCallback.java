/*
 * Receives the current window and opens a CloudSyncTipDialog with the stored context and icon
 * drawable, but only when that window is a BookmarkHistoryTabView.
 */
package bookmark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.webkit.ValueCallback;

import app.cloudsync3.CloudSyncTipDialog;

import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.BookmarkHistoryTabView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public final class ShowSyncTipCallback implements ValueCallback {
    public final Context context;
    public final Drawable drawable;

    public ShowSyncTipCallback(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not an AbsWindow throws ClassCastException; null passes the cast and
        // then fails the instanceof test, so no dialog is shown.
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow instanceof BookmarkHistoryTabView) {
            new CloudSyncTipDialog(this.context, this.drawable).show();
        }
    }
}
