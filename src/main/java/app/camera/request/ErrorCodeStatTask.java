/*
 * Runnable that logs a failed request end to UploadStat with an explicit error code and message.
 */
package app.camera.request;

import com.alibaba.fastjson.JSONObject;

public final class ErrorCodeStatTask implements Runnable {
    public final JSONObject params;
    public final String path;
    public final long cost;
    public final int code;
    public final String message;
    public final String chid;

    public ErrorCodeStatTask(String requestChid, String apiPath, JSONObject jSONObject, int errorCode, String errorMessage, long costMs) {
        this.chid = requestChid;
        this.path = apiPath;
        this.params = jSONObject;
        this.code = errorCode;
        this.message = errorMessage;
        this.cost = costMs;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String requestChid = this.chid;
        String path = this.path;
        int errorCode = this.code;
        String message = this.message;
        long costMs = this.cost;
        // Success is always false here, whatever the code is, so even an errorCode of 0 is logged
        // as success "0".
        UploadStat.logRequestEnd(requestChid, path, this.params.getString("product"), errorCode, message, false, costMs);
    }
}
