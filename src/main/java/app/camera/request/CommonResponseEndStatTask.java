package app.camera.request;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.selsara.model.CommonResponse;

/**
 * Runnable that logs a request end from a response; a response code of 0 counts as success.
 */
public final class CommonResponseEndStatTask implements Runnable {
    public final String chid;
    public final String path;
    public final JSONObject params;
    public final CommonResponse response;
    public final long cost;

    public CommonResponseEndStatTask(String str, String str2, JSONObject jSONObject, CommonResponse commonResponse, long j) {
        this.chid = str;
        this.path = str2;
        this.params = jSONObject;
        this.response = commonResponse;
        this.cost = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.chid;
        String path = this.path;
        long j = this.cost;
        // response and params must not be null.
        UploadStat.logRequestEnd(str, path, this.params.getString("product"), this.response.getCode(), this.response.getMsg(), this.response.getCode() == 0, j);
    }
}
