package app.camera.request;

import com.alibaba.fastjson.JSONObject;

/**
 * Runnable that logs a failed request end with the given code and message.
 */
public final class ErrorCodeStatTask implements Runnable {
    public final JSONObject params;
    public final String path;
    public final long cost;
    public final int code;
    public final String message;
    public final String chid;

    public ErrorCodeStatTask(String str, String str2, JSONObject jSONObject, int i, String str3, long j) {
        this.chid = str;
        this.path = str2;
        this.params = jSONObject;
        this.code = i;
        this.message = str3;
        this.cost = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.chid;
        String path = this.path;
        int i = this.code;
        String message = this.message;
        long j = this.cost;
        // Always logged as unsuccessful; params must not be null.
        UploadStat.logRequestEnd(str, path, this.params.getString("product"), i, message, false, j);
    }
}
