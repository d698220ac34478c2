/*
 * Answers commands sent from the JavaScript inside an app-layer container. dispatch first checks
 * that the container is still alive and that the caller's uuid hash matches its config item, then
 * refuses a display command made on the wrong page. Otherwise it records the command, sends an
 * action notice to the owning worker instance and runs the matching handler. Each handler reports
 * back through the JsCallback with success, fail, error or a result string. Any exception is
 * caught in dispatch, which then fails the callback and returns false.
 */
package app.applayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.text.TextUtils;

import app.tracking.AppWorkerUTListener;
import applayer.config.AppLayerConfigItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.applayer.impl.PenetrateWebViewContainer;
import com.alrivik.base.appworker.applayer.WebViewAdapterImpl;
import com.alrivik.feature.webwindow.WebWindowParams;
import app.web.JsStringUtils;
import applayerhost.AppLayerHost;
import layerapi.AppLayerJsBridge;
import layerapi.JsCallback;
import layerstats.AppLayerStats;
import message.EventDispatcher;
import message.MessageIds;
import params.TextPair;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsBridgeHandler implements AppLayerJsBridge {

    /**
     * Held weakly so the handler does not keep a removed container alive; every use must allow for
     * it being gone.
     */
    private final WeakReference<PenetrateWebViewContainer> containerRef;

    public JsBridgeHandler(PenetrateWebViewContainer container) {
        containerRef = new WeakReference<>(container);
    }

    /**
     * The container removes itself before the manager is checked, so a null manager still closes
     * the layer but reports fail.
     */
    private boolean handleClose(JsCallback callback, String params, PenetrateWebViewContainer container) throws JSONException {
        JSONObject jsonParams = JSON.parseObject(params);
        String reason = jsonParams.getString("reason");
        boolean onlyCloseCurrPage = jsonParams.getBooleanValue("onlyCloseCurr");
        container.removeSelf(onlyCloseCurrPage, reason);
        AppLayerManager appLayer = AppLayerManager.getInstance();
        if (appLayer == null) {
            callback.fail();
            PelveDorLog.logError("jsClose.return.nullAppLayer");
            return true;
        }
        callback.success();
        return true;
    }


    private boolean handleSoundStatus(PenetrateWebViewContainer container, JsCallback callback) throws JSONException {
        // Reads five stream volumes, but predictiveSoundOff looks only at system, ring and music,
        // so a muted voice call or alarm alone leaves it false; music 0 with ring 5, for example,
        // gives true.
        AudioManager audioManager = (AudioManager) container.getContext().getSystemService(Context.AUDIO_SERVICE);

        int voiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int ringerVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int streamMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

        JSONObject soundData = new JSONObject();
        soundData.put("predictiveSoundOff", systemVolume == 0 || ringerVolume == 0 || streamMusicVolume == 0);
        soundData.put("voice", voiceCallVolume);
        soundData.put("system", systemVolume);
        soundData.put("ring", ringerVolume);
        soundData.put("music", streamMusicVolume);
        soundData.put("alarm", alarmVolume);
        callback.sendResult(soundData.toString());
        return true;
    }

    private boolean handleNavToUrl(JsCallback callback, String params, PenetrateWebViewContainer container) throws JSONException, MalformedURLException {
        // A missing manager fails before params are parsed, so nothing opens.
        AppLayerManager appLayer = AppLayerManager.getInstance();
        if (appLayer == null) {
            callback.fail();
            PelveDorLog.logError("AppLayerJSPlugin.jsNavToUrl.return.nullAppLayer");
            return true;
        }
        JSONObject jsonParams = JSON.parseObject(params);
        String targetUrl = jsonParams.getString("url");
        boolean needClose = jsonParams.getBooleanValue("close");
        String reason = jsonParams.getString("reason");
        boolean onlyCloseCurr = jsonParams.getBooleanValue("onlyCloseCurr");

        AppLayerHost host = appLayer.getHost();
        container.getContext();
        ((WebViewAdapterImpl) host).getClass();
        // Ask the web window module to open the target url
        WebWindowParams windowParams = new WebWindowParams();
        windowParams.url = targetUrl;
        // The open request goes out as an OPEN_WEB_WINDOW message carrying the params object;
        // whoever handles that message opens the window.
        Message message = Message.obtain();
        message.obj = windowParams;
        message.what = MessageIds.OPEN_WEB_WINDOW;
        EventDispatcher.getInstance().sendMessage(message);
        // With close set, the layer goes away now; otherwise the reason is cached on the container
        // for a later close.
        if (needClose) {
            container.removeSelf(onlyCloseCurr, reason);
        } else {
            container.setCacheCloseReason(reason);
        }
        callback.success();
        return true;
    }

    private void sendActionEvent(String action,
                                 String params,
                                 PenetrateWebViewContainer container,
                                 String ext) {
        // The event has the form {event, data}, where data holds url, action, parsed params,
        // identifier and an optional result; the identifier falls back to the url when no config
        // item is set.
        String url = container.getUrl();
        String tag = container.getPopRequest().getTag();
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("action", action);
        // params must be JSON; malformed input throws up to the catch in dispatch.
        data.put("params", JSON.parseObject(params));
        data.put("identifier", container.getConfigItem() != null ? ((AppLayerConfigItem) container.getConfigItem()).uuid : url);
        if (!TextUtils.isEmpty(ext)) {
            data.put("result", ext);
        }
        JSONObject jsonData = new JSONObject();
        jsonData.put("event", "EVT_AppLayer_Action_Notify");
        jsonData.put("data", data);
        String jsEventData = jsonData.toString();
        // The worker instance is looked up by the request's tag; when none exists, the event is
        // dropped.
        PLWInstance wInstance = PLWInstanceFactory.getInstance().findInstance(tag);
        if (wInstance != null) {
            wInstance.executeJs(JsStringUtils.format(jsEventData), "sendEvent", null);
        }
        data.toJSONString();
    }

    /**
     * js端调起jsbridge方式
     */

    @Override
    public boolean dispatch(String action,
                         String params,
                         int uuidHash,
                         JsCallback callback) {
        try {
            PenetrateWebViewContainer container = containerRef.get();
            // A collected container, a missing config item or a hash different from the item's
            // uuid hash rejects the call with false, without touching the callback.
            if (container == null || container.getConfigItem() == null
                    || ((AppLayerConfigItem) container.getConfigItem()).getUuidHash() != uuidHash) {
                AppLayerStats.record(null, getUrl(), "other", "", "unknown_error");
                return false;
            }
            String sceneName = ((AppLayerConfigItem) container.getConfigItem()).sceneName;
            TextPair textPair = ((AppLayerConfigItem) container.getConfigItem()).extra;
            // A display request on the wrong page sends a fail event, closes the layer and reports
            // an error as the only result to the callback.
            if (TextUtils.equals("display", action) && !TextUtils.isEmpty(sceneName)
                    && !TextUtils.equals(sceneName,
                    AppWorkerUTListener.getInstance().getPageName())) {
                String currentPageName = AppWorkerUTListener.getInstance().getPageName();
                sendActionEvent(action, params, container, "fail");
                JSONObject closeParams = JSON.parseObject(params);
                container.removeSelf(closeParams.getBooleanValue("onlyCloseCurr"), closeParams.getString("reason"));
                callback.error("pageName is not match");
                String reason = "current_page_name " + currentPageName + " page_name " + sceneName;
                AppLayerStats.record(textPair, getUrl(), "display_intercept", "", reason);
                return true;
            }
            // Every command past the page check is recorded and announced to the worker before it
            // is handled, unknown ones included.
            AppLayerStats.record(textPair, getUrl(), "js_cmd", action, "");

            sendActionEvent(action, params, container, null);

            // close方法
            if ("close".equals(action)) {
                return handleClose(callback, params, container);
            }
            if ("navToUrl".equals(action)) {
                return handleNavToUrl(callback, params, container);
            }
            if ("setModalThreshold".equals(action)) {
                // Parsed with org.json; the 0-to-1 threshold is scaled to 0-255 and truncated, so
                // 0.5 gives 127.
                org.json.JSONObject jsonParams = (org.json.JSONObject) new JSONTokener(params).nextValue();
                int modelAlpha = (int) (jsonParams.getDouble("modalThreshold") * 255);
                container.setPenetrateAlpha(modelAlpha);
                callback.success();
                return true;
            }
            if ("increaseReadTimes".equals(action)) {
                // Only checks that the item and the manager exist before reporting success.
                if (container.getConfigItem() == null) {
                    callback.error("configuration item is null");
                    return true;
                }
                if (AppLayerManager.getInstance() == null) {
                    callback.error("AppLayer is null");
                    return true;
                }
                callback.success();
                return true;
            }

            if ("display".equals(action)) {
                container.showContainer();
                callback.success();
                return true;
            }

            if ("info".equals(action)) {
                // A missing info object is sent as an empty JSON object.
                JSON info = ((AppLayerConfigItem) container.getConfigItem()).info;
                String infoStr = info != null ? info.toString() : "{}";
                callback.sendResult(infoStr);
                return true;
            }

            // Accepted with no effect beyond success.
            if ("setAlphaMode".equals(action)) {
                callback.success();
                return true;
            }

            if ("isSoundOff".equals(action)) {
                return handleSoundStatus(container, callback);
            }
            // Unknown actions fail and return false, after they have already been recorded and
            // announced.
            callback.fail();
            return false;
        } catch (Throwable throwable) {
            PelveDorLog.logException(throwable.toString(), throwable);
            callback.fail();
        }
        return false;
    }

    @Override
    public String getUrl() {
        // Returns an empty string once the container is gone; that is the url stats receive on a
        // rejected call.
        if (containerRef != null && containerRef.get() != null) {
            return containerRef.get().getUrl();
        }
        return "";
    }
}
