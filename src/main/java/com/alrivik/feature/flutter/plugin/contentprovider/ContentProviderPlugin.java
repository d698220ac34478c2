/*
 * Registers a method channel on engine attach and serves "query", "update", "insert" and "delete"
 * calls against the application context's content resolver. onAttachedToEngine stores the context
 * and channel, and onMethodCall checks the context before dispatching. Query, update and delete
 * validate the "uri" argument, read their other arguments and hand a ContentProviderPlugin$1, $2
 * or $3 runnable to ThreadManager.g, which later answers the same Result. Those runnables reach
 * the context and the conversion helpers through the static methods here. onDetachedFromEngine
 * clears the context and unregisters the handler.
 */
package com.alrivik.feature.flutter.plugin.contentprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Bridges the Flutter channel "com.bririlin.flutter/method/content_provider" to the ContentResolver
 * of the application context.
 */
public class ContentProviderPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    /**
     * Set on attach and nulled on detach; the runnables read it when they run, not when they are
     * created.
     */
    private Context context;
    private MethodChannel channel;

    static Context getContext(ContentProviderPlugin plugin) {
        return plugin.context;
    }

    /**
     * Maps a cursor cell to a channel-friendly value: integers become Long, floats become Double,
     * text becomes String and blobs become byte[]. A null cell gives null, which the caller drops.
     */
    static Object readCursorValue(ContentProviderPlugin plugin, Cursor cursor, int i) {
        Object colValue = null;
        int fieldType = cursor.getType(i);
        switch (fieldType) {
            // Cursor.FIELD_TYPE_NULL and any unknown type fall to default and leave colValue null.
            default:
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                colValue = cursor.getLong(i);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                colValue = cursor.getDouble(i);
                break;
            case Cursor.FIELD_TYPE_STRING:
                colValue = cursor.getString(i);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                colValue = cursor.getBlob(i);
                break;
        }

        return colValue;
    }

    /**
     * A null list gives null, which the resolver takes as all columns or no selection arguments.
     * Elements must already be Strings, otherwise toArray throws ArrayStoreException, for example
     * for selectionArgs [1, "a"] sent from Dart.
     */
    static String[] toStringArray(ContentProviderPlugin plugin, List list) {
        return list == null ? null : (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Implementation of FlutterPlugin.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        context = flutterPluginBinding.getApplicationContext();
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();

        channel = new MethodChannel(binaryMessenger, "com.bririlin.flutter/method/content_provider");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Runnables still pending after this see a null context and answer with an error instead
        // of a result.
        this.context = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (this.context == null) {
            result.error("no_context", "content_provider plugin requires a context.", null);
            return;
        }

        switch (methodCall.method) {
            case "query":
                String uriString = methodCall.<String>argument("uri");
                // An empty or missing uri is rejected at once with "argument_error"; Uri.parse
                // does not validate, so a malformed URI fails only later inside the runnable.
                if (TextUtils.isEmpty(uriString)) {
                    result.error("argument_error", "uri is empty!", null);
                    return;
                }
                final Uri uri = Uri.parse(uriString);
                final List projection = methodCall.<List>argument("projection");
                final String selection = methodCall.<String>argument("selection");
                final List selectionArgs = methodCall.<List>argument("selectionArgs");
                final String sortOrder = methodCall.<String>argument("sortOrder");

                ThreadManager.g(new ContentProviderPlugin$1(this, uri, projection, selection, selectionArgs, sortOrder, result));

                break;
            case "update":
                uriString = methodCall.<String>argument("uri");
                if (TextUtils.isEmpty(uriString)) {
                    result.error("argument_error", "uri is empty!", null);
                    return;
                }
                final Uri uriFinal = Uri.parse(uriString);
                // Only String, Integer, Long, Double and Boolean values are copied, so null, list
                // or byte-array values are dropped silently; {title: "x", tags: [1]} updates only
                // title.
                final Map<String, Object> contentValues = methodCall.<Map<String, Object>>argument("contentValues");
                final ContentValues contentValuesFinal = new ContentValues();
                for (Iterator<Map.Entry<String, Object>> iterator = contentValues.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        contentValuesFinal.put(key, (String) value);
                    } else if (value instanceof Integer) {
                        contentValuesFinal.put(key, (Integer) value);
                    } else if (value instanceof Long) {
                        contentValuesFinal.put(key, (Long) value);
                    } else if (value instanceof Double) {
                        contentValuesFinal.put(key, (Double) value);
                    } else if (value instanceof Boolean) {
                        contentValuesFinal.put(key, (Boolean) value);
                    }
                }
                // Update and delete read their clause from the "where" key while query uses
                // "selection"; all three take arguments from "selectionArgs".
                final String whereFinal = methodCall.<String>argument("where");
                final List whereArgumentsFinal = methodCall.<List>argument("selectionArgs");

                ThreadManager.g(new ContentProviderPlugin$2(this, uriFinal, contentValuesFinal, whereFinal, whereArgumentsFinal, result));
                break;
            case "insert":
                // Replies "OK" at once; no content-resolver call is made for this method.
                result.success("OK");
                break;
            case "delete":
                uriString = methodCall.<String>argument("uri");
                if (TextUtils.isEmpty(uriString)) {
                    result.error("argument_error", "uri is empty!", null);
                    return;
                }
                final Uri uriFinal1 = Uri.parse(uriString);
                final String whereFinal1 = methodCall.<String>argument("where");
                final List whereArgumentsFinal1 = methodCall.<List>argument("selectionArgs");

                ThreadManager.g(new ContentProviderPlugin$3(this, uriFinal1, whereFinal1, whereArgumentsFinal1, result));
                break;
            default:
                // Any other method name gets notImplemented, which the Dart side receives as a
                // MissingPluginException.
                result.notImplemented();
                break;
        }
    }
}
