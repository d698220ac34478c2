package app.scan3;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.chat.ChatEditResultCallbackData;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.MutableConfig;

import detect.DetectResult;
import export.ExportParams;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Collects scan task options; string getters fall back to fixed defaults when their field is
 * empty.
 */
public class ScanTaskBuilder {
    private boolean autoCrop;
    private boolean skipCrop;
    private boolean enhanced;
    private String title;
    private String docName;
    private String pageTitle;
    private String customName;
    private String summary;
    private String scanScene;
    private String removeScene;
    private String exportName;
    private String bizId;
    private String extra;
    private String cacheKey;
    private List<String> imagePaths;
    private boolean autoSave;
    private String mode;
    private boolean fromCamera;
    private ScanExtras config;
    private boolean needRectify;
    private WeakReference<ValueCallback2<DetectResult>> listener;
    private ExportParams filter;
    private String previewPath;
    private String cameraMode;
    private boolean hasPreview;
    private String eraserMode;
    private String hint;
    private ValueCallback<List<ChatEditResultCallbackData>> resultCallback;
    /**
     * Option values not held in dedicated fields live here and are read back through
     * getConfigValue().
     */
    private final MutableConfig configStore;
    /** The remover's last result image (cache id and url), carried into the next remove step. */
    private String resultCacheId;
    private String resultUrl;

    public ScanTaskBuilder() {
        // The explicit defaults match the values Java would assign anyway.
        skipCrop = false;
        enhanced = false;
        configStore = MutableConfig.create();
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public boolean isScanDocument() {
        return "scan_document".equals(mode);
    }

    public boolean isEraser() {
        return "eraser".equals(mode);
    }

    /**
     * Null and single-path lists both count as not multiple.
     */
    public boolean hasMultiplePaths() {
        return imagePaths != null && imagePaths.size() > 1;
    }

    public boolean isAutoCrop() {
        return autoCrop;
    }

    public boolean isEnhanced() {
        return enhanced;
    }

    /** The camera sub-tab the task was started from (its unique tab id). */
    private String subTabId;

    public ScanTaskBuilder setSubTabId(String subTabId) {
        this.subTabId = subTabId;
        return this;
    }

    public ScanTaskBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ScanTaskBuilder setFilter(ExportParams exportParams) {
        this.filter = exportParams;
        return this;
    }

    public ScanTaskBuilder setPageTitle(String newPageTitle) {
        this.pageTitle = newPageTitle;
        return this;
    }

    public ScanTaskBuilder setScanScene(String newScanScene) {
        this.scanScene = newScanScene;
        return this;
    }

    public ScanTaskBuilder setRemoveScene(String newRemoveScene) {
        this.removeScene = newRemoveScene;
        return this;
    }

    public ScanTaskBuilder setImagePaths(List<String> list) {
        this.imagePaths = list;
        return this;
    }

    public ScanTaskBuilder setAutoSave(boolean newAutoSave) {
        this.autoSave = newAutoSave;
        return this;
    }

    public ScanTaskBuilder setMode(String newMode) {
        this.mode = newMode;
        return this;
    }

    public ScanTaskBuilder setFromCamera(boolean newFromCamera) {
        this.fromCamera = newFromCamera;
        return this;
    }

    /** Marks a preview as available directly (RestorationResultPresenter), as setConfig does from a config's mask. */
    public ScanTaskBuilder setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
        return this;
    }

    /**
     * Marks a preview as available once the config carries one; the flag is not cleared again.
     */
    public ScanTaskBuilder setConfig(ScanExtras scanExtras) {
        this.config = scanExtras;
        // Each link in the chain is checked for null before the preview is read.
        if (this.config != null && this.config.detection != null && this.config.detection.getMaskBase64() != null) {
            // A later call with a config lacking a preview leaves this true.
            this.hasPreview = true;
        }
        return this;
    }

    public ScanTaskBuilder setAutoCrop(boolean newAutoCrop) {
        this.autoCrop = newAutoCrop;
        return this;
    }

    public ScanTaskBuilder setSkipCrop(boolean newSkipCrop) {
        skipCrop = newSkipCrop;
        return this;
    }

    public ScanTaskBuilder setEnhanced(boolean newEnhanced) {
        this.enhanced = newEnhanced;
        return this;
    }

    public ScanTaskBuilder setCustomName(String newCustomName) {
        this.customName = newCustomName;
        return this;
    }

    public ScanTaskBuilder setPreviewPath(String newPreviewPath) {
        this.previewPath = newPreviewPath;
        return this;
    }

    public ScanTaskBuilder setCameraMode(String newCameraMode) {
        this.cameraMode = newCameraMode;
        return this;
    }

    public ScanTaskBuilder setEraserMode(String newEraserMode) {
        this.eraserMode = newEraserMode;
        return this;
    }

    public ScanTaskBuilder setHint(String newHint) {
        this.hint = newHint;
        return this;
    }

    public ScanTaskBuilder setResultCallback(ValueCallback<List<ChatEditResultCallbackData>> valueCallback) {
        this.resultCallback = valueCallback;
        return this;
    }

    public <ValueT> ScanTaskBuilder putConfig(@NonNull Config.Option2<ValueT> option, @Nullable ValueT valuet) {
        this.configStore.put(option, valuet);
        return this;
    }

    /** Copies every value of the given config (the camera window's) into this task's config. */
    public ScanTaskBuilder setConfigValues(MutableConfig values) {
        if (values != null) {
            for (Config.Option2<?> option : values.getOptions()) {
                this.configStore.putRaw(option, values.getValue(option));
            }
        }
        return this;
    }

