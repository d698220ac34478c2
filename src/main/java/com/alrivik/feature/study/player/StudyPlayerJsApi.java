/*
 * Serves four JavaScript bridge calls for the study video player. One reports the current playback
 * state to the page through the result callback. The other three forward play, pause and
 * hide-control requests as events on the shared EventDispatcher. checkAuth and
 * shouldInvokeInMainThread return true for any input. execute returns null on every path, so
 * results reach the page only through the callback.
 */
package com.alrivik.feature.study.player;

import android.text.TextUtils;

import account.ids.ToolbarItemIds;

import app.jsapi.JsApiExecutor;

import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;

public final class StudyPlayerJsApi implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(@Nullable String apiName) {
        return true;
    }

    @Override
    public boolean checkAuth(@Nullable String jsonString, @Nullable String domain, @Nullable String apiName) {
        return true;
    }

    @Nullable
    @Override
    public String execute(@Nullable String apiName, @Nullable JSONObject params, int priority, @Nullable String jsCallback,
                          @Nullable ResultCallback resultCallback) {
        String str;
        if (apiName == null || apiName.length() == 0) {
            return null;
        }
        // Names outside these four return null with no event sent and no callback made.
        if (!(TextUtils.equals(apiName, "study.getVideoPlaybackState") ||
                TextUtils.equals(apiName, "study.startPlayVideo") ||
                TextUtils.equals(apiName, "study.pausePlayVideo") ||
                TextUtils.equals(apiName, "study.hidePlayerControl"))) {
            return null;
        }
        switch (apiName) {
            case "study.getVideoPlaybackState":
                final JSONObject jsonObject = new JSONObject();
                // PLAYING maps to "play" and PAUSE maps to "pause". Any other constant is sent as
                // its enum name, unchanged.
                switch (SKPlayerController.playState) {
                    case PLAYING:
                        str = "play";
                        break;
                    case PAUSE:
                        str = "pause";
                        break;
                    default:
                        str = SKPlayerController.playState.name();
                        break;
                }
                try {
                    jsonObject.put("status", str);
                } catch (JSONException e) {
                    // A JSON failure is rethrown unchecked rather than reported to the page.
                    throw new RuntimeException(e);
                }
                // Without a callback, the state is computed but reaches no one.
                if (resultCallback != null) {
                    resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
                }
                break;
            case "study.startPlayVideo":
                // The three control calls only post events; they never invoke resultCallback.
                EventDispatcher.getInstance().sendEvent(ToolbarItemIds.itemId25);
                break;
            case "study.pausePlayVideo":
                EventDispatcher.getInstance().sendEvent(ToolbarItemIds.itemId24);
                break;
            case "study.hidePlayerControl":
                EventDispatcher.getInstance().sendEvent(ToolbarItemIds.itemId26);
                break;
        }
        return null;
    }
}
