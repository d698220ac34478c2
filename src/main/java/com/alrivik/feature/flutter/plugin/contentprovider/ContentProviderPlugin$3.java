/*
 * Runs one content-provider delete and reports the number of rows removed. It takes the URI, where
 * clause and arguments parsed by onMethodCall and calls delete on the plugin context's
 * ContentResolver. It then hands a runnable to ThreadManager.r that answers success with the count
 * or error with code "delete_error".
 */
package com.alrivik.feature.flutter.plugin.contentprovider;

import android.net.Uri;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

class ContentProviderPlugin$3 implements Runnable {

    final ContentProviderPlugin plugin;
    final MethodChannel.Result result;
    final String selection;
    final List selectionArgs;
    final Uri uri;

    ContentProviderPlugin$3(ContentProviderPlugin contentProviderPlugin, Uri uri, String str, List list, MethodChannel.Result result) {
        this.plugin = contentProviderPlugin;
        this.uri = uri;
        this.selection = str;
        this.selectionArgs = list;
        this.result = result;
    }

    @Override
    public void run() {
        int deleted = 0;
        String errorMsg = null;
        try {
            // If this call throws, for example because a non-string entry in selectionArgs fails
            // the array conversion, deleted stays 0 and only the error message is reported.
            deleted = ContentProviderPlugin.getContext(this.plugin).getContentResolver().delete(this.uri, this.selection, ContentProviderPlugin.toStringArray(this.plugin, this.selectionArgs));
        } catch (Exception e) {
            e.getMessage();
            // An exception with an empty or null message is reported by its description.
            errorMsg = e.getLocalizedMessage();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = e.toString();
            }
        }

        final String finalErrorMsg = errorMsg;
        final int finalDeleted = deleted;
        ThreadManager.r(2, new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(finalErrorMsg)) {
                    // Zero is an ordinary success here, meaning no row matched the where clause.
                    result.success(finalDeleted);
                } else {
                    result.error("delete_error", finalErrorMsg, null);
                }
            }
        });

    }
}
