/*
 * Pushes video player and page events to web pages through JsSdkManager. Each method builds an
 * org.json payload and dispatches it under a fixed QKVF_EVT_ event name. Most payloads start from
 * buildEventJson with the umsId, playUrl and url keys, and extra fields are added on top. Every
 * failure is swallowed, so callers never see an exception and a failed event simply does not fire.
 */
package solvirex.jsapi;

import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.feature.video.DisplayUtil2;

import app.context2.AppContextHolder;

import org.json.JSONObject;

public class SolviRexEventSender {

    public static void notifyPlayerEnd(String umsId, String playUrl, String url) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            // The empty catch blocks here and in the other notify methods drop any failure from
            // building the JSON or dispatching the event.
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_OnPlayerEnd", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyEnterLittleModel(String umsId, String playUrl, String url) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_EnterLittleModel", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyExitLittleModel(String umsId, String playUrl, String url) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_ExitLittleModel", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyFinishRefreshMediaUrl(String umsId, String playUrl, String origUrl, String url, String errorCode) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            // The errorCode string goes under the key "succ" and origUrl under the key "orgUrl".
            // These key names are what the page receives.
            payload.put("succ", errorCode);
            payload.put("orgUrl", origUrl);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_FinishRefreshMediaUrl", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyLoadingStatusChange(String umsId, String playUrl, String url, String status) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            payload.put("status", status);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_OnLoadingStatusChange", payload);
        } catch (Exception e) {
        }
    }

    /**
     * Carries only the scroll state and none of the umsId, playUrl or url fields.
     */
    public static void notifyPageScrollStateChanged(int state) {
        try {
            JSONObject json = new JSONObject();
            json.put("state", state);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_PageScrollStateChanged", json);
        } catch (Exception e) {
        }
    }

    public static void notifyPageSelected(String umsId, String playUrl, String url, int index) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            payload.put("page", index);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_PageSelected", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyPlayerPause(String umsId, String playUrl, String url, boolean pauseBySelf) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            // The boolean is sent as the number 1 or 0, not as a JSON boolean.
            payload.put("isManualPause", pauseBySelf ? 1 : 0);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_OnPlayerPause", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyPlayerError(String umsId, String playUrl, String url, int errorCode) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            payload.put("errCode", errorCode);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_OnPlayerError", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyPopWindow(String umsId, String playUrl, String url, long progress) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            // The progress value is sent unchanged under "position". notifyProgressChanged
            // converts to seconds, but this method does not.
            payload.put("position", progress);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_OnPopWindow", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyProgressChanged(String umsId, String playUrl, String url, long progress, long duration, int percent) {
        // Milliseconds are converted to fractional seconds before sending. For example, a progress
        // of 1500 becomes 1.5 and a duration of 60000 becomes 60.0.
        double posSeconds = progress / 1000.0;
        double durSeconds = duration / 1000.0;
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            payload.put("position", posSeconds);
            payload.put("duration", durSeconds);
            // This event goes through dispatchEventTo, with percent passed as the first argument,
            // instead of through dispatchEvent like the other events.
            JsSdkManager.getInstance().dispatchEventTo(percent, "QKVF_EVT_ProgressChanged", payload);
        } catch (Exception e) {
        }
    }

    /**
     * Sends one event that describes both pages of a scroll. Each page gets its own object with
     * the three id fields and its index, nested under "currentItem" and "lastItem".
     */
    public static void notifyScrollFinish(
            String curUmsId, String curPlayUrl, String curUrl,
            String lastUmsId, String lastPlayUrl, String lastUrl,
            int curIndex, int lastIndex) {
        try {
            JSONObject curPayload = buildEventJson(curUmsId, curPlayUrl, curUrl);
            curPayload.put("index", curIndex);
            JSONObject lastPayload = buildEventJson(lastUmsId, lastPlayUrl, lastUrl);
            lastPayload.put("index", lastIndex);
            JSONObject payload = new JSONObject();
            payload.put("currentItem", curPayload);
            payload.put("lastItem", lastPayload);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_OnScrollFinish", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyPlayerStart(String umsId, String playUrl, String url) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_OnPlayerStart", payload);
        } catch (Exception e) {
        }
    }

    public static void notifyStartRefreshMediaUrl(String umsId, String playUrl, String url) {
        try {
            JSONObject payload = buildEventJson(umsId, playUrl, url);
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_StartRefreshMediaUrl", payload);
        } catch (Exception e) {
        }
    }

    public static void onVolumeKey(boolean isUp) {
        notifyVolumeChange(isUp);
    }

    public static void notifyVolumeChange(boolean isUp) {
        try {
            JSONObject payload = new JSONObject();
            // The current volume is read from the application context at the time of sending, so
            // the reported value follows the key press instead of being passed in.
            payload.put("curVolume", DisplayUtil2.getCurrentVolume(AppContextHolder.getContext()));
            payload.put("action", isUp ? "up" : "down");
            JsSdkManager.getInstance().dispatchEvent("QKVF_EVT_OnVolumeChange", payload);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the shared base payload with the keys umsId, playUrl and url.
     */
    private static JSONObject buildEventJson(String umsId, String playUrl, String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("umsId", umsId);
            json.put("playUrl", playUrl);
            json.put("url", url);
            return json;
        } catch (Exception e) {
        }
        // Falls back to an empty object, so callers can always add their extra fields without
        // checking for null.
        return new JSONObject();
    }

}
