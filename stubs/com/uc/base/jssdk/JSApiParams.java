// Stand-in for the maker's JS SDK bridge (not served by any registry): the parameters of one JS API call.
package com.uc.base.jssdk;

import org.json.JSONObject;

public class JSApiParams {
    /** Same numbering as JSApiResult.JsResultStatus. */
    public enum ResultStatus {
        OK, ACCESS_DENY, INVALID_METHOD, INVALID_PARAM, UNKNOWN_ERROR
    }

    private String mApiName;
    private JSONObject mArgs;
    private int mCallbackId;
    private String mExtra;

    public JSApiParams() {
    }

    public JSApiParams(String apiName, JSONObject args, int callbackId, String extra) {
        mApiName = apiName;
        mArgs = args;
        mCallbackId = callbackId;
        mExtra = extra;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getMethod() {
        return mApiName;
    }

    public int getCallbackId() {
        return mCallbackId;
    }

    public String getExtra() {
        return mExtra;
    }

    /** The call's arguments; an empty object when none were set. */
    public JSONObject getArgs() {
        if (mArgs == null) {
            mArgs = new JSONObject();
        }
        return mArgs;
    }

    public void setArgs(JSONObject args) {
        mArgs = args;
    }

    public JSONObject getParams() {
        return mArgs;
    }

    public void setParams(JSONObject params) {
        mArgs = params;
    }

    public void k(JSONObject params) {
        mArgs = params;
    }
}
