/*
 * Runs a records query for the method channel's query call and completes the result with the row
 * list itself, leaving the encoding of the maps to the channel's standard codec. Its fields mirror
 * QueryListRunnable; only the shape of the answer differs.
 */
package app.fileprovider;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import app.filedb.FileQueries;

import com.alrivik.files.util.TaskRunner2;

public final class QueryResultRunnable implements Runnable {
    public final List projection;
    public final String selection;
    public final List selectionArgs;
    public final String groupBy;
    public final String orderBy;
    public final String limit;
    public final MethodChannel.Result result;

    public QueryResultRunnable(List projection, String selection, List selectionArgs, String groupBy, String orderBy, String limit, MethodChannel.Result result) {
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.orderBy = orderBy;
        this.limit = limit;
        this.result = result;
    }

    @Override
    public final void run() {
        // A null projection or selectionArgs is passed on as null, and a non-null list must hold
        // only Strings for the String[] copy.
        final List<Map<String, Object>> list = FileQueries.queryRecords(
                projection != null ? (String[]) projection.toArray(new String[projection.size()]) : null,
                selection,
                selectionArgs != null ? (String[]) selectionArgs.toArray(new String[selectionArgs.size()]) : null,
                groupBy, orderBy, limit
        );
        // The lambda captures the list and sends it unchanged when TaskRunner2 runs the lambda
        // with 0.
        TaskRunner2.post(0, () -> result.success(list));
    }
}
