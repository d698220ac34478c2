/*
 * Plain result object handed to ChannelMatchHandler.onReceiveMatchResult, with public fields and
 * no checks. requestType holds one of the *_REQUEST constants; the re-activation request sets
 * RE_ACTIVE_REQUEST and fills only the fields its reply carries.
 */
package com.uc.channelsdk.activation.export;

import java.util.List;
import java.util.Map;

public class ChannelMatchResult {
    /**
     * 新装请求
     */
    public static final int NEW_INSTALL_REQUEST = 0;
    /**
     * 更新请求
     */
    public static final int REPLACE_INSTALL_REQUEST = 1;

    public static final int RETICENT_USER_REQUEST = 2;

    /**
     * Its value of 10 keeps it apart from the install kinds 0 to 2.
     */
    public static final int RE_ACTIVE_REQUEST = 10;
    /**
     * 匹配结果: 匹配到渠道包
     */
    public static final int MATCH_CHANNEL = 100;

    /**
     * Not set by the re-activation path.
     */
    public UCLink ucLink;
    /**
     * 匹配结果
     */
    public int result;

    public String ch;

    public String bid;

    public String btype;

    /**
     * 激活时间戳
     */
    public String activeTimestamp;

    /**
     * 非活跃天数
     */
    public String inActiveDays;

    public String originUtdid;

    /**
     * 建联请求耗时(ms)
     */
    public long costTime;

    /**
     * Holds a *_REQUEST constant. MATCH_CHANNEL is a value for the result field, not for this one.
     */
    public int requestType;

    public String originDeeplink;

    public String cid;

    public String oneid;

    public String xssUserDegree;

    public String xssUserLevel;

    /**
     * 实时配置
     */
    public String realtimeConfig;

    public String pelreTo;

    /**
     * Filled from the server's installationFeature during re-activation.
     */
    public String channelGroup;

    public String installationFeatureLevel;

    public Map<String, Long> perfTraceMap;
    /**
     * Null when the reply had no service results.
     */
    public List<ActivationServiceResponse> serviceResponses;
}
