/*
 * Holds one diagnosis outcome: a numeric code, a detail string, a user-facing message, and
 * optional extras that UNetCheckTask fills with a trace_id.
 */
package com.alrivik.feature.webwindow.netcheck;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络诊断结果
 */
public class NetCheckResult {
    /**
     * Maps each code from -1 to -5 to its short name. get() returns null for any other code.
     */
    public static final Map<Integer, String> errorNames = new HashMap<Integer, String>();

    static {
        errorNames.put(-1, "no_abnormalreply");
        errorNames.put(-2, "non_network");
        errorNames.put(-3, "agent_opened");
        errorNames.put(-4, "net_hijacked");
        errorNames.put(-5, "op_banned");
    }
    /**
     * 错误类型码<br>
     * <li>-1: 无异常；-2: 无网络；-3: 代理；-4: 劫持；-5: 运营商封禁</li>
     */
    public int resultId;

    /**
     * 详情信息
     */
    public String detailInfo;

    /**
     * 展示给用户的信息
     */
    public String message;

    /**
     * Stays null until a producer creates it, so readers must null-check it first.
     */
    public HashMap<String, String> extras;

    public NetCheckResult(int resultId, String detailInfo, String message) {
        this.resultId = resultId;
        this.detailInfo = detailInfo;
        this.message = message;
    }

    @Override
    public String toString() {
        return "NetCheckResult{" +
                "resultId=" + resultId +
                ", detailInfo='" + detailInfo + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
