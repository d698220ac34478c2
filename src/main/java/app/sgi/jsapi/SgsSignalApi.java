/*
 * Handles sgs signals from page script. START and END signals for a web view become a freeze
 * message on the event bus, and END sticks for that view. Every signal with a non-empty type is
 * then handed to SearchSgsKeepAliveManager with its timeout and notification title.
 */
package app.sgi.jsapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.service.SearchSgsKeepAliveManager;
import com.alrivik.feature.searchweb.service.SearchSgsSignal;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;

import app.jssdk.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class SgsSignalApi extends BaseJsApi {

    /**
     * Last START or END type seen per web view id, held per handler instance. Entries are never
     * removed, so a view that sent END ignores later START and END for freeze purposes.
     */
    private Map<Integer, String> viewSignalTypes = new HashMap<Integer, String>();

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        Objects.toString(jsonObject);
        if (jsonObject == null) {
            return new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "jsonObject empty.");
        }
        SgiLog.info("sgs signal:" + jsonObject);

        final String signalType = jsonObject.optString("type", "");
        // Timeout stays 0 when the key is missing.
        long timeout = 0;
        try {
            timeout = jsonObject.optLong("timeout", 0);
        } catch (Exception ignore) {

        }
        String notificationTitle = jsonObject.optString("notificationTitle", "");

        if (TextUtils.isEmpty(signalType)) {
            return new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "type empty.");
        }

        // Other signal types skip the freeze bookkeeping. For view 5 sending START, END, START,
        // the messages carry isFrozenDisable true and then false, and the third START sends
        // nothing.
        if (SearchSgsSignal.Type.END.equals(signalType) || SearchSgsSignal.Type.START.equals(signalType)) {
            // 已收到结束信号的页面不再更新冻结状态
            boolean alreadyEnded = false;
            if (viewSignalTypes.containsKey(webViewId)) {
                String signal = viewSignalTypes.get(webViewId);
                if (SearchSgsSignal.Type.END.equals(signal)) {
                    alreadyEnded = true;
                }
            }
            if (!alreadyEnded) {
                viewSignalTypes.put(webViewId, signalType);
                Bundle bundle = new Bundle();
                bundle.putInt("webViewId", webViewId);
                if (SearchSgsSignal.Type.END.equals(signalType)) {
                    bundle.putBoolean("isFrozenDisable", false);
                } else if (SearchSgsSignal.Type.START.equals(signalType)) {
                    bundle.putBoolean("isFrozenDisable", true);
                }
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SGS_SIGNAL, 0, 0, bundle);
            }
        }
        // This runs even when the freeze update was skipped.
        SearchSgsKeepAliveManager.getInstance().onSgsSignal(webViewId, signalType, timeout, notificationTitle);
        JSApiResult jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "success.");
        return jsApiResult;
    }
}
