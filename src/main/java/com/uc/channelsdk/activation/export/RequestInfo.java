/*
 * Snapshot of request fields handed to a handler's onRequest. api is fixed at construction, and
 * every other field is public and may stay unset.
 */
package com.uc.channelsdk.activation.export;

import java.util.List;

public class RequestInfo {
    /**
     * 请求接口
     */
    public final String api;
    /**
     * 上报utdid
     */
    public String utdid;

    public String utUtdid;

    public String oaid;

    public String umidToken;

    /**
     * 上报bid
     */
    public String bid;
    /**
     * 上报ch
     */
    public String ch;

    /**
     * 上报cid
     */
    public String cid;

    /**
     * 上报btype
     */
    public String btype;

    /**
     * 上报flag
     */
    public String flag;

    /**
     * -1 means not set; ReActivationServerRequest leaves it at -1.
     */
    public int requestType = -1;

    /**
     * 是否为空字段重试
     */
    public String isEmptyRetry;

    /**
     * 是否为新安装
     */
    public String isNew;

    /**
     * 是否为覆盖安装
     */
    public String isCover;

    /**
     * 建联会话ID
     */
    public String sessionToken;

    public String sdkVer;

    /**
     * 指纹信息
     */
    public String fingerPrint;

    /**
     * Null unless the request carried service info. The entries are new objects copied from the
     * request body.
     */
    public List<ActivationServiceInfo> serviceInfos;

    /**
     * ReActivationServerRequest passes its path, "/v4/sdkReActivate".
     */
    public RequestInfo(final String api) {
        this.api = api;
    }
}
