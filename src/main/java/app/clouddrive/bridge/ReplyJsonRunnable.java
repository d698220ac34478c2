/*
 * Completes the held Flutter method result with the JSON object's string form when run. The object
 * is serialized at run time, not at construction, so changes made before then show up in the
 * reply.
 */
package app.clouddrive.bridge;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public final class ReplyJsonRunnable implements Runnable {
    public final MethodChannel.Result result;
    public final JSONObject jsonObject;

    @Override
    public final void run() {
        result.success(jsonObject.toString());
    }

    public ReplyJsonRunnable(MethodChannel.Result result, JSONObject jSONObject) {
        this.result = result;
        jsonObject = jSONObject;
    }
}
