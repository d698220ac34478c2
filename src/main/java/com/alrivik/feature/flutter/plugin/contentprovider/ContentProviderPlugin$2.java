/*
 * Runs one content-provider update and reports how many rows changed. onMethodCall builds the
 * ContentValues and passes them with the "where" clause and its arguments. run performs the update
 * through the plugin's context, then hands a runnable to ThreadManager.r that sends either the
 * count or an error with code "update_error".
 */
package com.alrivik.feature.flutter.plugin.contentprovider;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

class ContentProviderPlugin$2 implements Runnable {
    final ContentProviderPlugin plugin;
    final ContentValues contentValues;
    final MethodChannel.Result result;
    final String selection;
    final List selectionArgs;
    final Uri uri;

    ContentProviderPlugin$2(ContentProviderPlugin contentProviderPlugin, Uri uri, ContentValues contentValues, String str, List list, MethodChannel.Result result) {
        this.plugin = contentProviderPlugin;
        this.uri = uri;
        this.contentValues = contentValues;
        this.selection = str;
        this.selectionArgs = list;
        this.result = result;
    }

    @Override
    public void run() {
        int count = 0;
        String errorMsg = null;
        try {
            // A failure here is caught and leaves count at 0, which is never sent because the
            // error branch is taken instead. Such failures include a non-string selection argument
            // rejected by toStringArray, or a context already cleared by detaching.
            count = ContentProviderPlugin.getContext(this.plugin).getContentResolver().update(this.uri, this.contentValues, this.selection, ContentProviderPlugin.toStringArray(this.plugin, this.selectionArgs));
        } catch (Exception e) {
            e.getMessage();
            // An exception with an empty or null message is reported by its class name.
            errorMsg = TextUtils.isEmpty(e.getLocalizedMessage()) ? e.toString() : e.getLocalizedMessage();
        }

        final String finalErrorMsg = errorMsg;
        final int finalCount = count;
        ThreadManager.r(2, new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(finalErrorMsg)) {
                    result.success(finalCount);
                } else {
                    result.error("update_error", finalErrorMsg, null);
                }
            }
        });
    }
}
