package com.alrivik.feature.urlsecurity.model;

import java.io.Serializable;

/**
 * One URL scan verdict for a host: the scan result with its sub result, how the warning is shown, whether it is
 * reported, and the server's redirect/command data. Kept in the memory cache and saved to disk with Java
 * serialization (UrlScanCache writes and reads UrlScanInfo[]); scanTimestamp is when the verdict was taken and
 * drives expiry.
 */
public class UrlScanInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String host;

    public int result;

    public long scanTimestamp;

    public int subResult;

    public int displayType;

    public int sendOdps;

    public String redirectUrl = "";

    public int commandType;

    public String businessId = "";

    public UrlScanInfo(String host, int result, long scanTimestamp, int subResult, int displayType, int sendOdps) {
        this.host = host;
        this.result = result;
        this.scanTimestamp = scanTimestamp;
        this.subResult = subResult;
        this.displayType = displayType;
        this.sendOdps = sendOdps;
    }

    public UrlScanInfo(String host, int result, int subResult, int displayType, int sendOdps) {
        this(host, result, System.currentTimeMillis(), subResult, displayType, sendOdps);
    }

    public UrlScanInfo(int result, int subResult, int displayType, int sendOdps) {
        this(null, result, subResult, displayType, sendOdps);
    }

    @Override
    public String toString() {
        return "UrlScanInfo{host='" + host + '\'' + ", result=" + result + ", subResult=" + subResult
                + ", displayType=" + displayType + ", sendOdps=" + sendOdps + ", scanTimestamp=" + scanTimestamp
                + ", redirectUrl='" + redirectUrl + '\'' + ", commandType=" + commandType
                + ", businessId='" + businessId + '\'' + '}';
    }
}
