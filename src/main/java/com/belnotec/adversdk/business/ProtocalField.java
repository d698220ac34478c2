package com.belnotec.adversdk.business;

import com.belnotec.adversdk.util.json.JsonName;
import java.util.ArrayList;
import java.util.Map;

/**
 * Groups the nested types that callers name as ProtocalField.*.
 */
public final class ProtocalField {

    /**
     * 融合广告相关的协议字段
     */
    public static final class BraraVelResponse {

        //请求返回码
        @JsonName("code")
        public int errorCode;

        //请求ID
        @JsonName("sid")
        public String requestID;

        //广告供应应及id相关的信息列
        @JsonName("mediations")
        public Map<String, ArrayList<Object>> slotInfoMap;
    };
}
