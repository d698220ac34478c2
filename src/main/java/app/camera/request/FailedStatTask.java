/*
 * Runnable that logs a failed request end to UploadStat from a stored code, message and cost.
 */
package app.camera.request;

import com.alibaba.fastjson.JSONObject;

public final class FailedStatTask implements Runnable {
    public final int code;
    public final long cost;
    public final String chid;
    public final JSONObject params;
    public final String path;
    public final String message;

    public FailedStatTask(String chid, String path, JSONObject params, int code, String message, long cost) {
        this.chid = chid;
        this.path = path;
        this.params = params;
        this.code = code;
        this.message = message;
        this.cost = cost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The success flag is always false; a missing product key is logged as an empty string.
        UploadStat.logRequestEnd(this.chid, this.path, this.params.getString("product"), this.code, this.message, false, this.cost);
    }
}
