/*
 * Passes the session id, a fresh empty JSONObject and the Flutter result to a BgdViewContract and
 * hands it to the upload service manager's runWhenConnected; no reply is sent here.
 */
package app.clouddrive.bridge;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public final class UploadTaskRunnable implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;

    public UploadTaskRunnable(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        // A new JSONObject is created on each run, so separate calls share no output object.
        JSONObject jsonObject = new JSONObject();
        UploadServiceManager manager = UploadServiceManager.getInstance();
        manager.runWhenConnected(new BgdViewContract(sessionId, jsonObject, result));
    }
}
