/*
 * Runnable that logs a successful request end to UploadStat.
 */
package app.camera.request;

import com.alibaba.fastjson.JSONObject;

public final class SuccessStatTask implements Runnable {
    public final String chid;
    public final long cost;
    public final JSONObject params;
    public final String path;

    public SuccessStatTask(String chid, String path, JSONObject params, long cost) {
        this.chid = chid;
        this.path = path;
        this.params = params;
        this.cost = cost;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Code 0, an empty message and success true are fixed; only chid, path, product and cost
        // vary. params must be non-null.
        UploadStat.logRequestEnd(this.chid, this.path, this.params.getString("product"), 0, "", true, this.cost);
    }
}
