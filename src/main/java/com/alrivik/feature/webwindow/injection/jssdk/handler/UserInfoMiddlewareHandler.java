/*
 * Handles the middleware.* JS APIs. setForceWhitelist copies a domains array into
 * ForceWhitelistManager and answers OK at once. The get and set user-info calls, in global and
 * per-domain forms, are wrapped in tasks and queued with callAfterInit on the network engine
 * factory. Unlike the other handlers here, authorization is delegated to JsSdkManager.onCheckAuth.
 * The get tasks receive this handler and the callback. The static respond methods build the reply
 * shape, the user info under the key userinfo with OK status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.base.net.unet.impl.UnetEngineFactory;

import java.util.ArrayList;

import jsapi.JsApiHandler;
import jssdk.JsCallback;
import whitelist.ForceWhitelistManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMiddlewareHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String apiName, String origin, String extra) {
        return JsSdkManager.getInstance().onCheckAuth(apiName, origin, extra);
    }

    @Override
    public String execute(String apiName, JSONObject jsonObject, int id, String extra, JsCallback jsCallback) {
        // result stays null for the user-info calls, so only setForceWhitelist replies from this
        // method. The set tasks are not given the callback at all.
        JSApiResult result = null;
        if ("middleware.setForceWhitelist".equals(apiName)) {
            if (jsonObject != null) {
                JSONArray domains = jsonObject.optJSONArray("domains");
                // With null arguments or no domains array, the whitelist is left untouched, but
                // the call still answers OK.
                if (domains != null) {
                    ArrayList<String> domainsList = new ArrayList<>();
                    for (int j = 0; j < domains.length(); j++) {
                        // Each item is added as optString returns it, so the list has one entry
                        // per array element.
                        domainsList.add(domains.optString(j));
                    }
                    ForceWhitelistManager.getInstance().setForceWhitelist(domainsList);
                }
            }
            result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        } else if ("middleware.setGlobalUserInfo".equals(apiName)) {
            String userInfo = jsonObject.optString("userinfo");
            // A null domain marks the global form. The domain forms pass the domain string in the
            // same position.
            UnetEngineFactory.getInstance().callAfterInit(new MissileUserInfoCallback(userInfo, null));
        } else if ("middleware.getGlobalUserInfo".equals(apiName)) {
            UnetEngineFactory.getInstance().callAfterInit(new GetUserInfoTask(this, null, jsCallback));
        } else if ("middleware.setDomainUserInfo".equals(apiName)) {
            String userInfo = jsonObject.optString("userinfo");
            String domain = jsonObject.optString("domain");
            UnetEngineFactory.getInstance().callAfterInit(new MissileUserInfoCallback(userInfo, domain));
        } else if ("middleware.getDomainUserInfo".equals(apiName)) {
            String domain = jsonObject.optString("domain");
            UnetEngineFactory.getInstance().callAfterInit(new GetUserInfoTask(this, domain, jsCallback));
        }
        if (result != null) {
            jsCallback.onResult(result);
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    /**
     * Wraps userInfo as {userinfo: value} and sends it with OK status. A null userInfo makes put
     * remove the key, so the reply is then an empty object.
     */
    public static void respondGlobalUserInfo(UserInfoMiddlewareHandler handler, JsCallback jsCallback, String userInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userinfo", userInfo);
        } catch (JSONException e) {
            //ignore
        }
        jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
    }

    /**
     * Builds the same reply shape as respondGlobalUserInfo.
     */
    public static void respondDomainUserInfo(UserInfoMiddlewareHandler handler, JsCallback jsCallback, String userInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userinfo", userInfo);
        } catch (JSONException e) {
            //ignore
        }
        jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
    }
}
