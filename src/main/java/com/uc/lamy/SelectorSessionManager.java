/*
 * Registry, per selection id, of the session's config and result callback, an image-change
 * listener, and weakly held preview and dismiss listeners. A launcher registers the session,
 * preview pages add listeners and call notifyPreviewUpdated to fan out onSelectionChanged, and
 * complete or cancel ends it. Both endings drop the config and clear SelectionManager's state for
 * the id, while only complete delivers the images and calls onClose on live preview listeners.
 */
package com.uc.lamy;

import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.uc.lamy.selector.bean.Image;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the lifecycle of image selection sessions.
 *
 * <p>Maintains maps of session IDs to their configurations and callbacks,
 * handling session registration, retrieval, and completion, together with
 * weakly referenced listeners per session.
 *
 * <p>Each session is uniquely identified by a {@code selectId} and contains:
 * <ul>
 *   <li>{@link LamyImageSelectorConfig} - Session configuration</li>
 *   <li>{@link ImageSelectCallback} - Result callback</li>
 * </ul>
 *
 * <p>This class is a singleton; its registries are concurrent maps.
 *
 * @see LamyImageSelectorConfig
 * @see ImageSelectCallback
 */
public class SelectorSessionManager {
    /**
     * At most one listener per id; notifyImageChanged removes it as it fires, so each one runs at
     * most once.
     */
    private final Map<String, ImageChangeListener> resultCallbacks = new ConcurrentHashMap<>();
    private final Map<String, SessionConfig> sessionConfigs = new ConcurrentHashMap<>();

    /**
     * Inner maps are keyed by listener hashCode, so registering the same listener twice keeps one
     * entry and two listeners with equal hash codes replace each other. WeakReference values let a
     * listener be collected once its owner drops it; collected entries are skipped when firing.
     */
    private final Map<String, Map<Integer, WeakReference<SessionListener>>> previewListeners = new ConcurrentHashMap<>();

    private final Map<String, Map<Integer, WeakReference<DismissListener>>> closeListeners = new ConcurrentHashMap<>();

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Base class whose onSelectionChanged does nothing, leaving onClose to subclasses.
     */
    public abstract static class EmptySessionListener implements SessionListener {
        @Override
        public void onSelectionChanged() {
        }

    }

    public interface SessionListener {
        void onClose();

        void onSelectionChanged();
    }


    public interface ImageChangeListener {
        /**
         * Called when the image changes.
         *
         * @param image the image that needs to be updated.
         */
        void onImageUpdated(Image image);
    }

    static class SessionManagerHolder {
        static final SelectorSessionManager INSTANCE = new SelectorSessionManager();
    }


    SelectorSessionManager() {


    }

    /**
     * The image listener and the dismiss listeners for the id are removed before being called, so
     * a later call for the same id reaches none of them unless they register again.
     */
    public void notifyImageChanged(String selectId, Image image) {
        ImageChangeListener listener = resultCallbacks.remove(selectId);
        if (listener != null) {
            listener.onImageUpdated(image);
        }
        Map<Integer, WeakReference<DismissListener>> changeListeners = closeListeners.remove(selectId);
        if (changeListeners != null && !changeListeners.isEmpty()) {
            for (Map.Entry<Integer, WeakReference<DismissListener>> entry : changeListeners.entrySet()) {
                if (entry != null && entry.getValue() != null && entry.getValue().get() != null) {
                    entry.getValue().get().onDismiss();
                }
            }
        }
    }

    /**
     * Pairs a session's config with its callback; created only by registerSession.
     */
    private static class SessionConfig {
        final LamyImageSelectorConfig config;
        final ImageSelectCallback callback;

        public SessionConfig(LamyImageSelectorConfig config, ImageSelectCallback callback) {
            this.config = config;
            this.callback = callback;
        }
    }

    public static SelectorSessionManager getInstance() {
        return SessionManagerHolder.INSTANCE;
    }

    public void addCloseListener(String selectId, DismissListener closeListener) {
        if (closeListener != null) {
            Map<String, Map<Integer, WeakReference<DismissListener>>> registry = this.closeListeners;
            // The per-id store is created on first use; later registrations for the same id share
            // it.
            Map<Integer, WeakReference<DismissListener>> store = registry.get(selectId);
            if (store == null) {
                store = new ConcurrentHashMap();
                registry.put(selectId, store);
            }
            store.put(closeListener.hashCode(), new WeakReference(closeListener));
        }
    }

    public void addPreviewListener(String selectId, SessionListener previewListener) {
        if (previewListener != null) {
            Map<String, Map<Integer, WeakReference<SessionListener>>> registry = this.previewListeners;
            Map<Integer, WeakReference<SessionListener>> store = registry.get(selectId);
            if (store == null) {
                store = new ConcurrentHashMap();
                registry.put(selectId, store);
            }
            store.put(previewListener.hashCode(), new WeakReference(previewListener));
        }
    }

    public void cancel(String source) {
        finishSession(source, false, null);
    }

    public void complete(String source, List<Image> images) {
        finishSession(source, true, images);
    }

    /**
     * cancel passes completed=false: the config is dropped and SelectionManager cleared, but no
     * callback runs and preview listeners stay registered. complete hands the callback a new
     * ArrayList copy, so images must be non-null whenever a callback exists, as the copy
     * constructor throws on null.
     */
    private void finishSession(String source, boolean completed, List<Image> images) {
        SessionConfig sessionConfig = sessionConfigs.remove(source);

        if (completed) {
            if ((sessionConfig != null) && (sessionConfig.callback != null)) {
                sessionConfig.callback.onImagesSelected(new ArrayList<>(images));
            }
            // Preview listeners are removed before onClose runs, so a second complete for the same
            // id finds none left to close.
            Map<Integer, WeakReference<SessionListener>> listeners = previewListeners.remove(source);
            if (listeners != null) {
                for (Map.Entry<Integer, WeakReference<SessionListener>> entry : listeners.entrySet()) {
                    if (entry != null && entry.getValue() != null && entry.getValue().get() != null) {
                        entry.getValue().get().onClose();
                    }
                }
            }
        }

        // Runs on both paths, even when no session was registered under source.
        SelectionManager.getInstance().clear(source);
    }


    /**
     * Returns null when no session is registered or it has already finished; PreViewWindow then
     * has no media type to load.
     */
    public LamyImageSelectorConfig getConfig(String sourceId) {
        SessionConfig sessionConfig = sessionConfigs.get(sourceId);
        if (sessionConfig != null) {
            return sessionConfig.config;
        }
        return null;

    }

    /**
     * Unlike the finishing calls, this leaves listeners registered, so it may fire any number of
     * times during a session.
     */
    public void notifyPreviewUpdated(String selectId) {
        Map<Integer, WeakReference<SessionListener>> listeners = previewListeners.get(selectId);
        if (listeners != null) {
            for (Map.Entry<Integer, WeakReference<SessionListener>> entry : listeners.entrySet()) {
                if (entry != null && entry.getValue() != null && entry.getValue().get() != null) {
                    entry.getValue().get().onSelectionChanged();
                }
            }
        }
    }

    /**
     * Null ids or callbacks are ignored; a repeated id replaces the earlier config and callback,
     * and a null config is stored and later returned by getConfig.
     */
    public void registerSession(String selectId, LamyImageSelectorConfig config, ImageSelectCallback callback) {
        if ((selectId != null) && (callback != null)) {
            sessionConfigs.put(selectId, new SessionConfig(config, callback));
        }
    }
}
