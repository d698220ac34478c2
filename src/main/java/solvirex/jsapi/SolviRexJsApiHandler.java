/*
 * Handles the JS API calls in the solvirex namespace. execute picks a branch by comparing the
 * action name with each string in turn. Most branches check that params exist and contain the
 * required keys, forward params as the object of an EventDispatcher message, and at once reply OK,
 * or INVALID_PARAM when the check fails. getPlayRate and getNextVideoInfo do not reply themselves:
 * they send a callback wrapper in the message, and that wrapper answers later. openWindow hands
 * its work to a background task. The two settings and window queries answer directly.
 */
package solvirex.jsapi;

import android.app.Activity;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.jssdk.ResultCallback;
import app.jsapi.JsApiExecutor;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.main.ActivityStateHelper;
import com.ucweb.common.util.thread.ThreadManager;

import settings.SettingsManager;

import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONObject;

import app.context2.Logger2;

public class SolviRexJsApiHandler implements JsApiExecutor {

    /**
     * Shared immutable results with an empty payload, reused by every branch that only needs to
     * report success or bad parameters.
     */
    private static final JSApiResult okResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
    private static final JSApiResult invalidParamResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "");

    /**
     * Returns false for every action, so no action asks to be run on the main thread.
     */
    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    /**
     * Accepts every origin, action and key, because no check is made here.
     */
    @Override
    public boolean checkAuth(String origin, String action, String key) {
        return true;
    }

    /**
     * Always returns an empty string, and replies are sent only through resultCallback. An action
     * that matches no branch returns without calling the callback.
     */
    @Override
    public String execute(String action, JSONObject params, int seq, String record, ResultCallback resultCallback) {
        if ("solvirex.openWindow".equals(action)) {
            if (params != null) {
                boolean enough = false;
                // optString gives an empty string for a missing key, so the TextUtils.isEmpty
                // checks reject both keys that are absent and keys that are blank.
                String id = params.optString("id");
                String hid = params.optString("hid");
                String from = params.optString("from");
                String recUrl = params.optString("recUrl");
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(hid) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(recUrl)) {
                    enough = true;
                }
                if (enough) {
                    // OK is reported right after the task is queued, before PendingPlayer is set
                    // up or the window message is sent.
                    ThreadManager.execute(new SaveAndPostEventTask(params));
                    if (resultCallback != null) {
                        resultCallback.onResult(okResult);
                    }
                    return "";
                }
            }
            // Reached when params is null or any of the four fields is empty.
            if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.popWindow".equals(action)) {
            // popWindow does not read params and needs nothing, so it always replies OK.
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.VIDEO_FLOW_POP_WINDOW);
            if (resultCallback != null) {
                resultCallback.onResult(okResult);
            }
        } else if ("solvirex.playVideo".equals(action)) {
            // has() only checks that the key is present. The umsId value itself is not validated
            // before params are forwarded.
            if (params != null && params.has("umsId")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_PLAY_VIDEO, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.pauseVideo".equals(action)) {
            if (params != null && params.has("umsId")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_PAUSE_VIDEO, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.seek".equals(action)) {
            // Seek needs both the umsId and position keys to be present.
            if (params != null && params.has("umsId") && params.has("position")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_SEEK, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.changeLoopPlaybackStatus".equals(action)) {
            if (params != null && params.has("umsId") && params.has("status")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_CHANGE_LOOP_PLAYBACK_STATUS, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.enterLittleModel".equals(action)) {
            if (params != null && params.has("umsId")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_ENTER_LITTLE_MODEL, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.exitLittleModel".equals(action)) {
            if (params != null && params.has("umsId")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_EXIT_LITTLE_MODEL, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.getAutoPlayStatus".equals(action)) {
            if (resultCallback != null) {
                // Always reports OK. If reading a setting fails, the error is logged and whatever
                // was already put into the data is still returned.
                JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
                JSONObject data = new JSONObject();
                try {
                    // Both settings default to true when they are not stored, and each is sent as
                    // the string "1" or "0".
                    data.put("wifi", SettingsManager.getInstance().getBoolean("video_wifi_auto_play_on_search_window", true) ? "1" : "0");
                    data.put("mobile", SettingsManager.getInstance().getBoolean("video_mobile_auto_play_on_search_window", true) ? "1" : "0");
                } catch (Exception ex) {
                    Logger2.logError("", ex);
                }
                resultCallback.onResult(new JSApiResult(status, data));
            }
        } else if ("solvirex.changeScrollStatus".equals(action)) {
            if (params != null) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_CHANGE_SCROLL_STATUS, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.openMiniSeriesWindow".equals(action)) {
            if (params != null) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_OPEN_MINI_SERIES_WINDOW, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.selectSeriesEpisode".equals(action)) {
            if (params != null) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_SELECT_SERIES_EPISODE, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.setPlayRate".equals(action)) {
            if (params != null && params.has("umsId") && params.has("playRate")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_SET_PLAY_RATE, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.getPlayRate".equals(action)) {
            if (params != null && params.has("umsId")) {
                // No reply is sent here. PlayRateCallback answers when the value arrives through
                // the message, and it is built even when resultCallback is null, because it checks
                // for null itself.
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_GET_PLAY_RATE, 0, 0, new PlayRateCallback(resultCallback));
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.changeWindowStyle".equals(action)) {
            if (params != null && params.has("umsId")) {
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_CHANGE_WINDOW_STYLE, 0, 0, params);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.playNextVideo".equals(action)) {
            if (params != null && params.has("umsId")) {
                // umsId is required, but params are not forwarded. Only an empty message is sent.
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.VIDEO_FLOW_PLAY_NEXT_VIDEO);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.enablePinch".equals(action)) {
            if (params != null && params.has("umsId")) {
                // Only the flag travels with the message, as arg 1 or 0. A missing enablePinch key
                // counts as true.
                EventDispatcher.getInstance().sendMessageWithArg(MessageIds.VIDEO_FLOW_ENABLE_PINCH, params.optBoolean("enablePinch", true) ? 1 : 0);
                if (resultCallback != null) {
                    resultCallback.onResult(okResult);
                }
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        } else if ("solvirex.getCurWindowStyle".equals(action)) {
            // When there is no callback, this query does nothing, not even the parameter check.
            if (resultCallback != null) {
                if (params != null && params.has("umsId")) {
                    JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
                    JSONObject data = new JSONObject();
                    try {
                        // The window style is "0" when the activity is in portrait and "1"
                        // otherwise.
                        data.put("windowStyle", ActivityStateHelper.isPortrait((Activity) AppContextHolder.getContext()) ? "0" : "1");
                    } catch (Exception ex) {
                        Logger2.logError("", ex);
                    }
                    resultCallback.onResult(new JSApiResult(status, data));
                } else {
                    resultCallback.onResult(invalidParamResult);
                }
            }
        } else if ("solvirex.getNextVideoInfo".equals(action)) {
            if (params != null && params.has("umsId")) {
                // The reply comes later through NextVideoInfoCallback, which stays silent if
                // resultCallback is null or the info is null.
                EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_GET_NEXT_VIDEO_INFO, 0, 0, new NextVideoInfoCallback(resultCallback));
            } else if (resultCallback != null) {
                resultCallback.onResult(invalidParamResult);
            }
        }
        return "";
    }
}
