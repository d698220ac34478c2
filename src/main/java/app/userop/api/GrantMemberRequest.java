/*
 * Asks the server to grant a member benefit for one activity id and parses the JSON reply into
 * SKGrantInfo.
 */
package app.userop.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.userop.data.SKGrantInfo;

/**
 * Grants the member benefit; the response is parsed as SKGrantInfo.
 */
public class GrantMemberRequest extends BaseSignRequest<SKGrantInfo> {
    protected final String actId;

    public GrantMemberRequest(String actId) {
        this.actId = actId;
    }

    /**
     * Starts from the shared signed params and adds actId and a fixed entry, so the signing fields
     * stay in the same body.
     */
    @Override
    protected byte[] buildBody() {
        JSONObject params = buildParams();
        params.put("actId", actId);
        params.put("entry", "buwang");
        return params.toJSONString().getBytes();
    }

    @Override
    protected String getPath() {
        return "/api/dTUYf/grantMember";
    }

    /**
     * Logs the raw body, then parses it with fastjson; any parse error is logged and null goes to
     * the callback.
     */
    @Override
    protected SKGrantInfo parse(byte[] bytes) {
        SKGrantInfo grantInfo = null;
        try {
            String data = new String(bytes);
            ULog.i("NuPopManager", "receive data is " + data);
            grantInfo = JSON.parseObject(data, SKGrantInfo.class);
        } catch (Throwable e) {
            ULog.i("NuPopManager", "exception is " + e);
            e.toString();
        }
        return grantInfo;
    }
}
