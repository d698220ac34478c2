/*
 * Runnable that reports the end of a request to UploadStat from a CommonResponse, taking the
 * product from the request params and counting the request as successful only when the response
 * code is zero.
 */
package app.camera.request;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.selsara.model.CommonResponse;

public final class CommonResponseEndStatTask implements Runnable {
    public final String chid;
    public final String path;
    public final JSONObject params;
    public final CommonResponse response;
    public final long cost;

    public CommonResponseEndStatTask(String requestChid, String requestPath, JSONObject jSONObject, CommonResponse commonResponse, long costMillis) {
        this.chid = requestChid;
        this.path = requestPath;
        this.params = jSONObject;
        this.response = commonResponse;
        this.cost = costMillis;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String requestChid = this.chid;
        String path = this.path;
        long costMillis = this.cost;
        // A response with code 0 logs success "1", and any other code logs "0"; params and
        // response must be non-null, and a missing product key ends up as an empty string in
        // UploadStat.
        UploadStat.logRequestEnd(requestChid, path, this.params.getString("product"), this.response.getCode(), this.response.getMsg(), this.response.getCode() == 0, costMillis);
    }
}
