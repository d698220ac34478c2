// Stand-in for the maker's JS SDK bridge (not served by any registry): the result of a JS API call, a status and a JSON text.
package com.uc.base.jssdk;

import org.json.JSONObject;

public class JSApiResult {
    /** Status codes in the order the page's bridge script numbers them (OK 0 ... UNKNOWN_ERROR 4). */
    public enum JsResultStatus {
        OK, ACCESS_DENY, INVALID_METHOD, INVALID_PARAM, UNKNOWN_ERROR
    }

    private final JsResultStatus mStatus;
    private final String mResult;

    public JSApiResult(JsResultStatus status, String result) {
        mStatus = status;
        mResult = result;
    }

    public JSApiResult(JsResultStatus status, JSONObject result) {
        this(status, result == null ? null : result.toString());
    }

    public JsResultStatus getStatus() {
        return mStatus;
    }

    public String getResult() {
        return mResult;
    }

    public String e() {
        return mResult;
    }

    public String getData() {
        return mResult;
    }

    /** The result text, never null. */
    public String getResultString() {
        return mResult == null ? "" : mResult;
    }

    @Override
    public String toString() {
        return "JSApiResult{" + mStatus + ", " + mResult + "}";
    }
}
