package app.camera.request;

import com.alibaba.fastjson.JSONObject;

/**
 * Runnable that logs a successful request end, with code 0 and an empty message.
 */
public final class SuccessStatTask implements Runnable {
    public final String chid;
    public final long cost;
    public final JSONObject params;
    public final String path;

    public SuccessStatTask(String str, String str2, JSONObject jSONObject, long j) {
        this.chid = str;
        this.path = str2;
        this.params = jSONObject;
        this.cost = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // params must not be null.
        UploadStat.logRequestEnd(this.chid, this.path, this.params.getString("product"), 0, "", true, this.cost);
    }
}
