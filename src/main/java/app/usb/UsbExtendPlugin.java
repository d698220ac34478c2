/*
 * Flutter plugin that exposes USB-related native actions over one method channel. Attaching
 * registers this object as the channel's handler, and detaching unregisters the booklist model and
 * drops the channel. Calls report the connection state and mark scan start and end on the
 * SharedEmpty instance. They also query upload progress on a thread pool and queue batch uploads
 * of USB files to run once the upload service is connected.
 */
package app.usb;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.uc.util.base.thread.ThreadPoolManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import app.files.query.QueryStatusRunnable;
import app.files.query.SessionClearTask;
import app.files.query.UsbCloudUploadManager;
import app.prefs5.CmsBooklistModel;
import shared.SharedEmpty;

public class UsbExtendPlugin implements
        MethodChannel.MethodCallHandler,
        FlutterPlugin {

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        binding.getApplicationContext();
        BinaryMessenger messenger = binding.getBinaryMessenger();
        channel = new MethodChannel(messenger, "com.bririlin.flutter/method/usbExtend");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Assumes onAttachedToEngine ran first, since channel is null otherwise.
        CmsBooklistModel.getInstance().unregister();
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "getUsbExternalConnectState": {
                JSONObject response = new JSONObject();
                response.put("is_connect", SharedEmpty.getInstance().isEnabled());
                // The reply is a JSON object holding one is_connect boolean.
                result.success(response);
                break;
            }
            case "startScanFile": {
                SharedEmpty.getInstance().reset();
                result.success(true);
                break;
            }
            case "endScanFile": {
                SharedEmpty.getInstance().onEvent();
                result.success(true);
                break;
            }
            case "getUsbUploadProgress": {
                UsbCloudUploadManager manager = UsbCloudUploadManager.getInstance();
                JsonResultCallback callback = new JsonResultCallback(result);
                QueryStatusRunnable queryTask = new QueryStatusRunnable(manager, callback);
                // The reply is deferred: JsonResultCallback answers result when the query task
                // delivers its value, with success for a JSON object and an error for null.
                ThreadPoolManager.executeWithPriority(queryTask, null, 0);
                break;
            }
            case "createUsbFileUploadTask": {
                String albumToken = call.argument("album_token");
                List entityList = call.argument("list");
                String deviceMode = call.argument("device_mode");
                String deviceMake = call.argument("device_make");
                String targetDirName = call.argument("target_dir_name");
                // A missing or empty list fails the call with argument_error before any upload
                // work is queued.
                if (entityList == null || entityList.isEmpty()) {
                    result.error("argument_error", "list is empty!", null);
                    return;
                }
                UsbCloudUploadManager.getInstance();
                // Session clearing is queued before the batch upload, and both wait until the
                // upload service is connected.
                UploadServiceManager.getInstance().runWhenConnected(new SessionClearTask());
                UsbCloudUploadManager manager = UsbCloudUploadManager.getInstance();
                UploadServiceManager.getInstance().runWhenConnected(service ->
                        UsbCloudUploadManager.startBatchUpload(manager, deviceMake, deviceMode,
                                entityList, albumToken, targetDirName, service));
                // Success is sent right away and only means the work was queued, not that any
                // upload finished.
                result.success(true);
            }
        }
    }
}
