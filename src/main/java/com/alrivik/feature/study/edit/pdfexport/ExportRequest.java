package com.alrivik.feature.study.edit.pdfexport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.MutableConfig;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.ShareExporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pdf.export.tracing.TraceSink;
import renneto.RenneToKeys;

/**
 * Builder-style description of one PDF export. Most setters return this for chaining, but
 * setWatermark, setCompressStatus and setShareHandler return void.
 */
public class ExportRequest {
    private String fileName;
    private String title;
    private String source;
    private String format;
    private String exportPath;
    private String tag;
    private String subtitle;
    private String shareLabel;
    private String sourceId;
    private String cachedName;
    private String owner;
    private String subEntry;
    private final String requestId;
    /**
     * Tags only accumulate through addTags. The preview window's layout depends on their count,
     * and a count of exactly 1 gets the centred single-page layout.
     */
    private final List<String> tags = new ArrayList<>();
    private PDFSettingConfig settingConfig;
    private boolean autoSave;
    private boolean watermark;
    private boolean cloudSync;
    private boolean multiSelect;
    private boolean fromCamera;
    private boolean multiPage;
    /**
     * Split defaults to on. The export callback then also hands the files to the share exporter's
     * helper.
     */
    private boolean splitEnabled = true;
    private boolean compress = false;
    private boolean ocr = false;
    private boolean hasTable = false;
    private boolean signable = false;
    private boolean reuse = false;
    private boolean skipUpload;
    private boolean vipOnly;
    private CompressStatus compressStatus;
    private long sizeBytes;
    private final MutableConfig configStore;
    private boolean forceReloadFlag;
    private AbsShareExportHandler.ShareParams shareHandler;
    private TraceSink shareTarget;
    /**
     * The exporter, callback and listener are held weakly. Readers must check both the reference
     * and get() for null.
     */
    private WeakReference<ShareExporter> shareHandlerRef;
    private WeakReference<ExportCallback> callbackRef;
    private WeakReference<SettingChangeListener> settingListenerRef;
    /**
     * Set once the watermark guide was shown for this request, so it shows at most once per request.
     */
    private boolean watermarkGuideShown;

    public ExportRequest(String reqId) {
        this.compressStatus = CompressStatus.NOT_SET;
        this.sizeBytes = 0L;
        this.forceReloadFlag = false;
        this.requestId = reqId;
        this.configStore = MutableConfig.create();
    }

    public boolean isSkipUpload() {
        return this.skipUpload;
    }

    public boolean isHasTable() {
        return this.hasTable;
    }

    public boolean isVipOnly() {
        return this.vipOnly;
    }

    public boolean isMultiSelect() {
        return this.multiSelect;
    }

    public boolean isFromImagePicker() {
        // A null source yields false.
        return "image_picker".equals(this.source);
    }

    public boolean isFromCamera() {
        return this.fromCamera;
    }

    public boolean isMultiPage() {
        return this.multiPage;
    }

    public boolean isAutoSave() {
        return this.autoSave;
    }

    public boolean isWatermark() {
        return this.watermark;
    }

    public boolean isSplitEnabled() {
        return this.splitEnabled;
    }

    public boolean isCompress() {
        return this.compress;
    }

    public boolean isOcr() {
        return this.ocr;
    }

    public boolean isCloudSync() {
        return this.cloudSync;
    }

    public boolean isForceReload() {
        return this.forceReloadFlag;
    }

    public ExportRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ExportRequest setFormat(String format) {
        this.format = format;
        return this;
    }

    public ExportRequest setReuse(boolean reuse) {
        this.reuse = reuse;
        return this;
    }

    public ExportRequest setSource(String source) {
        this.source = source;
        return this;
    }

    public ExportRequest setSettingListener(SettingChangeListener listener) {
        // Each call wraps the listener in a new WeakReference.
        this.settingListenerRef = new WeakReference<>(listener);
        return this;
    }

    public void setCompressStatus(CompressStatus status) {
        this.compressStatus = status;
    }

    public ExportRequest setCallbackRef(WeakReference<ExportCallback> callback) {
        this.callbackRef = callback;
        return this;
    }

    public ExportRequest setShareHandlerRef(WeakReference<ShareExporter> shareHandler) {
        this.shareHandlerRef = shareHandler;
        return this;
    }

    public ExportRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public ExportRequest setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
        return this;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public ExportRequest setExportPath(String path) {
        this.exportPath = path;
        return this;
    }

    public ExportRequest addTags(@NonNull List<String> tags) {
        // Tags are appended, not replaced, and duplicates are kept. A null list throws.
        this.tags.addAll(tags);
        return this;
    }

