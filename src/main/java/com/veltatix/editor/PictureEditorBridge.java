package com.veltatix.editor;

import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.editor.filter.bean.FilterTemplateData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridge interface between the editor module and the host app.
 */
public interface PictureEditorBridge {

    /**
     * Called when the editor is left.
     */
    void onExit();

    /**
     * The lists below supply the editor's filter, caption and watermark content.
     */
    List<FilterTemplateData> getFilterTemplates();

    List<CaptionData> getCaptions();

    List<WaterMarkData> getWaterMarks();

    /**
     * EditorBridgeManager returns an empty string for this, the page name and localized text while
     * no bridge is attached.
     */
    String getEditorId();

    /**
     * EditorBridgeManager.attach uses this value as the draft root directory.
     */
    String getPageName();

    void reset();


    /**
     * Show a toast message through host app.
     * @param message text to display
     */
    void showToast(String message);

    /**
     * Track a custom analytics event.
     */
    void trackEvent(String url, String referrer, String traceId, Map<String, String> params);

    /**
     * Track a custom analytics event (HashMap variant).
     *
     * @param eventName event name
     * @param params    parameter map
     */
    void trackEventMap(String eventName, HashMap<String, String> params);

    /**
     * Track a UI click event.
     *
     * @param pageName  page where click happened
     * @param eventName event name
     * @param eventId   event id
     * @param params    extra params
     */
    void trackClick(String pageName, String eventName, String eventId, Map<String, String> params);

    /**
     * Track a page-level event.
     *
     * @param pageName  page name
     * @param eventName event name
     * @param params    extra params
     */
    void trackPageEvent(String pageName, String eventName, Map<String, String> params);

    /**
     * Hands the edited images and sticker infos to the host. maxPictureEdge caps the picture edge
     * and quality is the save quality.
     */
    void exportImages(List<ImageInfo> imagePaths, List<ImageInfo> stickerInfos, int maxPictureEdge, int quality);

    /**
     * languageTextMap carries text per language for the batch.
     */
    void applyBatch(List<ImageInfo> paths, int maxPictureEdge,
                    Map<String, String> languageTextMap);

    /**
     * Looks up host text for the given key.
     */
    String getLocalized(String key);

    /**
     * EditorBridgeManager reports false while no bridge is attached.
     */
    boolean isReady();

    void refresh();
}
