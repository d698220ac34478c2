/*
 * Callback that receives a bridge name, optional JSON result data, and an optional ResultCallback.
 */
package app.jsbridge3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

public interface JsCallback {
    void onResult(@NotNull String bridgeName, @Nullable JSONObject callbackData,@Nullable ResultCallback callback);
}
