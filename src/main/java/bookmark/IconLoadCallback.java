/*
 * Receives an icon URL as a ValueCallback and, when it is not blank, loads it as a Drawable
 * through ImageLoader into an IconTarget, which carries on toward the sync tip dialog.
 */
package bookmark;

import android.content.Context;
import android.webkit.ValueCallback;

import image.ImageLoader;
import app.util5.StringUtils2;

public final class IconLoadCallback implements ValueCallback {
    public final BookmarkHistorySync owner;
    public final Context context;

    public IconLoadCallback(BookmarkHistorySync bookmarkHistorySync, Context context) {
        this.owner = bookmarkHistorySync;
        this.context = context;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value is cast to String, so another type throws ClassCastException; null passes the
        // cast and is then stopped by the blank check.
        String str = (String) obj;
        BookmarkHistorySync bookmarkHistorySync = this.owner;
        bookmarkHistorySync.getClass();
        if (StringUtils2.isNotBlank(str)) {
            Context context = this.context;
            ImageLoader.with(context).asDrawable().load(str).into(new IconTarget(bookmarkHistorySync, context));
        }
    }
}
