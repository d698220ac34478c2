/*
 * Gives the action handlers a shared way to derive a display title from an incoming intent. An
 * explicit title extra takes precedence over the file name of the resolved URI.
 */
package external.action;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.filepath.UriPathResolver;
import app.file2.FileUtils3;

public abstract class BaseActionHandler {

    /**
     * Returns an empty string for a null intent, for a missing URI, or when any exception is
     * thrown while resolving.
     */
    protected String resolveTitle(Intent intent) {
        if (intent == null) {
            return "";
        }
        try {
            Uri uri = intent.getData();
            if (uri == null && Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            if (uri == null) {
                return "";
            }
            // A content URI is turned into a URI with a path: the local file URI when one exists
            // with a non-empty path, otherwise a copied file URI.
            if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                Uri localUri = UriPathResolver.getLocalFileUri(AppContextHolder.getApplicationContext(), uri);
                if (localUri == null || TextUtils.isEmpty(localUri.getPath())) {
                    uri = UriPathResolver.getCopiedFileUri(AppContextHolder.getApplicationContext(), uri);
                } else {
                    uri = localUri;
                }
            }
            String title = intent.getStringExtra("title");
            // For example, with no title extra and a path ending in /docs/a.mp3, FileUtils3
            // derives the name from that path. If no URI remains, the extra is returned as it is,
            // possibly null.
            return TextUtils.isEmpty(title) && uri != null ? FileUtils3.getFileName(uri.getPath()) : title;
        } catch (Exception ignore) {
        }
        return "";
    }

}
