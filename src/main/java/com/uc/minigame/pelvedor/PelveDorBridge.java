package com.uc.minigame.pelvedor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.minigame.game.MiniGamePresenter;
import com.uc.minigame.jsapi.GameJsBridge;
import com.uc.minigame.jsapi.JSManager;
import com.uc.webview.export.extension.JSInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ad.bridge.JsCallback;
import web.view.BrowserWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the game's worker in the game web view's PLWGamePlugin: the worker sees the game JS bridge
 * as "ucgame" (as MiniGameWorker and GameJsBridge name it), events go to it as
 * PLWorker.onMessage and call results as uc.callback - the minigame form of the mini program's
 * GameBridgeController. WebViewPresenter detaches it before every game load and attaches it again.
 */
public class PelveDorBridge {
    private final Context context;
    private final MiniGamePresenter gameHost;
    private BrowserWebView pluginContainer;
    private JSManager workerManager;

    public PelveDorBridge(Context context, MiniGamePresenter gameHost) {
        this.context = context;
        this.gameHost = gameHost;
    }

    public void attach(BrowserWebView container) {
        this.pluginContainer = container;
        final PLWGamePlugin gamePlugin = container.getPlugin(PLWGamePlugin.class);
        if (gamePlugin == null) {
            return;
        }
        workerManager = new JSManager(context, gameHost, JSManager.Type.WORKER);
        GameJsBridge bridge = workerManager.getJsBridge();
        gamePlugin.addBridgeObject("ucgame", bridge);
        gamePlugin.releaseInstance();
        gamePlugin.loadForUrl("");
        bridge.setJSCallback(new JsCallback() {
            @Override
            public void onMessage(String event, JSONObject data) {
                JSONObject message = new JSONObject();
                try {
                    message.put("event", event);
                    message.put("data", data);
                } catch (JSONException e) {
                    // ignore
                }
                // Escaped for embedding in a single-quoted JS string literal
                String json = message.toString().replace("\\", "\\\\").replace("'", "\\'");
                gamePlugin.dispatchEvent(String.format("PLWorker.onMessage('%s');", json), "sendEvent");
            }

            @Override
            public void onRoute(String callbackId, int status, String result, @Nullable JSInterface.JSRoute route) {
                StringBuilder builder = new StringBuilder("uc.callback('");
                builder.append(callbackId);
                builder.append("',");
                builder.append(status);
                builder.append(",'");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        builder.append(URLEncoder.encode(result, "UTF-8").replace("+", "%20"));
                    } catch (UnsupportedEncodingException e) {
                        // ignore
                    }
                }
                gamePlugin.dispatchEvent(builder.append("');").toString(), "invoke");
            }
        });
    }

    /**
     * Stops the worker attach started: its plugin instance is reset (as GameBridgeController.stopGame)
     * and the worker's JS manager dropped. Nothing happens before the first attach.
     */
    public void detach() {
        if (pluginContainer == null) {
            return;
        }
        PLWGamePlugin gamePlugin = pluginContainer.getPlugin(PLWGamePlugin.class);
        if (gamePlugin != null) {
            gamePlugin.releaseInstance();
        }
        workerManager = null;
    }
}
