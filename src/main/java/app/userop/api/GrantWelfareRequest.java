/*
 * Reuses the parent's actId field and inherited SKGrantInfo parsing; the body builds its own
 * params so only the entry value differs.
 */
package app.userop.api;

import com.alibaba.fastjson.JSONObject;

/**
 * 与GrantMemberRequest相同，仅path和entry不同
 */
public class GrantWelfareRequest extends GrantMemberRequest {

    public GrantWelfareRequest(String actId) {
        super(actId);
    }

    @Override
    protected byte[] buildBody() {
        JSONObject params = buildParams();
        params.put("actId", actId);
        params.put("entry", "activity10");
        return params.toJSONString().getBytes();
    }

    @Override
    protected String getPath() {
        return "/api/activity/v1/grantWelfare";
    }
}
