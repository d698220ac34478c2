/*
 * Forwards an address-bar loading notice from page script to the event bus: the incoming JSON is
 * tagged with the calling web view id and sent as MSG_SGI_ADDRESS_BAR_LOADING.
 */
package app.sgi.jsapi;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class AddressBarLoadingApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        if (jsonObject == null) {
            return new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "jsonObject empty.");
        }

        SgiLog.info("sgs addressBarLoadingNotify:" + jsonObject);
        try {
            // The caller's object is modified in place; if the put fails, the message is still
            // sent without the id.
            jsonObject.putOpt("web_view_id", webViewId);
        } catch (Throwable e) {

        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SGI_ADDRESS_BAR_LOADING, 0, 0, jsonObject);
        return new JSApiResult(JSApiResult.JsResultStatus.OK, "success.");
    }
}
