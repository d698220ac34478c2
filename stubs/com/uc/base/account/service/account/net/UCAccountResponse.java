// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the answer of an account request: status code, JSON body, tips.
package com.uc.base.account.service.account.net;

import org.json.JSONObject;

public class UCAccountResponse {
    /** Status the stand-in answers when no account server can be reached. */
    public static final int STATUS_NO_SERVER = -1;

    public String jsonContent;
    private int mContentStatus;
    private String mInputErrorTips;
    private String mDebugInfo;
    private boolean mShouldVerify;

    public UCAccountResponse() {
        this(STATUS_NO_SERVER, null);
    }

    /** Reads status, message and verification flag from the JSON body when it has them. */
    public UCAccountResponse(int status, String json) {
        mContentStatus = status;
        jsonContent = json;
        if (json != null) {
            try {
                JSONObject o = new JSONObject(json);
                mContentStatus = o.optInt("status", status);
                mInputErrorTips = o.optString("message", null);
                mDebugInfo = o.optString("debug_info", null);
                JSONObject data = o.optJSONObject("data");
                mShouldVerify = data != null && data.optBoolean("need_verify", false);
            } catch (Exception ignored) {
                // a body that is not JSON keeps the given status
            }
        }
    }

    public int getContentStatus() {
        return mContentStatus;
    }

    public String getInputErrorTips() {
        return mInputErrorTips;
    }

    public String getDebugInfo() {
        return mDebugInfo;
    }

    public boolean shouldVerify() {
        return mShouldVerify;
    }
}
