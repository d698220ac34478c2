package com.alrivik.feature.webwindow.nezha.plugin;

import android.os.Bundle;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.extension.PrerenderHandler;
import com.uc.webview.export.extension.UCExtension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares the web view's one prerender client among several listeners: the page's own client (set
 * by the pre-read plugin) and any number of added ones (e.g. the camera result prerender). Each
 * prerender event goes to the page's client first, then to the added ones in the order added; a
 * load is blocked when any of them asks for it.
 */
public class ConditionResult extends AbstractWebPlugin {

    private volatile PrerenderHandler.PrerenderClient prerenderClient;
    private final List<PrerenderHandler.PrerenderClient> addedClients = new CopyOnWriteArrayList<>();

    private final PrerenderHandler.PrerenderClient dispatcher = new PrerenderHandler.PrerenderClient() {
        @Override
        public void onStart(String url) {
            for (PrerenderHandler.PrerenderClient client : clients()) {
                client.onStart(url);
            }
        }

        @Override
        public void onReady(String url) {
            for (PrerenderHandler.PrerenderClient client : clients()) {
                client.onReady(url);
            }
        }

        @Override
        public void onReady(String url, int type) {
            for (PrerenderHandler.PrerenderClient client : clients()) {
                client.onReady(url, type);
            }
        }

        @Override
        public void onCommit(String url) {
            for (PrerenderHandler.PrerenderClient client : clients()) {
                client.onCommit(url);
            }
        }

        @Override
        public void onError(String url, WebResourceError error) {
            for (PrerenderHandler.PrerenderClient client : clients()) {
                client.onError(url, error);
            }
        }

        @Override
        public boolean shouldBlock(String url, Bundle bundle) {
            boolean block = false;
            for (PrerenderHandler.PrerenderClient client : clients()) {
                block |= client.shouldBlock(url, bundle);
            }
            return block;
        }
    };

    private List<PrerenderHandler.PrerenderClient> clients() {
        List<PrerenderHandler.PrerenderClient> list = new java.util.ArrayList<>(addedClients.size() + 1);
        PrerenderHandler.PrerenderClient own = prerenderClient;
        if (own != null) {
            list.add(own);
        }
        list.addAll(addedClients);
        return list;
    }

    /** The page's own prerender client; null removes it. */
    public void setPrerenderClient(PrerenderHandler.PrerenderClient client) {
        this.prerenderClient = client;
    }

    public void addPrerenderClient(PrerenderHandler.PrerenderClient client) {
        if (client != null && !addedClients.contains(client)) {
            addedClients.add(client);
        }
    }

    public void removePrerenderClient(PrerenderHandler.PrerenderClient client) {
        addedClients.remove(client);
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        UCExtension extension = getWebContainer() != null ? getWebContainer().getUCExtension2() : null;
        PrerenderHandler handler = extension != null ? extension.getPrerenderHandler() : null;
        if (handler != null) {
            handler.setPrerenderClient(dispatcher);
        }
    }

    @Override
    protected void onUnload() {
        prerenderClient = null;
        addedClients.clear();
    }

    @Override
    public void onSettingChanged(String settingKey) {
    }
}
