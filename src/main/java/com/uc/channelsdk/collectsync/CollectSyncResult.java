/*
 * Holds the url returned by a successful collect-sync request.
 */
package com.uc.channelsdk.collectsync;

/**
 * 同步结果类
 */
public class CollectSyncResult {

    public String url;

    /**
     * @param url 同步返回的url
     */
    public CollectSyncResult(String url) {
        this.url = url;
    }

}
