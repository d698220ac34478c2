/*
 * Singleton that answers a web page's request for the origin translation result over the JS SDK.
 * setRequestId picks which caller id the listener accepts, and setData stores the result, URL and
 * languages to send. When a matching base.postmessage with evtName
 * request-translateTab-transResult-origin arrives, the listener records the caller as clientId
 * and, if a result is stored, builds a QKEVT_OnReceiveMessage event from it. setData therefore has
 * to run before the request; otherwise nothing is sent and the request is not reported as handled.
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

public class TranslateBridge {
    /**
     * The holder class delays creating the instance, and so registering its listener, until
     * getInstance is first called; class initialization makes this thread-safe.
     */
    private static class SingletonHolder {
        static TranslateBridge INSTANCE = new TranslateBridge();
    }

    /**
     * Starts at 0, so before setRequestId only events with id 0 pass the listener's filter.
     */
    private int requestId;
    /**
     * Id of the last caller that made a matching request; 0 means sendResult broadcasts instead of
     * sending to one client.
     */
    private int clientId;
    private TranslateResult translateResult;
    private String originUrl;
    private String srcLang;
    private String dstLang;
    private JsInvokeListener listener = new JsInvokeListener() {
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
            // Events from any other id are left unhandled for other listeners.
            if (id != requestId) {
                return false;
            }
            if (TextUtils.equals("base.postmessage", eventName)) {
                if (TextUtils.isEmpty(params)) {
                    return false;
                }
                try {
                    JSONObject dataJson = new JSONObject(params);
                    // Params without a data object or an evtName throw JSONException and are
                    // reported as not handled.
                    String evtName = dataJson.getJSONObject("data").getString("evtName");
                    if (TextUtils.equals(evtName, "request-translateTab-transResult-origin")) {
                        // clientId is kept even when no result is stored yet, but the request is
                        // only reported as handled when a result was actually sent.
                        clientId = id;
                        if (TranslateBridge.this.getResult() != null) {
                            TranslateBridge.this.sendResult(TranslateBridge.this.getResult());
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * The constructor is public and registers a listener too, so any instance created besides the
     * singleton also receives events.
     */
    public TranslateBridge() {
        JsListenerRegistry.addListener(listener);
    }

    public static TranslateBridge getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * A null listener is ignored, keeping the previous one; a new listener replaces the old one
     * in the registry.
     */
    public void setListener(JsInvokeListener listener) {
        if (listener == null) {
            return;
        }
        JsListenerRegistry.removeListener(this.listener);
        this.listener = listener;
        JsListenerRegistry.addListener(listener);
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Nothing is sent here; these values are read only when the page next requests the result.
     */
    public void setData(TranslateResult translateResult, String originUrl, String srcLang, String dstLang) {
        this.translateResult = translateResult;
        this.originUrl = originUrl;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    /**
     * Only the current listener is removed; one replaced by setListener was already unregistered.
     */
    public void removeListener() {
        if (listener == null) {
            return;
        }
        JsListenerRegistry.removeListener(listener);
    }

    private TranslateResult getResult() {
        return translateResult;
    }

    private void sendResult(TranslateResult translateResult) {
        try {
            // A null data or resRegions reference ends in the catch below, and then no event is
            // sent.
            List<TranslateResult.ResRegion> list = translateResult.data.resRegions;
            JSONObject data = new JSONObject();
            JSONArray srcLangContent = new JSONArray();
            JSONArray dstLangContent = new JSONArray();

            // The two arrays stay index-aligned: entry i of each comes from the same region, in
            // list order.
            for (TranslateResult.ResRegion resRegion : list) {
                srcLangContent.put(resRegion.contextStr);
                dstLangContent.put(resRegion.tranContent);
            }

            data.put("origin_url", originUrl);
            data.put("src_lang_content", srcLangContent);
            data.put("dst_lang_content", dstLangContent);
            data.put("src_lang", srcLang);
            data.put("dst_lang", dstLang);
            // data_type is fixed here, while TranslateSession takes it from the selection.
            data.put("data_type", "edit_origin");

            JSONObject json = new JSONObject();
            json.put("data", data);
            // A known client gets the event directly; with no recorded client it is broadcast.
            if (clientId != 0) {
                JsSdkManager.getInstance().sendEvent(clientId, "QKEVT_OnReceiveMessage", json);
            } else {
                JsSdkManager.getInstance().broadcastEvent("QKEVT_OnReceiveMessage", json);
            }
        } catch (Throwable th) {
        }
    }
}
