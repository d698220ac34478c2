// Stand-in for the ad SDK's public request options (the SDK is not served by any registry): a plain
// holder of what the caller asked for; the SDK's own code reads its fields.
package com.elravo.api;

public class RequestInfo {

    /** How many ads the caller wants; never below 1. */
    private int requestCount = 1;
    private String sessionId;
    private String appKey;

    /** A non-empty value makes the request use this slot's cache pool. */
    public String customCachePoolSlotKey;
    public boolean enableIflowSlitherControl;
    public int channel;
    public boolean enableRespAsync;
    public boolean useRerankCacheMediation;
    public boolean enableJumpOutBySensor;
    public boolean enableBindViewPost;
    public boolean demandRerankCache;
    public boolean appEnableSlidClick;
    /** Long press on the ad view is handled. */
    public boolean enableHcLongClick;
    public boolean needShowAdChoice;
    public boolean verticalAdAutoAddBackground;
    /** Height/width ratio a vertical image is shown at; 0 keeps the image's own. */
    public double verticalTypeDisplayRate;
    public boolean exchangeTitleDesc;
    /** When set, the ad's landing page is opened through it instead of by the SDK. */
    public IHcOpenPageProxy hcOpenPageProxy;
    /** Caller context handed on to custom ad loaders (e.g. the caller's own request id). */
    public java.util.Map<String, Object> externalContextInfo;
    /** App key of this request, when it differs from the one the SDK was set up with. */
    public String requestAppKey;
    /** Time in milliseconds the SDK's loading task may take before it gives up. */
    public int sdkTaskTimeOut;
    public boolean useGDTECPMInterface;
    /** The caller's traffic/code id, reported with the request. */
    public String trafficInfo;
    public boolean forbidPersonalizedAd;
    /** Name of the scene the request is made in, for the adns that take it. */
    public String sceneName;
    /** The scene the request is made in; DEFAULT unless the caller sets one. */
    public AdScene scene = AdScene.DEFAULT;
    /** The host app's own parameters (e.g. "user_level", "user_tag") passed with the request. */
    public java.util.Map<String, String> appParams;
    /** Ad types the caller accepts; null or empty accepts every type. */
    public java.util.List<Integer> includeAdTypes;

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = Math.max(1, requestCount);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
