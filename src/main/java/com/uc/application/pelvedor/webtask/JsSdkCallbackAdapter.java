/*
 * Listener that JsSdkPlugin registers with WebCallbackDispatcher for its WebView; it routes each
 * JS command to the plugin's JSSdkContext and returns that context's string result.
 */
package com.uc.application.pelvedor.webtask;

import webcallback.WebCallbackDispatcher;

class JsSdkCallbackAdapter extends WebCallbackDispatcher.WebCallbackListener {
    final JsSdkPlugin plugin;

    JsSdkCallbackAdapter(JsSdkPlugin jsSdkPlugin) {
        this.plugin = jsSdkPlugin;
    }

    @Override
    public String onJsCommand(String command, String subCommand, String[] args) {
        return this.plugin.jsSdk.handleJsCommand(command, subCommand, args);
    }
}
