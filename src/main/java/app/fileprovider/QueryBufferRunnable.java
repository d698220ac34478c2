/*
 * Runs a records query for the message channel. It reads projection, selection, selectionArgs,
 * groupBy, orderBy and limit from a JSON params object, calls FileQueries.queryRecords, and turns
 * the returned rows into a JSON array string. The UTF-8 bytes of that string are sent back by
 * posting to TaskRunner2 with 0. Any exception is logged and answered with null instead, so a
 * failure still gets a reply.
 */
package app.fileprovider;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.filedb.FileQueries;

import com.alrivik.files.util.TaskRunner2;

public final class QueryBufferRunnable implements Runnable {
    public final JSONObject params;
    public final BasicMessageChannel.Reply reply;

    public QueryBufferRunnable(JSONObject params, BasicMessageChannel.Reply reply) {
        this.params = params;
        this.reply = reply;
    }

    @Override
    public final void run() {
        try {
            // params is non-null here because onMessage rejects a query without it.
            final JSONObject fParams = params;
            List<String> projection = null;
            if (fParams.has("projection")) {
                final JSONArray projectionArray = fParams.optJSONArray("projection");
                // A missing, non-array or empty projection stays null rather than becoming an
                // empty array; selectionArgs below follows the same rule.
                if (projectionArray != null && projectionArray.length() > 0) {
                    projection = new ArrayList<>();
                    for (int i = 0; i < projectionArray.length(); i++) {
                        projection.add(projectionArray.optString(i));
                    }
                }
            }

            List<String> selectionArgs = null;
            if (fParams.has("selectionArgs")) {
                final JSONArray selectionArgsArray = fParams.optJSONArray("selectionArgs");
                if (selectionArgsArray != null && selectionArgsArray.length() > 0) {
                    selectionArgs = new ArrayList<>();
                    for (int i = 0; i < selectionArgsArray.length(); i++) {
                        selectionArgs.add(selectionArgsArray.optString(i));
                    }
                }
            }

            // optString gives "" for missing keys, so these reach queryRecords as empty strings,
            // unlike the method-channel path where absent arguments are null.
            final String selection = fParams.optString("selection");
            final String groupBy = fParams.optString("groupBy");
            final String orderBy = fParams.optString("orderBy");
            final String limit = fParams.optString("limit");

            final List<Map<String, Object>> list = FileQueries.queryRecords(
                    projection != null ? (String[]) projection.toArray(new String[projection.size()]) : null,
                    selection,
                    selectionArgs != null ? (String[]) selectionArgs.toArray(new String[selectionArgs.size()]) : null,
                    groupBy, orderBy, limit
            );
            // JSONArray wraps each row map as one JSON object, so two rows become an array of two
            // objects.
            final JSONArray jsonArray = new JSONArray(list);

            // Encoding happens on this worker, so the posted lambda only has to send the bytes.
            final ByteBuffer byteBuffer = StringCodec.INSTANCE.encodeMessage(jsonArray.toString());
            TaskRunner2.post(0, () -> reply.reply(byteBuffer));
        } catch (Exception e) {
            // The error is logged under the owning plugin's tag, and the reply still gets null.
            Log.e("FileProviderPlugin", "queryByteBuffer error: " + e.getLocalizedMessage());
            TaskRunner2.post(0, new NullReplyRunnable(reply));
        }
    }
}
