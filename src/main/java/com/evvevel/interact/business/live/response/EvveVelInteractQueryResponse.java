/*
 * fastjson target for a reply with an int code, a msg and an InteractData payload under the data
 * key.
 */
package com.evvevel.interact.business.live.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.evvevel.interact.business.live.response.bean.InteractData;

public class EvveVelInteractQueryResponse {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public InteractData data;
}
