/*
 * Runnable that logs the end of a request from a CommonResponse, storing the given upload URL as
 * the stat path.
 */
package app.camera.request;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.selsara.model.CommonResponse;

public final class CommonResponseStatTask implements Runnable {
    public final String chid;
    public final String path;
    public final JSONObject params;
    public final CommonResponse response;
    public final long cost;

    public CommonResponseStatTask(String chid, String uploadUrl, JSONObject jSONObject, CommonResponse commonResponse, long cost) {
        this.chid = chid;
        this.path = uploadUrl;
        this.params = jSONObject;
        this.response = commonResponse;
        this.cost = cost;
    }

    @Override
    public final void run() {
        String chid = this.chid;
        String uploadUrl = this.path;
        long cost = this.cost;
        // Success is derived here, not passed in: code 0 gives success "1", and code 5 gives "0"
        // with code "5" and the response message logged.
        UploadStat.logRequestEnd(chid, uploadUrl, this.params.getString("product"), this.response.getCode(), this.response.getMsg(), this.response.getCode() == 0, cost);
    }
}
