/*
 * Holds the outcome of a server request: a tag and status code fixed at construction, plus body
 * contents that stay null until setContents is called.
 */
package com.belnotec.adversdk.net;

/**
 * 请求响应结果
 */
public class ServerResponse {
    private String mTag;
    private int mStatusCode;
    private String mContents;

    public ServerResponse(String tag, int statusCode) {
        mTag = tag;
        mStatusCode = statusCode;
    }

    public String getContents() {
        return mContents;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setContents(String contents) {
        mContents = contents;
    }
}
