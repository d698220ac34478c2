// Stand-in for the maker's channel SDK (not served by any registry): one request to the channel server.
package com.uc.channelsdk.base.net;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerRequest {
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    private static final AtomicInteger sSeq = new AtomicInteger();

    private final String mUrl;
    private final int mType;
    private final String mTag;
    private Map<String, String> mHeader;
    private String mBody;
    private int mRetryTimes;

    /** type: TYPE_GET or TYPE_POST. */
    public ServerRequest(String url, int type) {
        mUrl = url;
        mType = type;
        mTag = "req" + sSeq.incrementAndGet();
    }

    public String getTag() {
        return mTag;
    }

    public String getRequestUrl() {
        return mUrl;
    }

    public int getRequestType() {
        return mType;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public void setRequestBody(String body) {
        mBody = body;
    }

    public String getRequestBody() {
        return mBody;
    }

    public void setRetryTimes(int times) {
        mRetryTimes = times;
    }

    public int getRetryTimes() {
        return mRetryTimes;
    }
}
