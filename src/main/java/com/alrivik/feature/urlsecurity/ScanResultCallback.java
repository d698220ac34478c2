package com.alrivik.feature.urlsecurity;

import com.alrivik.feature.urlsecurity.model.UrlScanInfo;

/**
 * 回调通知结果
 */
public interface ScanResultCallback {

    /**
     * UrlScan结果回调
     *
     * @param url           被扫描的url
     * @param urlScanResult 扫描详细结果
     * @param fromCms       true 说明结果来自 CMS 配置
     */
    void onScanResult(String url, UrlScanInfo urlScanResult, boolean fromCms);

}
