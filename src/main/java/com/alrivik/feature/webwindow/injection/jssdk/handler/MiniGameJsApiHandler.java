/*
 * JS API handler that answers only minigame.startGame. When the type parameter is "minigame", it
 * builds a minigame deep link from the game id, icon, name and entry, and posts it as
 * MSG_OPEN_MINIGAME. It then reports OK. Authorization is delegated to JsSdkManager, and calls are
 * not forced onto the main thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import android.net.Uri;

import org.json.JSONObject;

import jsapi.JsApiHandler;
import jssdk.JsCallback;
import message.EventDispatcher;
import message.MessageIds;

public class MiniGameJsApiHandler implements JsApiHandler {
    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public boolean checkAuth(String url, String origin, String apiName) {
        return JsSdkManager.getInstance().onCheckAuth(url, origin, apiName);
    }

    @Override
    public String execute(String apiName, JSONObject param, int id, String url, JsCallback callback) {
        // Any other API name returns null without calling the callback.
        if (!"minigame.startGame".equals(apiName)) {
            return null;
        }
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
        // A null param yields an empty type, so no game opens but OK is still sent.
        String gameType = param != null ? param.optString("type") : "";
        if ("minigame".equals(gameType)) {
            // Uri.encode percent-encodes each value, so characters such as & or spaces cannot
            // break the query. Missing keys become empty values.
            String gameIdParam = Uri.encode(param.optString("gameId", ""));
            String gameIconParam = Uri.encode(param.optString("gameIcon", ""));
            String gameNameParam = Uri.encode(param.optString("gameName", ""));
            String entryParam = Uri.encode(param.optString("entry", ""));
            final String gameLink = "uclink://minigame?gameid=" + gameIdParam + "&game_icon=" + gameIconParam + "&game_name=" + gameNameParam + "&entry=" + entryParam;
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_MINIGAME, 0, 0, gameLink);
        }
        // OK is sent whether or not a game was opened.
        callback.onResult(jSApiResult);
        return null;
    }
}
