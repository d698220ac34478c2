/*
 * Acts as a null-object front for the host bridge. Each interface method forwards to the attached
 * delegate. While none is attached, void calls do nothing, isReady is false, strings are empty and
 * lists are new empty ArrayLists. attach stores the delegate, turns logging off with this class's
 * listener and sets the draft root directory from the delegate's page name. A later attach
 * replaces the delegate and repeats that setup.
 */
package com.veltatix.editor;

import com.veltatix.base.utils.LogUtils;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.editor.filter.bean.FilterTemplateData;
import com.veltatix.engine.utils.DraftPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that forwards all calls to the attached bridge,
 * returning empty values while none is attached.
 */
public class EditorBridgeManager implements PictureEditorBridge {

    // --- Singleton holder ---

    static final class SingletonHolder {
        /**
         * The single instance is created when getInstance first touches SingletonHolder.
         */
        static final EditorBridgeManager INSTANCE = new EditorBridgeManager();
    }

    public static EditorBridgeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // --- Delegate ---

    private PictureEditorBridge delegate;

    // --- Log listener ---

    private final LogUtils.LogListener logListener = new LogUtils.LogListener() {
    };

    // ---- Getters ------------------------------------------------------------

    @Override
    public String getEditorId() {
        return delegate != null ? delegate.getEditorId() : "";
    }

    @Override
    public void onExit() {
        if (delegate != null) delegate.onExit();
    }

    @Override
    public boolean isReady() {
        // Returns false both when no delegate is attached and when the delegate reports it is not
        // ready.
        return delegate != null && delegate.isReady();
    }

    @Override
    public List<FilterTemplateData> getFilterTemplates() {
        // Each detached call gets a fresh list, so callers can modify the result without affecting
        // later calls.
        return delegate != null ? delegate.getFilterTemplates() : new ArrayList<FilterTemplateData>();
    }

    @Override
    public void refresh() {
        if (delegate != null) delegate.refresh();
    }

    // ---- Analytics ----------------------------------------------------------

    @Override
    public void trackEvent(String category, String url, String ac, Map<String, String> properties) {
        if (delegate != null) delegate.trackEvent(category, url, ac, properties);
    }

    @Override
    public void trackEventMap(String eventName, HashMap<String, String> map) {
        if (delegate != null) delegate.trackEventMap(eventName, map);
    }

    @Override
    public void trackClick(String pageName, String eventName, String action, Map<String, String> properties) {
        if (delegate != null) delegate.trackClick(pageName, eventName, action, properties);
    }

    @Override
    public void trackPageEvent(String pageName, String eventName, Map<String, String> properties) {
        if (delegate != null) delegate.trackPageEvent(pageName, eventName, properties);
    }

    // ---- Actions delegation -------------------------------------------------

    @Override
    public void exportImages(List<ImageInfo> finalPaths, List<ImageInfo> stickerPaths, int maxPictureEdge, int saveJpgQuality) {
        if (delegate != null)
            delegate.exportImages(finalPaths, stickerPaths, maxPictureEdge, saveJpgQuality);
    }

    @Override
    public void showToast(String text) {
        if (delegate != null) delegate.showToast(text);
    }

    @Override
    public void reset() {
        if (delegate != null) delegate.reset();
    }

    @Override
    public void applyBatch(List<ImageInfo> paths, int maxPictureEdge, Map<String, String> languageTextMap) {
        if (delegate != null) delegate.applyBatch(paths, maxPictureEdge, languageTextMap);
    }

    @Override
    public String getLocalized(String method) {
        return delegate != null ? delegate.getLocalized(method) : "";
    }

    // ---- Captions / WaterMarks ----------------------------------------------

    @Override
    public List<WaterMarkData> getWaterMarks() {
        return delegate != null ? delegate.getWaterMarks() : new ArrayList<WaterMarkData>();
    }

    @Override
    public List<CaptionData> getCaptions() {
        return delegate != null ? delegate.getCaptions() : new ArrayList<CaptionData>();
    }

    // ---- PageName -----------------------------------------------------------

    @Override
    public String getPageName() {
        return delegate != null ? delegate.getPageName() : "";
    }

    // ---- Attach / Init ------------------------------------------------------

    public void attach(PictureEditorBridge delegate) {
        // A null argument detaches the bridge, and every forwarded call then falls back to its
        // empty result.
        this.delegate = delegate;

        // Init log
        LogUtils.Config logBuilder = LogUtils.getConfig();
        // Logging is switched off again on every attach.
        logBuilder.setLogSwitch(false);
        // The same listener instance is reused on each attach. The next step reads the page name
        // through the delegate just stored, so the draft root follows the newly attached host.
        logBuilder.setLogListener(logListener);

        // Set draft root directory
        DraftPaths.setRootDir(getInstance().getPageName());
    }
}
