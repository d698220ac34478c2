/*
 * Runs a game's JavaScript inside the PLWGamePlugin taken from a plugin host and sends native
 * results back into that plugin. attach creates one PLWJsExecutor that the game and a worker-mode
 * JSManager share, and exposes the manager's bridge to script as "ucgame". It then loads the
 * plugin and installs a callback that turns bridge events and route results into
 * evaluateJavascript calls. reload does nothing until attach has stored a host.
 */
package com.uc.minigame.pelvedor;

import android.content.Context;

import com.uc.application.pelvedor.plugin.AbstractPLWPlugin;
import com.uc.minigame.game.GameController;
import com.uc.minigame.jsapi.GameJsBridge;
import com.uc.minigame.jsapi.JSManager;
import com.uc.webview.export.extension.JSInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ad.bridge.JsCallback;
import jsexecutor.PLWJsExecutor;
import plwmanager.PLWPluginHost;
import util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniGameWorker {
    private PLWPluginHost pluginHost;
    private Context context;
    private GameController game;

    public MiniGameWorker(Context context, GameController game) {
        this.context = context;
        this.game = game;
    }

    public void attach(PLWPluginHost host) {
        pluginHost = host;
        // Without a game plugin nothing is wired: the game gets no executor and the bridge is
        // never exposed.
        PLWGamePlugin gamePlugin = host.getPlugin(PLWGamePlugin.class);
        if (gamePlugin != null) {
            PLWJsExecutor executor = new PLWJsExecutor(gamePlugin);
            this.game.setJsExecutor(executor);
            JSManager manager = new JSManager(context, this.game, JSManager.Type.WORKER);
            manager.setJsExecutor(executor);
            GameJsBridge bridge = manager.getJsBridge();
            gamePlugin.addJSInterface("ucgame", bridge);
            gamePlugin.load();
            gamePlugin.loadUrl("");
            bridge.setJSCallback(new JsCallback() {
                @Override
                public void onMessage(String event, JSONObject data) {
                    JSONObject message = new JSONObject();
                    try {
                        // If a put fails, the exception is dropped and a partial message is still
                        // sent.
                        message.put("event", event);
                        message.put("data", data);
                    } catch (JSONException e) {}
                    // Escape for embedding in a single-quoted JS string literal
                    String json = message.toString().replace("\\", "\\\\").replace("'", "\\'");
                    AbstractPLWPlugin plugin = gamePlugin;
                    if (plugin != null) {
                        // Backslashes are doubled before quotes are escaped, so the escapes added
                        // for quotes are not doubled again; a data string it's ends up as it\'s
                        // inside PLWorker.onMessage('...').
                        plugin.evaluateJavascript(String.format("PLWorker.onMessage('%s');", json), "sendEvent");
                    }
                }

                @Override
                public void onRoute(String callbackId, int status, String result, JSInterface.JSRoute route) {
                    AbstractPLWPlugin plugin = gamePlugin;
                    if (plugin != null) {
                        StringBuilder builder = new StringBuilder("uc.callback('");
                        builder.append(callbackId);
                        builder.append("',");
                        builder.append(status);
                        builder.append(",'");
                        if (StringUtils.isNotEmpty(result)) {
                            try {
                                // URL-encoding keeps quotes and backslashes out of the
                                // single-quoted literal, and '+' is replaced with '%20' so that
                                // spaces survive decodeURIComponent. For example, id 7, status 0
                                // and result "a b" give uc.callback('7',0,'a%20b'); an empty
                                // result gives ''.
                                builder.append(URLEncoder.encode(result, "UTF-8").replace("+", "%20"));
                            } catch (UnsupportedEncodingException e) {}
                        }
                        plugin.evaluateJavascript(builder.append("');").toString(), "invoke");
                    }
                }
            });
        }
    }

    public void reload() {
        PLWPluginHost host = pluginHost;
        if (host == null) {
            return;
        }
        AbstractPLWPlugin plugin = (PLWGamePlugin) host.getPlugin(PLWGamePlugin.class);
        // Only the plugin is reloaded; the executor, bridge and callback installed by attach stay
        // as they are.
        if (plugin != null) {
            plugin.load();
        }
    }
}