    public ScanTaskBuilder setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public ScanTaskBuilder setDocName(String name) {
        this.docName = name;
        return this;
    }

    public ExportParams getFilter() {
        return this.filter;
    }

    public ScanTaskBuilder setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public ScanTaskBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getScanScene() {
        // Both null and "" fall back to the default scene.
        return TextUtils.isEmpty(this.scanScene) ? "photo_scan" : this.scanScene;
    }

    public ScanTaskBuilder setListener(WeakReference<ValueCallback2<DetectResult>> listener) {
        this.listener = listener;
        return this;
    }

    public String getRemoveScene() {
        return TextUtils.isEmpty(this.removeScene) ? "scan_general_remove" : this.removeScene;
    }

    public ScanTaskBuilder setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public List<String> getImagePaths() {
        return this.imagePaths;
    }

    public ScanTaskBuilder setExportName(String exportName) {
        this.exportName = exportName;
        return this;
    }

    public String getMode() {
        return this.mode;
    }

    public ScanExtras getConfig() {
        return this.config;
    }

    public boolean isSkipCrop() {
        return this.skipCrop;
    }

    /**
     * Prefers the custom name, then the document name, then the only image path.
     */
    public String resolveName() {
        // Example: customName "" and docName "a" gives "a"; if both are empty, a one-element image
        // list supplies the path.
        String customName = TextUtils.isEmpty(this.customName) ? this.docName : this.customName;
        // With zero or several image paths and no names the result stays null or empty.
        return (TextUtils.isEmpty(customName) && this.imagePaths != null && this.imagePaths.size() == 1) ? this.imagePaths.get(0) : customName;
    }

    public String getPreviewPath() {
        return this.previewPath;
    }

    public String getCameraMode() {
        return TextUtils.isEmpty(this.cameraMode) ? "camera_eraser" : this.cameraMode;
    }

    /**
     * Where a detect result came from: the entry that opened this flow (the camera mode), so a
     * result can be told apart by the page or tab that asked for it.
     */
    public String getDetectSource() {
        return getCameraMode();
    }

    public String getEraserMode() {
        return TextUtils.isEmpty(this.eraserMode) ? "eraser" : this.eraserMode;
    }

    public String getHint() {
        // Never returns null, so callers can append the hint directly.
        return this.hint == null ? "" : this.hint;
    }

    public ValueCallback<List<ChatEditResultCallbackData>> getResultCallback() {
        return this.resultCallback;
    }

    public String getSummary() {
        return this.summary == null ? "" : this.summary;
    }

    /**
     * Prefers the document name, then the custom name, then the only image path.
     */
    public String resolveDocName() {
        // Same fallback as resolveName() with the name order reversed; a single image path is the
        // last resort.
        String name = TextUtils.isEmpty(this.docName) ? this.customName : this.docName;
        return (TextUtils.isEmpty(name) && this.imagePaths != null && this.imagePaths.size() == 1) ? this.imagePaths.get(0) : name;
    }

    public String getBizId() {
        return this.bizId;
    }

    public String getExtra() {
        return this.extra;
    }

    public <ValueT> ValueT getConfigValue(Config.Option2<ValueT> option, ValueT valuet) {
        // The default is returned when no value for the option has been stored.
        return this.configStore.getOrDefault(option, valuet);
    }

    public WeakReference<ValueCallback2<DetectResult>> getListener() {
        return this.listener;
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public String getExportName() {
        return this.exportName;
    }

    public boolean hasPreview() {
        return this.hasPreview;
    }

    public boolean isFromCamera() {
        return this.fromCamera;
    }
    /** The eraser entry's names for the fields above: the biz name is the mode. */
    public ScanTaskBuilder setBizName(String bizName) {
        return setMode(bizName);
    }

    /** The input image ids; the same list resolveDocName falls back to. */
    public ScanTaskBuilder setImageIds(List<String> imageIds) {
        return setImagePaths(imageIds);
    }

    public List<String> getImageCacheIds() {
        return getImagePaths();
    }

    /** The first tool, held as the page title (AiRemoveHandler sets "general_remover" there). */
    public ScanTaskBuilder setToolType(String toolType) {
        return setPageTitle(toolType);
    }

    /** The task/session id, held as the summary (AiRemoveHandler puts a new task id there). */
    public ScanTaskBuilder setSessionId(String sessionId) {
        return setSummary(sessionId);
    }

    /** The input image's cache id, held as the doc name (AiRemoveHandler/PaintRemoverJsApi). */
    public String getImageCacheId() {
        return this.docName;
    }

    public ScanTaskBuilder setImageCacheId(String imageCacheId) {
        return setDocName(imageCacheId);
    }

    /** The input image's url, held as the biz id (PaintRemoverJsApi sets the image url there). */
    public String getImageUrl() {
        return getBizId();
    }

    public ScanTaskBuilder setImageUrl(String imageUrl) {
        return setBizId(imageUrl);
    }

    /** The result's cache id; before any result it is the input image's (the remover shows that one first). */
    public String getResultCacheId() {
        return this.resultCacheId != null ? this.resultCacheId : this.docName;
    }

    public ScanTaskBuilder setResultCacheId(String resultCacheId) {
        this.resultCacheId = resultCacheId;
        return this;
    }

    public String getResultUrl() {
        return this.resultUrl;
    }

    public ScanTaskBuilder setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
        return this;
    }

    /** Whether the input image should be rectified first; the js call's "need_rectify" flag (PaintRemoverJsApi). */
    public ScanTaskBuilder setNeedRectify(boolean needRectify) {
        this.needRectify = needRectify;
        return this;
    }

    public boolean isNeedRectify() {
        return needRectify;
    }
}
