/*
 * Writes the registered embed types into the web engine's global settings. applyEmbedSettings
 * reads the registry's TOP and DIG_IN type lists and writes each, after a fixed prefix, into its
 * own setting key. It reflects only types registered so far, so it belongs after the registerView
 * calls.
 */
package com.uc.zendelor;

import android.text.TextUtils;

import com.uc.webview.export.extension.GlobalSettings;

/**
 * Lazily created singleton via a holder class; it delegates registration to ZendeLorRegistry.
 */
public class ZendeLorManager {

    private ZendeLorManager() {}

    private static class ManagerHolder {
        static final ZendeLorManager instance = new ZendeLorManager();
    }

    public static ZendeLorManager getInstance() {
        return ManagerHolder.instance;
    }

    public void registerView(String type, ZendeLorFactory factory, EmbedType embedType) {
        ZendeLorRegistry.getInstance().register(type, factory, embedType);
    }

    public void applyEmbedSettings() {
        ZendeLorRegistry zendeLorRegistry = ZendeLorRegistry.getInstance();
        String allIds = zendeLorRegistry.getTopIds();
        if (!TextUtils.isEmpty(allIds)) {
            // An empty list leaves the setting untouched instead of writing only the prefix; for
            // example, TOP types a and b give "1^^*,a,b".
            GlobalSettings.setStringValue("crwp_embed_view_hybrid_render_enable_list", "1^^*," + allIds);
        }
        String digInIds = zendeLorRegistry.getDigInIds();
        if (!TextUtils.isEmpty(digInIds)) {
            GlobalSettings.setStringValue("crwp_embed_view_embed_surface_enable_list", "1^^*," + digInIds);
        }
    }
}
