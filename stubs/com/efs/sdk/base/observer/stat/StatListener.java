// Stand-in for the maker's log-reporting SDK (not served by any registry): told about the SDK's own uploads.
package com.efs.sdk.base.observer.stat;

public interface StatListener {
    void useOverseasUrl(boolean overseas);

    void onRequest();

    void onReqSuccess(String path, String result, String pxCode);

    void onFlowLimit(String code);

    void switchToAlternateUrl();

    void onCacheCount(int count);

    void flush();

    void onConfigCoverage(String configVersion);
}