    public ExportRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public <ValueT> ExportRequest putConfig(@NonNull Config.Option2<ValueT> key, @Nullable ValueT value) {
        this.configStore.put(key, value);
        return this;
    }

    public ExportRequest setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFormat() {
        return this.format;
    }

    public String getSource() {
        return this.source;
    }

    public WeakReference<SettingChangeListener> getSettingListenerRef() {
        return this.settingListenerRef;
    }

    public CompressStatus getCompressStatus() {
        return this.compressStatus;
    }

    // Never assigned elsewhere, so this lazily becomes an empty string.
    public String getCachedName() {
        if (this.cachedName == null) {
            this.cachedName = "";
        }
        return this.cachedName;
    }

    public WeakReference<ExportCallback> getCallbackRef() {
        return this.callbackRef;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getExportPath() {
        return this.exportPath;
    }

    public String getTag() {
        return this.tag;
    }

    public ExportRequest setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    /**
     * Sets the flag that ExportState's shareable lands on in applyExportState.
     */
    public ExportRequest setSharable(boolean sharable) {
        this.compress = sharable;
        return this;
    }

    public ExportRequest setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
        return this;
    }

    public ExportRequest setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
        return this;
    }

    public ExportRequest setSplitEnabled(boolean enabled) {
        this.splitEnabled = enabled;
        return this;
    }

    public ExportRequest setSettingConfig(PDFSettingConfig config) {
        this.settingConfig = config;
        return this;
    }

    public ExportRequest setCloudSync(boolean cloudSync) {
        this.cloudSync = cloudSync;
        return this;
    }

    public ExportRequest setForceReload(boolean forceReload) {
        this.forceReloadFlag = forceReload;
        return this;
    }

    public ExportRequest setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public void setShareHandler(AbsShareExportHandler.ShareParams handler) {
        this.shareHandler = handler;
    }

    public ExportRequest setShareTarget(TraceSink sink) {
        this.shareTarget = sink;
        return this;
    }

    /**
     * Copies the state onto flags whose names differ from the state's. Mapping pairs:
     * synced→hasTable, shareable→compress, encrypted→ocr, printable→multiSelect,
     * thumbnailPath→shareLabel, title→source, filePath→owner, favorite→signable,
     * locked→fromCamera, deleted→reuse, hidden→skipUpload, pinned→vipOnly, wordExport→pdfToWord. The compress, hasTable,
     * signable, reuse, skipUpload and vipOnly flags each trigger a follow-up action in the preview
     * window.
     */
    public ExportRequest applyExportState(ExportState state) {
        this.hasTable = state.isSynced();
        this.sizeBytes = state.getFileSize();
        this.compress = state.isShareable();
        this.ocr = state.isEncrypted();
        this.multiSelect = state.isPrintable();
        this.shareLabel = state.getThumbnailPath();
        // Because the title overwrites source, isFromImagePicker depends on the state's title.
        this.source = state.getTitle();
        this.owner = state.getFilePath();
        this.signable = state.isFavorite();
        this.fromCamera = state.isLocked();
        this.putConfig(RenneToKeys.TITLE, state.getTitle());
        this.reuse = state.isDeleted();
        this.skipUpload = state.isHidden();
        this.vipOnly = state.isPinned();
        this.pdfToWord = state.isWordExport();
        return this;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public WeakReference<ShareExporter> getShareHandlerRef() {
        return this.shareHandlerRef;
    }

    public String getShareLabel() {
        return this.shareLabel;
    }

    public PDFSettingConfig getSettingConfig() {
        return this.settingConfig;
    }

    public long getSizeBytes() {
        return this.sizeBytes;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public AbsShareExportHandler.ShareParams getShareHandler() {
        return this.shareHandler;
    }

    public String getOwner() {
        return this.owner;
    }

    public TraceSink getShareTarget() {
        return this.shareTarget;
    }

    public <ValueT> ValueT getConfig(Config.Option2<ValueT> key, ValueT defValue) {
        // The default is returned by getOrDefault when the key is absent.
        return this.configStore.getOrDefault(key, defValue);
    }

    public boolean isSignable() {
        return this.signable;
    }

    public boolean isReuse() {
        return this.reuse;
    }

    // Synonyms under the names the preview window calls; each delegates to the member above.

    /**
     * The biz of the export is its source (isFromImagePicker tests the same value).
     */
    public String getBiz() {
        return getSource();
    }

    public ExportRequest setBiz(String biz) {
        return setSource(biz);
    }

    public String getFileFormat() {
        return getFormat();
    }

    public TraceSink getTrace() {
        return getShareTarget();
    }

    public AbsShareExportHandler.ShareParams getShareParams() {
        return getShareHandler();
    }

    public WeakReference<ShareExporter> getShareExporterRef() {
        return getShareHandlerRef();
    }

    public WeakReference<ExportCallback> getExportCallbackRef() {
        return getCallbackRef();
    }

    /**
     * The tags carry the image paths of the export.
     */
    public List<String> getSharePaths() {
        return getTags();
    }

    public boolean isCompressMode() {
        return isCompress();
    }

    /**
     * Size limit in bytes for the exported file; 0 or less means none.
     */
    public long getTargetSize() {
        return getSizeBytes();
    }

    /**
     * The image list of the export goes into the tags (see getSharePaths).
     */
    public ExportRequest setImageList(@NonNull List<String> images) {
        return addTags(images);
    }

    public List<String> getCacheIdList() {
        return getTags();
    }

    /**
     * The page count travels as text in the export path field.
     */
    public ExportRequest setPageCount(String count) {
        return setExportPath(count);
    }

    public String getImageNumber() {
        return getExportPath();
    }

    /**
     * The cloud-sync flag carries the privacy (no-trace) mode: DefaultShareExportHandler sets it
     * from isPrivacyMode and PdfStatReporter reports it as "wuhen".
     */
    public boolean isPrivacy() {
        return isCloudSync();
    }

    public ExportRequest setSettingChangeListener(SettingChangeListener listener) {
        return setSettingListener(listener);
    }

    public ExportRequest setPdfSetting(PDFSettingConfig config) {
        return setSettingConfig(config);
    }

    /**
     * Whether the preview shows an external PDF import (the system-share path): PdfImagePickPresenter
     * stores PdfImagePickParams.isExternal in the multi-select flag, and the preview's stats report it
     * as the external_pdf page entry.
     */
    public boolean isFromMeltaBex() {
        return isMultiSelect();
    }

    public boolean hasWatermark() {
        return isWatermark();
    }

    public void setWatermarkGuideShown(boolean shown) {
        this.watermarkGuideShown = shown;
    }

    public boolean isWatermarkGuideShown() {
        return this.watermarkGuideShown;
    }

    public boolean hasShownWatermarkGuide() {
        return isWatermarkGuideShown();
    }

    /**
     * Entry page inside the biz, for example "table", "pictureword", "ocrtranslate" or
     * "assets_detail".
     */
    public String getSubEntry() {
        return this.subEntry;
    }

    public ExportRequest setEntry(String entry) {
        this.subEntry = entry;
        return this;
    }

    /** Whether the export opens its preview window first; on unless a sender turns it off. */
    private boolean showPreview = true;

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    // Read by the preview presenter; no sender sets them yet, so they keep their defaults.
    private boolean pdfToWord;
    private boolean extractPdf;
    private boolean mergePdf;
    private boolean saveToAsset;
    private boolean enableVip;
    private boolean forceShowWatermarkGuide;
    private boolean forceDecode;
    private String assetFid;
    private String assetUrl;
    private String shareUrl;
    private String antiTheftEntry;

    /** The preview was opened to convert the PDF to Word. */
    public boolean isPdfToWord() {
        return pdfToWord;
    }

    /** The pages were extracted from a PDF. */
    public boolean isExtractPdf() {
        return extractPdf;
    }

    /** The pages come from merged PDFs. */
    public boolean isMergePdf() {
        return mergePdf;
    }

    /** The built PDF is also saved to the user's assets. */
    public boolean isSaveToAsset() {
        return saveToAsset;
    }

    /** The PDF setting page offers the VIP options. */
    public boolean isEnableVip() {
        return enableVip;
    }

    /** The watermark guide shows on export whatever the day interval. */
    public boolean isForceShowWatermarkGuide() {
        return forceShowWatermarkGuide;
    }

    /** The page images are decoded again when the PDF is built. */
    public boolean needForceDecode() {
        return forceDecode;
    }

    /** Asset id of an already saved PDF. */
    public String getAssetFid() {
        return assetFid;
    }

    /** Asset url of an already saved PDF. */
    public String getAssetUrl() {
        return assetUrl;
    }

    /** Share link of the exported file. */
    public String getShareUrl() {
        return shareUrl;
    }

    /** Entry reported to the anti-theft watermark page. */
    public String getAntiTheftEntry() {
        return antiTheftEntry;
    }

    // Set by the asset editor's PDF preview entry (its owner cache id, the asset's parent id, and
    // whether the original images are shown).
    private String ownerId;
    private String parentId;
    private boolean showOrigin;

    public ExportRequest setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        return this;
    }

    public ExportRequest setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public ExportRequest setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
        return this;
    }

    public interface SettingChangeListener {
        void onSettingChanged(PDFSettingConfig config);
    }
}
