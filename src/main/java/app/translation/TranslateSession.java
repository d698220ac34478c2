/*
 * Pushes the currently selected translation region to a web page over the JS SDK. selectRegion
 * stores the selection and sends it at once. When the page later posts a
 * request-translateTab-transResult message, the listener records that caller's id and resends the
 * stored region, so a page that asks after the selection still receives it. Each instance
 * registers its listener on construction and keeps receiving events until unregister is called.
 */
package app.translation;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.study.main.translation.TranslateResult;

import java.util.List;

import app.jssdk.JsInvokeListener;
import jsapi.JsListenerRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateSession {
    /**
     * Stays 0 until a request arrives; while it is 0, regions are broadcast rather than sent to
     * one client.
     */
    private int callbackId;
    /**
     * Last selection passed to selectRegion, kept so it can be resent when requested.
     */
    private RegionSelection currentRegion;

    private final JsInvokeListener listener = new JsInvokeListener() {
        @Override
        public boolean onInvoke(int id, String target, String action, String params, String callback, String[] args, String url) {
            return false;
        }

        @Override
        public boolean onJsCommand(int id, String command, String action, String[] args) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int id, String url, String eventName, String params, String data, String data1) {
            // Unlike TranslateBridge, events from any id are accepted here, with no request-id
            // filter.
            if (TextUtils.equals("base.postmessage", eventName)) {
                if (TextUtils.isEmpty(params)) {
                    return false;
                }
                try {
                    JSONObject dataJson = new JSONObject(params);
                    // Params without a data object or an evtName throw JSONException and are
                    // reported as not handled.
                    String evtName = dataJson.getJSONObject("data").getString("evtName");
                    // Only this event name updates callbackId, resends the current region
                    // and is reported as handled.
                    boolean isPostMessage = TextUtils.equals(evtName, "request-translateTab-transResult");
                    if (!isPostMessage) {
                        return false;
                    }
                    callbackId = id;
                    // With no selection yet, the request is still consumed and its id kept, so the
                    // first selectRegion sends to that client.
                    if (currentRegion != null) {
                        dispatchRegion(currentRegion);
                    }
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            }
            return false;
        }
    };

    public TranslateSession() {
        JsListenerRegistry.addListener(listener);
    }

    /**
     * Sends one of two payload shapes: a region without words gives only origin_url, an empty
     * context and data_type, while a region with words gives the full field set; both are wrapped
     * under a data key.
     */
    private void dispatchRegion(RegionSelection selection) {
        TranslateResult.ResRegion resRegion = selection.region;
        List<TranslateResult.Word> words = resRegion.words;
        if (words == null || words.isEmpty()) {
            JSONObject data = new JSONObject();
            JSONObject json = new JSONObject();
            try {
                data.put("origin_url", resRegion.originUrl);
                data.put("context", "");
                data.put("data_type", selection.dataType);
                json.put("data", data);
            } catch (JSONException e) {
            }
            // The short message is sent even if building it failed partway, because the
            // JSONException is caught before this point.
            if (callbackId != 0) {
                JsSdkManager.getInstance().sendEvent(callbackId, "QKEVT_OnReceiveMessage", json);
            } else {
                JsSdkManager.getInstance().broadcastEvent("QKEVT_OnReceiveMessage", json);
            }
        } else {
            try {
                JSONObject json = new JSONObject();
                JSONArray wordsArray = new JSONArray();
                // Only each word's text is copied, in list order.
                for (TranslateResult.Word word : resRegion.words) {
                    wordsArray.put(word.text);
                }
                JSONArray langArray = new JSONArray();
                String[] langs = resRegion.lang;
                // A null lang array gives an empty JSON array, so the lang key is always present.
                if (langs != null && langs.length > 0) {
                    for (String s : langs) {
                        langArray.put(s);
                    }
                }
                json.put("lang", langArray);
                json.put("words", wordsArray);
                // String.valueOf turns levelTag into text, so the page receives is_lines as a
                // string.
                json.put("is_lines", String.valueOf(resRegion.levelTag));
                json.put("trans_result", resRegion.tranContent);
                json.put("origin_url", resRegion.originUrl);
                json.put("sub_now", selection.subNow);
                json.put("sub_num", selection.subNum);
                json.put("context", resRegion.contextStr);
                json.put("data_type", selection.dataType);
                JSONObject json2 = new JSONObject();
                json2.put("data", json);
                if (callbackId != 0) {
                    JsSdkManager.getInstance().sendEvent(callbackId, "QKEVT_OnReceiveMessage", json2);
                } else {
                    JsSdkManager.getInstance().broadcastEvent("QKEVT_OnReceiveMessage", json2);
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * After this the session no longer answers requests, but selectRegion still sends directly.
     */
    public void unregister() {
        JsListenerRegistry.removeListener(listener);
    }

    /**
     * Sends at once, to the recorded client if there is one, and keeps the selection so later
     * requests can have it resent.
     */
    public void selectRegion(RegionSelection selection) {
        currentRegion = selection;
        dispatchRegion(selection);
    }
}
