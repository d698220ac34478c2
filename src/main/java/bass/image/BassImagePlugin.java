package bass.image;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elmeza.image.thumb.BassImageDecoder;
import com.elmeza.image.thumb.ThumbnailCache;
import com.elmeza.image.thumb.ThumbnailHelper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * BassImagePlugin
 */
public class BassImagePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Application context, set in setupChannel and cleared on detach; onMethodCall refuses all
     * commands while it is null.
     */
    private Context context;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The decoder is created from the application context, not an activity, so it outlives any
        // single screen.
        FlutterEngine.setExtendImageDecoder("bass_file://".getBytes(), new BassImageDecoder(flutterPluginBinding.getApplicationContext()));
        // Both values come from the same binding, so the channel and the cache directory belong to
        // the engine being attached.
        setupChannel(flutterPluginBinding.getApplicationContext(), flutterPluginBinding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        context = null;
        // The handler is removed before the channel reference is dropped, so the channel stops
        // calling back into this detached instance.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    private void setupChannel(Context context, BinaryMessenger binaryMessenger) {
        this.context = context;
        // The Dart side must use this exact channel name, or its calls never reach this handler.
        channel = new MethodChannel(binaryMessenger, "com.elmeza.flutter/method/bass_image");
        channel.setMethodCallHandler(this);
        // Thumbnails written to disk go under the app cache directory, which the system may clear.
        ThumbnailCache.setCacheDir(context.getCacheDir().getAbsolutePath());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Replying with an error keeps the Dart future from hanging when the plugin is not
        // attached.
        if (context == null) {
            result.error("no_context", "file_manager plugin requires a context.", null);
            return;
        }
        switch (call.method) {
            case "loadThumbnail": {
                String path = call.argument("path");
                if (TextUtils.isEmpty(path)) {
                    result.error("argument_error", "path is empty!", null);
                    return;
                }
                // A missing size, type or flag argument falls back to a default: width, height and
                // file type 0, disk cache on, use_origin off.
                int preferredWidth = call.hasArgument("preferredWidth") ? (Integer) call.argument("preferredWidth") : 0;
                int preferredHeight = call.hasArgument("preferredHeight") ? (Integer) call.argument("preferredHeight") : 0;
                int fileType = call.hasArgument("file_type") ? (Integer) call.argument("file_type") : 0;
                boolean diskCache = call.hasArgument("disk_cache") ? (Boolean) call.argument("disk_cache") : true;
                boolean useOrigin = call.hasArgument("use_origin") ? (Boolean) call.argument("use_origin") : false;
                // The result object is handed on and this branch never replies itself, so
                // ThumbnailHelper sends the reply, possibly later.
                ThumbnailHelper.loadToChannel(context, path, fileType, preferredWidth, preferredHeight, diskCache, useOrigin, result);
            }
            break;
            case "removeThumbnail": {
                String path = call.argument("path");
                if (TextUtils.isEmpty(path)) {
                    result.error("argument_error", "path is empty!", null);
                    return;
                }
                int preferredWidth = call.hasArgument("preferredWidth") ? (Integer) call.argument("preferredWidth") : 0;
                int preferredHeight = call.hasArgument("preferredHeight") ? (Integer) call.argument("preferredHeight") : 0;
                // Removal is keyed the same way as loading, so a thumbnail is evicted only when
                // the width and height match those it was loaded with. The reply is true whatever
                // was evicted.
                ThumbnailHelper.evictBitmap(path, preferredWidth, preferredHeight);
                result.success(true);
            }
            break;
            case "getThumbnailInfo": {
                String path = call.argument("path");
                if (TextUtils.isEmpty(path)) {
                    result.error("argument_error", "path is empty!", null);
                    return;
                }
                int preferredWidth = call.hasArgument("preferredWidth") ? (Integer) call.argument("preferredWidth") : 0;
                int preferredHeight = call.hasArgument("preferredHeight") ? (Integer) call.argument("preferredHeight") : 0;
                Map<String, Object> ret = ThumbnailHelper.getMetadata(path, preferredWidth, preferredHeight);
                // Missing metadata is sent as an empty map, so the caller always gets a map and
                // never null.
                if (ret == null) {
                    ret = new HashMap<>();
                }
                result.success(ret);
            }
            break;
            case "cancelThumbnail": {
                String path = call.argument("path");
                if (TextUtils.isEmpty(path)) {
                    result.error("argument_error", "path is empty!", null);
                    return;
                }
                int preferredWidth = call.hasArgument("preferredWidth") ? (Integer) call.argument("preferredWidth") : 0;
                int preferredHeight = call.hasArgument("preferredHeight") ? (Integer) call.argument("preferredHeight") : 0;
                // Cancel uses the same path-and-size key as loading and always replies true.
                ThumbnailHelper.cancelTask(path, preferredWidth, preferredHeight);
                result.success(true);
            }
            break;
            default:
                // Any other method name gets the standard not-implemented reply.
                result.notImplemented();
                break;
        }
    }
}
