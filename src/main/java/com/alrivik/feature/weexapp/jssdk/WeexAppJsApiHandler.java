/*
 * Serves four JS APIs that pages can call: check follow state, follow, unfollow and report a page.
 * register() binds the API names to the singleton, and execute() turns each call into an
 * EventDispatcher message and reports back through the ResultCallback. isFollow answers only when
 * a handler invokes the ValueCallback sent with its message.
 */
package com.alrivik.feature.weexapp.jssdk;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import app.jsapi.JsApiExecutor;
import app.jsapi.JsExecutorProvider;
import app.jssdk.ResultCallback;

public class WeexAppJsApiHandler implements JsApiExecutor {

    private static class WeexAppJsApiHandlerHolder {
        private static final WeexAppJsApiHandler instance = new WeexAppJsApiHandler();

        private static WeexAppJsApiHandler getInstance() {
            return instance;
        }
    }

    private WeexAppJsApiHandler() {
    }

    /**
     * Must run before pages can use these names; the provider hands out the same singleton for
     * every call.
     */
    public static void register() {
        String[] apis = new String[]{
                "quark.isFollow",
                "quark.followAccount",
                "quark.unFollowAccount",
                "quark.reportPage",
        };
        JsSdkManager.getInstance().registerApis(apis, new JsExecutorProvider() {
            @Override
            public JsApiExecutor getExecutor() {
                return WeexAppJsApiHandlerHolder.getInstance();
            }
        });
    }

    /**
     * Exceptions thrown by the callback are swallowed, so a failed delivery does not reach
     * execute's caller.
     */
    protected void sendSuccess(ResultCallback callback, String data) {
        try {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public boolean shouldInvokeInMainThread(String api) {
        return false;
    }

    @Override
    public boolean checkAuth(String syncApi, String appId, String version) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject args, int callbackId, String appId, ResultCallback callback) {

        // Null args fail with INVALID_PARAM for any api name; a missing accountid becomes an empty
        // string from optString and is still dispatched.
        if (args == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
        } else if ("quark.isFollow".equals(apiName)) {
            String accountId = args.optString("accountid");
            ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    // A null Boolean makes unboxing throw inside the try, leaving result null, and
                    // success is still sent with null data.
                    String result = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("isFollow", value.booleanValue());
                        result = jsonObject.toString();
                    } catch (Exception e) {
                    }
                    sendSuccess(callback, result);
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("accountid", accountId);
            params.put("callback", valueCallback);
            // No reply is sent here; the page gets a result only when the query handler calls the
            // ValueCallback.
            EventDispatcher.getInstance().dispatch(MessageIds.QUERY_FOLLOW_STATUS, 0, 0, params);
        } else if ("quark.followAccount".equals(apiName)) {
            String accountId = args.optString("accountid");
            EventDispatcher.getInstance().dispatch(MessageIds.FOLLOW_ACCOUNT, 0, 0, accountId);
            // Success with no data is sent as soon as dispatch returns.
            sendSuccess(callback, null);
        } else if ("quark.unFollowAccount".equals(apiName)) {
            String accountId = args.optString("accountid");
            EventDispatcher.getInstance().dispatch(MessageIds.UNFOLLOW_ACCOUNT, 0, 0, accountId);
            sendSuccess(callback, null);
        } else if ("quark.reportPage".equals(apiName)) {
            String copywriting = ResourceUtil.getString(R.string.lightapp_copyright_report);
            String toast = "";
            try {
                // Without a string title, getString throws and the toast stays empty.
                toast = ResourceUtil.getString(R.string.lightapp_report_tip) + args.getString("title");
            } catch (Exception e) {
            }
            // The report title is a fixed prefix, then the full args JSON, then a space;
            // REPORT_PAGE receives title, copy text and toast in that order.
            String title = "[正文页举报]:" + args.toString() + " ";
            EventDispatcher.getInstance().dispatch(MessageIds.REPORT_PAGE, 0, 0, new String[]{title, copywriting, toast});
            sendSuccess(callback, null);

        } else {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "No one handle it"));
        }
        // Results travel only through the callback; the returned string is always empty.
        return "";
    }

}
