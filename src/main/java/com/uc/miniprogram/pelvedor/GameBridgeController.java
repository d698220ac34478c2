/*
 * Wires a mini-game's JavaScript worker to the native side once a web view holding a PLWGamePlugin
 * is attached, then drives that plugin's lifecycle. attachPlugin must run first: it stores the
 * container, gives the plugin the host's mini program info, and routes both the host's intercepts
 * and a worker-type JSManager through one PluginMessageBridge. It exposes the manager's
 * GameJsBridge to scripts and installs a callback that turns native events and call results into
 * JavaScript strings run through dispatchEvent. startGame, pauseGame and stopGame look the plugin
 * up again and return quietly if attachPlugin was never called or the container holds no such
 * plugin.
 */
package com.uc.miniprogram.pelvedor;

import android.content.Context;

import com.uc.miniprogram.game.MiniGamePresenter;
import com.uc.miniprogram.jsapi.GameJsBridge;
import com.uc.miniprogram.jsapi.JSManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

import web.view.BrowserWebView;

import adcontext.AdContext;

import pelvedor.intercept.PluginMessageBridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.util5.StringUtils2;

public class GameBridgeController {
    private Context context;
    private MiniGamePresenter gameHost;
    private BrowserWebView pluginContainer;

    public GameBridgeController(Context context, MiniGamePresenter gameHost) {
        this.context = context;
        this.gameHost = gameHost;
    }

    public void attachPlugin(BrowserWebView pluginContainer){
        this.pluginContainer = pluginContainer;
        // With no game plugin in the container, nothing below runs, but the container is still
        // stored, so the lifecycle methods will look it up again and find nothing.
        PLWGamePlugin gamePlugin = pluginContainer.getPlugin(PLWGamePlugin.class);
        if (gamePlugin != null) {
            PluginMessageBridge pluginMessageBridge = new PluginMessageBridge(gamePlugin);

            gamePlugin.setMiniProgramInfo(gameHost.getMiniProgramInfo());

            // The same bridge instance goes to the host and to the JSManager, so both talk to this
            // one plugin.
            gameHost.setInterceptPlugin(pluginMessageBridge);

            JSManager jsManager = new JSManager(context, gameHost, JSManager.Type.WORKER);
            jsManager.setPluginBridge(pluginMessageBridge);

            GameJsBridge gameJsBridge = jsManager.getGameJsBridge();
            // Scripts in the plugin reach the native game API under the name "qkminigram".
            gamePlugin.addBridgeObject("qkminigram", gameJsBridge);
            gamePlugin.releaseInstance();
            gamePlugin.loadForUrl("");

            // Events are wrapped as {"event": name, "data": param} and passed to
            // PLWorker.onMessage, while call results go to uc.callback.
            gameJsBridge.setJSCallback(new AdContext() {
                @Override
                public void sendEvent(String name, JSONObject param) {
                    Objects.toString(param);
                    JSONObject obj = new JSONObject();
                    try {
                        // If a put fails, the exception is dropped and the object is sent with
                        // whatever fields were already set.
                        obj.put("event", name);
                        obj.put("data", param);
                    } catch (JSONException e) {
                        //ignore
                    }
                    // Escaped for embedding in a single-quoted JS string literal
                    String eventStr = obj.toString().replace("\\", "\\\\").replace("'", "\\'");
                    // For example, name "x" with data {"a":"it's"} yields
                    // PLWorker.onMessage('{"event":"x","data":{"a":"it\'s"}}');.
                    if(gamePlugin!=null) {
                        gamePlugin.dispatchEvent(String.format("PLWorker.onMessage('%s');", eventStr), "sendEvent");
                    }
                }

                @Override
                public void callback(String callbackId, int status, String data) {
                    if(gamePlugin!=null) {
                        StringBuilder sb = new StringBuilder();
                        // Builds uc.callback('<id>',<status>,'<data>'), with the id inserted as
                        // given and the status as a bare number.
                        sb.append("uc.callback('").append(callbackId).append("',")
                                .append(status).append(",'");
                        if (StringUtils2.isNotEmpty(data)) {
                            try {
                                // Data is URL-encoded as UTF-8, and the '+' that URLEncoder writes
                                // for a space becomes %20, so "a b'c" turns into a%20b%27c; empty
                                // data or a failed encoding leaves the third argument as ''.
                                data = URLEncoder.encode(data, "UTF-8");
                                data = data.replace("+", "%20");
                                sb.append(data);
                            } catch (UnsupportedEncodingException e) {
                                //ignore
                            }
                        }
                        sb.append("');");
                        gamePlugin.dispatchEvent(sb.toString(),"invoke");
                    }
                }
            });
        }
    }

    public void startGame() {
        if (pluginContainer == null)
            return;

        PLWGamePlugin gamePlugin = pluginContainer.getPlugin(PLWGamePlugin.class);
        if (gamePlugin != null) {
            // Re-sends the app info script built from the info handed over in attachPlugin.
            gamePlugin.runAppInfoScript();
        }
    }

    public void pauseGame() {
        if (pluginContainer == null)
            return;

        PLWGamePlugin gamePlugin = pluginContainer.getPlugin(PLWGamePlugin.class);
        if (gamePlugin != null) {
            // Pausing only resets the plugin's page flags; see PLWGamePlugin.resetFlags.
            gamePlugin.resetFlags();
        }
    }

    public void stopGame() {
        if (pluginContainer == null)
            return;

        PLWGamePlugin gamePlugin = pluginContainer.getPlugin(PLWGamePlugin.class);
        if (gamePlugin != null) {
            gamePlugin.releaseInstance();
        }
    }

}
