package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import app.scan3.ScanExtras;

import java.util.HashMap;
import java.util.Map;

/**
 * One captured page of the camera result tabs (translation, counting, general container, AI
 * chat): the cache keys and urls of its original, processed, edited and exported images, the
 * texts a tab produces for it and the per-page extras that the process nodes pass along.
 */
public class ImageItem2 extends BaseImageInfo {

    /** Per-page values handed between nodes, such as "device_rotation" and "trans_result". */
    public final HashMap<String, Object> extras = new HashMap<>();

    /** Request params of this page; putParam adds to it. */
    public Map<String, Object> params = new HashMap<>();

    /** Cached node outputs of this page, cleared when the tasks are reset. */
    public final Map<String, Object> cache = new HashMap<>();

    /** The node task last run for this page. */
    public Object task;

    public String sourcePath;
    public String outputPath;
    public String sourceTag;
    public String downloadUrl;

    public String cacheKey;
    public String cacheId;
    public String altCacheId;

    public String originKey;
    public String originPath;
    public String originUrl;
    public String originCacheId;
    public String originInputId;
    public String imageUrl;
    public String imagePath;
    public String secondaryPath;

    public String resultKey;
    public String resultUrl;
    public String resultCacheId;
    public String processedKey;
    public String processedUrl;
    public String editedCacheId;
    public String editedUrl;
    public String filterKey;
    public String exportKey;
    public String noOcrUrl;
    public String noOcrCacheId;

    public String translatedImagePath;
    public String translatedText;
    public String tranContent;
    public String sourceText;
    public String title;
    public String subtitle;
    public String rawTitle;
    public String rawSubtitle;

    /** Erase settings of the last erase result; non-null means the page has been erased. */
    public ScanExtras eraseConfig;
    public Object resultImageInfo;

    /** Stage results of the process pipeline; cleared to make it recompute every step. */
    public Object cropResult;
    public Object rotateResult;
    public Object enhanceResult;
    public Object filterResult;

    private int mode;
    private float[] quad;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The quad the user picked in the crop editor; before one is picked, the crop rect.
     */
    public float[] getQuad() {
        return quad == null ? cropRectF : quad;
    }

    public void setQuad(float[] quad) {
        this.quad = quad;
    }

    public void setRect(float[] rect) {
        setCropRect(rect);
    }

    public void setCropPoints(float[] points) {
        setCropRect(points);
    }

    public void setAngle(int angle) {
        setRotation(angle);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }
}
