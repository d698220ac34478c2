// Stand-in for the maker's channel SDK (not served by any registry): the answer to a request: status (HTTP code or an error code) and body text.
package com.uc.channelsdk.base.net;

public class ServerResponse {
    private final String mTag;
    private final int mStatusCode;
    private String mContents;

    public ServerResponse(String tag, int statusCode) {
        mTag = tag;
        mStatusCode = statusCode;
    }

    public String getTag() {
        return mTag;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setContents(String contents) {
        mContents = contents;
    }

    public String getContents() {
        return mContents;
    }
}
