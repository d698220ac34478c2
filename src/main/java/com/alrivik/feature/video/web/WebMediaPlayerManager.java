package com.alrivik.feature.video.web;

import android.util.SparseArray;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Registry of the web page video players. The page plugin registers each video it finds with its
 * params (addPlayer); the core asks for the player of a video id (getPlayer(id, hybrid)), which is
 * built on first use: the video controller constructs the player's presenter
 * (CONSTRUCT_CORE_VIDEO_VIEW) and a WebMediaPlayer is made for it. Live wrappers are kept as weak
 * references.
 */
public class WebMediaPlayerManager {

    private static final WebMediaPlayerManager INSTANCE = new WebMediaPlayerManager();

    private final SparseArray<WebMediaPlayer.WebPlayerParams> paramsById = new SparseArray<>();
    private final SparseArray<WebMediaPlayer> players = new SparseArray<>();
    private final ArrayList<WeakReference<WebVideoViewWrapper>> wrapperRefs = new ArrayList<>();
    private final Set<Integer> canPlayIds = new HashSet<>();
    private boolean initialized;

    public static WebMediaPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Called once the video controller is up; drops whatever was left from an earlier session. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        pruneWrappers();
    }

    // --- players ---

    public synchronized WebMediaPlayer getPlayer(int playerId) {
        return players.get(playerId);
    }

    /**
     * Returns the player of the video id, building it on first use. hybrid: the native controls
     * are drawn over the page video (false when the page draws its own controls).
     */
    public synchronized WebMediaPlayer getPlayer(int playerId, boolean hybrid) {
        WebMediaPlayer player = players.get(playerId);
        if (player != null && !player.isReleased()) {
            return player;
        }
        WebMediaPlayer.WebPlayerParams params = paramsById.get(playerId);
        if (params == null) {
            return null;
        }
        Object presenter = EventDispatcher.getInstance().sendMessageSync(MessageIds.CONSTRUCT_CORE_VIDEO_VIEW,
                playerId, params.getWindowId(), null);
        if (!(presenter instanceof com.alrivik.feature.video.VideoViewPresenter)) {
            return null;
        }
        com.alrivik.feature.video.VideoViewPresenter videoPresenter = (com.alrivik.feature.video.VideoViewPresenter) presenter;
        android.content.Context context = app.context2.AppContextHolder.getActivity();
        if (context == null) {
            return null;
        }
        player = new WebMediaPlayer(context, videoPresenter, playerId, hybrid, params);
        players.put(playerId, player);
        addWrapper(new WebVideoViewWrapper(player));
        if (canPlayIds.remove(playerId)) {
            player.updateMediaInfoOnce();
        }
        return player;
    }

    /** Registers a page video and the params its player will be built with. */
    public synchronized void addPlayer(int playerId, WebMediaPlayer.WebPlayerParams params) {
        if (params != null) {
            paramsById.put(playerId, params);
        }
    }

    /** Forgets a page video: its params and its player. */
    public synchronized void removePlayer(int playerId) {
        paramsById.remove(playerId);
        players.remove(playerId);
        canPlayIds.remove(playerId);
        PlayerRegistry.getInstance().remove(playerId);
    }

    public synchronized WebMediaPlayer.WebFullScreenListener getFullScreenListener(int playerId) {
        WebMediaPlayer.WebPlayerParams params = paramsById.get(playerId);
        return params != null ? params.getFullScreenListener() : null;
    }

    /**
     * The page reports that the video can play before its player has a video: the player prepares
     * its media info once as soon as it exists.
     */
    public void notifyCanPlay(int playerId) {
        WebMediaPlayer player;
        synchronized (this) {
            player = players.get(playerId);
            if (player != null && player.isReleased()) {
                player = null;
            }
            if (player == null) {
                canPlayIds.add(playerId);
            }
        }
        if (player != null) {
            player.updateMediaInfoOnce();
        }
    }

    /**
     * The play style setting (auto floating) changed: every live player re-reads it through its
     * pending-flag reset for its current video.
     */
    public void onPlayStyleChanged() {
        List<WebMediaPlayer> live = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < players.size(); i++) {
                WebMediaPlayer player = players.valueAt(i);
                if (player != null && !player.isReleased()) {
                    live.add(player);
                }
            }
        }
        for (WebMediaPlayer player : live) {
            player.resetPendingFlags(player.getVideoUrl());
        }
    }

    // --- wrappers ---

    public synchronized void addWrapper(WebVideoViewWrapper wrapper) {
        pruneWrappers();
        wrapperRefs.add(new WeakReference<>(wrapper));
    }

    public synchronized ArrayList<WeakReference<WebVideoViewWrapper>> getWrapperRefs() {
        pruneWrappers();
        return new ArrayList<>(wrapperRefs);
    }

    /** Same as {@link #getWrapperRefs()}. */
    public List<WeakReference<WebVideoViewWrapper>> getWrapperList() {
        return getWrapperRefs();
    }

    private void pruneWrappers() {
        Iterator<WeakReference<WebVideoViewWrapper>> it = wrapperRefs.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }

    // --- containers and web views ---

    /** The web video container of the current window, if the current window has one. */
    public static IWebVideoContainer getCurrentContainer() {
        final IWebVideoContainer[] result = new IWebVideoContainer[1];
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0,
                (ValueCallback<AbsWindow>) window -> result[0] = toWebContainer(window));
        return result[0];
    }

    private static IWebVideoContainer toWebContainer(Object window) {
        if (window instanceof IWebVideoContainer) {
            return (IWebVideoContainer) window;
        }
        if (window instanceof IVideoContainer) {
            IVideoContainer container = ((IVideoContainer) window).getVideoContainer();
            if (container instanceof IWebVideoContainer) {
                return (IWebVideoContainer) container;
            }
        }
        return null;
    }

    /** The current container when it shows the given web view, otherwise null. */
    public static IWebVideoContainer findContainer(WebView webView) {
        if (webView == null) {
            return null;
        }
        IWebVideoContainer container = getCurrentContainer();
        if (container != null) {
            WebViewWrapper wrapper = container.getWebView();
            if (wrapper != null && wrapper.getBrowserWebView() == webView) {
                return container;
            }
        }
        return null;
    }

    /** The web view of the page that registered the video id, while that view is alive. */
    public static WebView getWebView(int playerId) {
        WebMediaPlayer.WebFullScreenListener listener = getInstance().getFullScreenListener(playerId);
        if (listener instanceof WebMediaPlayer.WebFullScreenCallback) {
            return ((WebMediaPlayer.WebFullScreenCallback) listener).getWebView();
        }
        return null;
    }

    /** Ids of the players whose media info has been handed over (see WebMediaPlayer.updateMediaInfo). */
    public static class PlayerRegistry {

        private static final PlayerRegistry INSTANCE = new PlayerRegistry();

        private final Set<Integer> ids = new HashSet<>();

        public static PlayerRegistry getInstance() {
            return INSTANCE;
        }

        public synchronized void register(int id) {
            ids.add(id);
        }

        public synchronized void remove(int id) {
            ids.remove(id);
        }

        public synchronized boolean isRegistered(int id) {
            return ids.contains(id);
        }
    }
}
