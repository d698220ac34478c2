/*
 * Runs one content-provider query from the Flutter channel and returns the rows through the stored
 * result. The constructor captures the arguments that onMethodCall parsed. run queries through the
 * plugin's context and turns each cursor row into a column-name-to-value map via readCursorValue.
 * It closes the cursor, then hands a second runnable to ThreadManager.r that calls either success
 * with the row list or error with code "query_error".
 */
package com.alrivik.feature.flutter.plugin.contentprovider;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ContentProviderPlugin$1 implements Runnable {
    final ContentProviderPlugin plugin;
    final MethodChannel.Result result;
    final String selection;
    final List selectionArgs;
    final String sortOrder;
    final Uri uri;
    final List projection;

    ContentProviderPlugin$1(ContentProviderPlugin contentProviderPlugin, Uri uri, List projection, String selection, List selectionArgs, String sortOrder, MethodChannel.Result result) {
        this.plugin = contentProviderPlugin;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.result = result;
    }

    @Override
    public void run() {
        // Rows collected here are sent only after the cursor is closed; if an exception occurs,
        // the rows read so far are discarded because only the error branch answers.
        final List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        String errorMsg = null;
        try {
            // The projection and selection arguments are converted to String arrays inside the
            // try, so a non-string element or a context cleared by onDetachedFromEngine throws
            // here and becomes a "query_error" instead of escaping the runnable.
            cursor = ContentProviderPlugin.getContext(this.plugin).getContentResolver().query(this.uri,
                    ContentProviderPlugin.toStringArray(this.plugin, this.projection),
                    this.selection,
                    ContentProviderPlugin.toStringArray(this.plugin, this.selectionArgs),
                    this.sortOrder);
            // A null cursor or zero rows leaves the list empty, so the caller gets success with an
            // empty list, not an error.
            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    final Map<String, Object> resultItem = new HashMap<String, Object>();
                    for (int i = 0; i < cursor.getColumnCount(); ++i) {
                        String colName = cursor.getColumnName(i);
                        Object colValue = ContentProviderPlugin.readCursorValue(this.plugin, cursor, i);
                        // Null cells and unnamed columns are left out, so a row with _id (integer
                        // 5) and title (null) becomes {_id: 5}, and the Dart side sees a missing
                        // key rather than a null value.
                        if (!TextUtils.isEmpty(colName) && colValue != null) {
                            resultItem.put(colName, colValue);
                        }
                    }

                    // A row whose every cell was dropped is not added, so the list can hold fewer
                    // entries than the cursor had rows.
                    if (!resultItem.isEmpty()) {
                        resultList.add(resultItem);
                    }
                }
            }

        } catch (Exception e) {
            e.getMessage();
            // An exception whose localized message is empty or null is reported through its
            // description instead.
            errorMsg = e.getLocalizedMessage();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = e.toString();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        final String finalErrorMsg = errorMsg;
        // The reply is sent from the runnable handed to ThreadManager.r, not from this method, and
        // each query answers with exactly one of success or error.
        ThreadManager.r(2, new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(finalErrorMsg)) {
                    result.success(resultList);
                } else {
                    result.error("query_error", finalErrorMsg, null);
                }
            }
        });
    }
}
