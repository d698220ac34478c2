/*
 * Builds a string map from the page's JSON params, sends it as an account request, and reports the
 * raw JSON body of the response back to the page with OK status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.base.jssdk.JSApiResult;
import accountnet.AccountRequest;
import parser.AgentTaskParser;
import jssdk.JsCallback;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class AccountInfoTask implements Runnable {
    public final JSONObject params;
    public final JsCallback callback;

    public AccountInfoTask(JSONObject params, JsCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Map<String, String> parse = AgentTaskParser.parseParams(params);
        // The TreeMap copy puts the parsed parameters in natural key order before the request is
        // built.
        UCAccountResponse response = AccountRequest.request(new TreeMap(parse));
        String result = response.jsonContent;
        // A response with no body still reports OK, with an empty string as the result.
        if (result == null) {
            result = "";
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
