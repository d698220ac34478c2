/*
 * Callback for DbQueryTask that turns the returned rows into a JSON array string, encodes it with
 * StringCodec and replies with those bytes. Encoding is tried at most twice, the second time only
 * after an OutOfMemoryError. If it still fails, the database and query details go to StatAgent.u
 * under dbplugin_query_error and the reply is null.
 */
package com.alrivik.feature.flutter.plugin.db;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class QueryResultCallback implements ResultCallback {
    public final DbBinaryChannelPlugin plugin;
    public final BasicMessageChannel.Reply reply;
    public final String dbName, table, selection, groupBy, limit;
    public final int version;

    public QueryResultCallback(DbBinaryChannelPlugin plugin, String dbName, String table, int version, String selection, String groupBy, String limit, BasicMessageChannel.Reply reply) {
        this.plugin = plugin;
        this.dbName = dbName;
        this.table = table;
        this.version = version;
        this.selection = selection;
        this.groupBy = groupBy;
        this.limit = limit;
        this.reply = reply;
    }

    @Override
    public void onResult(Object result) {
        final List data = (List) result;
        final List<Map<String, Object>> dataList = (List<Map<String, Object>>) data;
        // For example dbName "photos", table "album" and version 3 give "photos_album_3".
        final String dbInfo = dbName + "_" + table + "_" + version;
        // Null parts print as "null"; selection "id=?", groupBy "" and limit "10" give "id=?__10".
        final String sqlInfo = selection + "_" + groupBy + "_" + limit;

        ByteBuffer byteBuffer = null;
        boolean retry = false;
        String errorMsg = "";
        boolean prepareRetry = false;

        // Encode the rows as JSON, retrying once after an OutOfMemoryError
        do {
            // Reset each pass, so the loop repeats only when this pass set it; since retry is then
            // already true, at most two attempts run.
            prepareRetry = false;
            try {
                JSONArray jsonArray = new JSONArray(dataList);
                byteBuffer = StringCodec.INSTANCE.encodeMessage(jsonArray.toString());
            } catch (final OutOfMemoryError e) {
                System.gc();
                try {
                    Thread.sleep(100L);
                } catch (Throwable ignore) {
                }
                // A second OutOfMemoryError records its message and ends the loop with byteBuffer
                // still null.
                if (retry) {
                    errorMsg = e.getLocalizedMessage();
                } else {
                    retry = true;
                    prepareRetry = true;
                }
            } catch (final Throwable e) {
                errorMsg = e.getLocalizedMessage();
            }
        } while (prepareRetry);

        // A null or empty error message skips the report even though encoding failed.
        if (!TextUtils.isEmpty(errorMsg)) {
            final int length = dataList.size();
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ac", "dbplugin");
            params.put("db_info", dbInfo);
            params.put("sql_info", sqlInfo);
            params.put("length", String.valueOf(length));
            params.put("msg", errorMsg);
            StatAgent.u("dbplugin_query_error", params);
        }
        // Emptied after encoding, so DbQueryTask's list must not be read again; the reported
        // length was taken before this.
        dataList.clear();

        final ByteBuffer resultByteBuffer = byteBuffer;
        // byteBuffer is null whenever encoding failed, so the Dart side then receives null.
        ThreadManager.r(2, () -> reply.reply(resultByteBuffer));
    }
}
