/*
 * Bridges Flutter to the file-records store over two channels. One is a method channel whose
 * query, queryString and execSQL calls take map arguments. The other is a binary message channel
 * that carries UTF-8 JSON holding an action and its params. Each request is read on the calling
 * thread and then handed as a runnable to TaskRunner2, with first argument 2 for queries and 3 for
 * SQL. The worker later answers by posting to TaskRunner2 with 0, using this package's runnable
 * and callback classes. onDetachedFromEngine dereferences both channel fields, so
 * onAttachedToEngine must have run first.
 */
package app.fileprovider;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.filedb.DeleteByConditionTask;

import com.alrivik.files.util.TaskRunner2;

public class FileProviderPlugin implements MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler, FlutterPlugin {
    /**
     * Set in onAttachedToEngine and set back to null on detach; between those calls this object is
     * the handler of both channels.
     */
    private MethodChannel methodChannel;
    private BasicMessageChannel<ByteBuffer> messageChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The channel names must match the Dart side exactly; this channel uses the default
        // standard codec, so arguments arrive as maps and lists.
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.bririlin.flutter/method/file_provider");
        methodChannel.setMethodCallHandler(this);

        // BinaryCodec hands raw ByteBuffers to onMessage, which decodes them as UTF-8 text itself,
        // so every reply on this channel must likewise be an encoded ByteBuffer or null.
        messageChannel = new BasicMessageChannel<ByteBuffer>(binding.getBinaryMessenger(), "com.bririlin.flutter/message/file_provider", BinaryCodec.INSTANCE);
        messageChannel.setMessageHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Handlers are removed before the fields are nulled so the engine stops routing calls to
        // this instance.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        messageChannel.setMessageHandler(null);
        messageChannel = null;
    }

    @Override
    public void onMessage(@Nullable Object message, @NonNull BasicMessageChannel.Reply reply) {
        // The payload is expected to be JSON shaped like {"action":"query","params":{...}}, and
        // the cast relies on the channel's BinaryCodec.
        final ByteBuffer byteBuffer = (ByteBuffer) message;
        try {
            final String jsonString = StringCodec.INSTANCE.decodeMessage(byteBuffer);
            // TextUtils.isEmpty covers both a null decode and an empty string, and either one gets
            // a null reply.
            if (TextUtils.isEmpty(jsonString)) {
                reply.reply(null);
                return;
            }
            final JSONObject jsonObject = new JSONObject(jsonString);
            // optString yields an empty string when action is missing, so such a message falls
            // through to the unsupported-action reply.
            final String action = jsonObject.optString("action");
            // This is null when params is missing or is not a JSON object.
            final JSONObject params = jsonObject.optJSONObject("params");
            if ("query".equals(action)) {
                if (params == null) {
                    // 不支持没有参数的 query
                    reply.reply(null);
                    return;
                }

                // The reply is handed over here and QueryBufferRunnable answers it later, so this
                // branch must return without replying.
                TaskRunner2.post(2, new QueryBufferRunnable(params, reply));
                return;
            }

            if ("execSQL".equals(action)) {
                // executeSql does its own null check on params and replies in that case.
                executeSql(reply, params);
                return;
            }

            // 不支持的 action
            reply.reply(null);
        } catch (Exception e) {
            // Only the synchronous part is covered here: malformed JSON throws a JSONException
            // that lands in this block, so a parse failure still gets an answer.
            reply.reply(null);
        }
    }

    /**
     * Builds positional string arguments from params.argument and runs sql through
     * DeleteByConditionTask. The integer that task reports reaches Dart as decimal text via
     * ReplyIntCallback. A missing sql key becomes an empty string.
     */
    private void executeSql(BasicMessageChannel.Reply<ByteBuffer> reply, JSONObject params) {
        if (params == null) {
            reply.reply(null);
            return;
        }

        final String sql = params.optString("sql");
        List<String> args = null;
        if (params.has("argument")) {
            final JSONArray argumentJsonArray = params.optJSONArray("argument");
            if (argumentJsonArray != null && argumentJsonArray.length() > 0) {
                args = new ArrayList<>();
                for (int i = 0; i < argumentJsonArray.length(); i++) {
                    // optString turns non-string elements into their text, so a number 5 becomes
                    // "5".
                    final String arg = argumentJsonArray.optString(i);
                    args.add(arg);
                }

            }
        }
        // A missing, non-array or empty argument all end as an empty array rather than null; for
        // example, [] gives new String[0].
        final String[] sqlArgArray = args == null || args.isEmpty() ? new String[0] : (String[]) args.toArray(new String[args.size()]);
        final ReplyIntCallback callback = new ReplyIntCallback(reply);
        TaskRunner2.post(3, new DeleteByConditionTask(sql, sqlArgArray, callback));
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each supported method returns right after dispatching, so anything else reaches
        // notImplemented.
        switch (call.method) {
            case "query":
                executeBasicQuery(call, result);
                return;
            case "queryString":
                executeJsonStringQuery(call, result);
                return;
            case "execSQL":
                executeSQL(call, result);
                return;
        }
        result.notImplemented();
    }

    /**
     * The answer is the raw list of row maps from FileQueries, encoded by the standard codec;
     * argument keys that are absent arrive as null.
     */
    private void executeBasicQuery(MethodCall call, MethodChannel.Result result) {
        List projection = call.argument("projection");
        String selection = call.argument("selection");
        List selectionArgs = call.argument("selectionArgs");
        String groupBy = call.argument("groupBy");
        String orderBy = call.argument("orderBy");
        String limit = call.argument("limit");

        TaskRunner2.post(2, new QueryResultRunnable(projection, selection, selectionArgs, groupBy, orderBy, limit, result));
    }

    /**
     * Takes the same arguments as query, but the worker answers with the rows serialized to a
     * single JSON string.
     */
    private void executeJsonStringQuery(MethodCall call, MethodChannel.Result result) {
        List projection = call.argument("projection");
        String selection = call.argument("selection");
        List selectionArgs = call.argument("selectionArgs");
        String groupBy = call.argument("groupBy");
        String orderBy = call.argument("orderBy");
        String limit = call.argument("limit");

        TaskRunner2.post(2, new QueryListRunnable(projection, selection, selectionArgs, groupBy, orderBy, limit, result));
    }

    /**
     * Here the argument elements must already be Strings, because toArray into a String[] throws
     * ArrayStoreException otherwise. The count comes back as an Integer via ResultIntCallback.
     */
    private void executeSQL(MethodCall call, MethodChannel.Result result) {
        final String sql = call.argument("sql");
        final List argument = call.argument("argument");
        final String[] sqlArgArray = argument == null || argument.isEmpty() ? new String[0] : (String[]) argument.toArray(new String[argument.size()]);
        final ResultIntCallback callback = new ResultIntCallback(result);
        TaskRunner2.post(3, new DeleteByConditionTask(sql, sqlArgArray, callback));
    }
}
