/*
 * Holds the settings of one share/export screen, plus static tables shared by all screens. A
 * static list gives the default share targets, and a static map says which result types are
 * enabled. Each instance keeps display flags, result lists, file info and a ShareExportViewModel,
 * which the constructor creates and seeds with title, file name and data type. Instances come from
 * the no-argument constructor or from ShareExportConfigBuilder. Its build() calls the constructor,
 * then sets local export and four page options that the constructor has no parameters for. Through
 * this class's own setters, only the exporting flag, file info, watermark and legacy flags change
 * later.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareExportConfig {
    /**
     * Default share targets, in this order: WX, QQ, DingTalk, SMS, more. This same list instance
     * becomes the selected results of every config made by the builder or the no-argument
     * constructor. Changing it, or the list from getSelectedResults, therefore changes all of
     * them.
     */
    public static List<IExportManager.ExportResultType> shareResultTypes = new ArrayList<>();
    /**
     * Per-type switch read by isResultEnabled. It is static, so every config gives the same
     * answer, and a type missing from the map counts as disabled.
     */
    private static final HashMap<IExportManager.ExportResultType, Boolean> resultTypeEnabled;

    static {
        shareResultTypes.add(IExportManager.ExportResultType.SHARE_WX);
        shareResultTypes.add(IExportManager.ExportResultType.SHARE_QQ);
        shareResultTypes.add(IExportManager.ExportResultType.SHARE_DING_TALK);
        shareResultTypes.add(IExportManager.ExportResultType.SHARE_SMS);
        shareResultTypes.add(IExportManager.ExportResultType.SHARE_MORE);

        // SHARE_MINIPROGRAM and SHARE_OS are enabled here though they are not in shareResultTypes;
        // enabling a type does not add it to the default list.
        resultTypeEnabled = new HashMap<>();
        resultTypeEnabled.put(IExportManager.ExportResultType.PC_ASSET, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.CERT_CLOUD_PRINT, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.PC, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.COPY_TEXT, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.PDF, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.JPEG, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.LONG_JPEG, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.PRINT, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.JPEG_SMALL, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.WORD, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.WORD_FORM, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.WORD_FORM_GUIDE, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.WORD_FORM_DIRECT, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.WORD_FORM_DIRECT2, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.EXCEL, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.EXCEL_FILE_DIRECT, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.EXCEL_FORM, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.DOWNLOAD_WORD, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_WORD, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.DOWNLOAD_EXCEL, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_EXCEL, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.SAVE_ASSET, false);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_QQ, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_WX, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_MINIPROGRAM, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_DING_TALK, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_SMS, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_MORE, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_OS, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.DOWNLOAD_PDF, true);
        resultTypeEnabled.put(IExportManager.ExportResultType.SHARE_PDF, true);
    }

    /**
     * Stored by reference without copying. From the builder it is whatever setResultTypes gave, or
     * null if that was never called.
     */
    private final List<IExportManager.ExportResultType> availableResults;
    /**
     * Also stored by reference; the builder and the no-argument constructor both pass
     * shareResultTypes itself.
     */
    private final List<IExportManager.ExportResultType> selectedResults;
    private String exportFileName;
    /**
     * filePath and fileName stay null until setFileInfo sets them.
     */
    private String filePath;
    private String fileName;
    /**
     * These initial values are applied first and then overwritten by the constructor. The
     * exceptions are localExport, which only updateLocalExport sets, and exporting.
     */
    private boolean showPreview = false;
    private boolean watermarkEnabled = false;
    private boolean showTitle = true;
    private boolean showFooter = true;
    private boolean allowCopy = false;
    private boolean cloudEnabled = false;
    private boolean showHeader = false;
    private boolean showCertificate = false;
    private boolean showDialog;
    private boolean localExport = false;
    private boolean shareEnabled = ShareExportConstants.isShareLinkEnabled();
    private boolean showAgreement = true;
    /**
     * No initializer, so it is false until setExporting is called; the config never changes it
     * itself.
     */
    private boolean exporting;
    /**
     * A new view model is created for each config, so configs do not share title or file-name
     * state.
     */
    private ShareExportViewModel viewModel;
    @Deprecated
    private boolean legacyEnabled;
    private IExportManager.ExportStyleType style = IExportManager.ExportStyleType.NORMAL;
    private IExportManager.ExportFileType fileType;
    private boolean forceRefresh = false;
    private final boolean hidden;
    /** Page options the camera JS API passes: hide the tool bar, hide retake, offer "go to record", send to PC. */
    private boolean hideToolBar;
    private boolean hideRetake;
    private boolean supportGoRecord;
    private boolean sendPcAsset;

    /**
     * A config with the builder's defaults: the same values new ShareExportConfigBuilder().build()
     * passes.
     */
    public ShareExportConfig() {
        this(null, shareResultTypes, null, null, false, false, IExportManager.ExportStyleType.NORMAL,
                false, false, false, IExportManager.ExportDataType.IMAGE, false, false, false, false,
                IExportManager.ExportFileType.IMAGE, false, ShareExportConstants.isShareLinkEnabled(),
                true, false, true, true, null);
        // The argument is false, so local export ends up false whatever isShareSendAsset returns.
        updateLocalExport(this, false);
    }

    /**
     * exportName is not kept in a field; it only becomes the view model's title. The lists are
     * kept as given, null included.
     */
    ShareExportConfig(String exportName,
                      List<IExportManager.ExportResultType> selectedResults,
                      String exportFileName,
                      List<IExportManager.ExportResultType> availableResults,
                      boolean legacyEnabled,
                      boolean showDialog,
                      IExportManager.ExportStyleType styleType,
                      boolean allowSave, boolean allowCopy,
                      boolean cloudEnabled,
                      IExportManager.ExportDataType dataType,
                      boolean forceRefresh,
                      boolean showHeader,
                      boolean showCertificate,
                      boolean hidden,
                      IExportManager.ExportFileType fileType,
                      boolean showPreview,
                      boolean shareEnabled,
                      boolean showFooter,
                      boolean watermarkEnabled,
                      boolean showTitle,
                      boolean showAgreement,
                      ShareExportExtras extra) {
        this.availableResults = availableResults;
        this.selectedResults = selectedResults;
        this.exportFileName = exportFileName;
        this.legacyEnabled = legacyEnabled;
        this.showDialog = showDialog;
        this.style = styleType;
        this.showPreview = showPreview;
        // Seeding runs after exportFileName is assigned, so the view model's file name starts
        // equal to that field.
        this.viewModel = new ShareExportViewModel();
        this.viewModel.getTitle().setValue(exportName);
        this.viewModel.getFileName().setValue(this.exportFileName);
        this.viewModel.getExportDataType().setValue(dataType);
        this.allowCopy = allowCopy;
        this.cloudEnabled = cloudEnabled;
        this.forceRefresh = forceRefresh;
        this.showHeader = showHeader;
        this.showCertificate = showCertificate;
        this.fileType = fileType;
        this.hidden = hidden;
        this.shareEnabled = shareEnabled;
        this.showFooter = showFooter;
        this.watermarkEnabled = watermarkEnabled;
        this.showTitle = showTitle;
        this.showAgreement = showAgreement;
    }

    public boolean isExporting() {
        return exporting;
    }

    public void setExporting(boolean exporting) {
        this.exporting = exporting;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public IExportManager.ExportFileType getFileType() {
        return fileType;
    }

    public List<IExportManager.ExportResultType> getAvailableResults() {
        return availableResults;
    }

    public List<IExportManager.ExportResultType> getSelectedResults() {
        return selectedResults;
    }

    /**
     * Name and path are set together; null clears either one.
     */
    public void setFileInfo(String name, String path) {
        fileName = name;
        filePath = path;
    }


    public IExportManager.ExportStyleType getStyle() {
        return style;
    }

    /**
     * Returns the instance made in the constructor, the same object on every call.
     */
    public ShareExportViewModel getViewModel() {
        return viewModel;
    }

    public boolean isAllowCopy() {
        return allowCopy;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public void setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
    }

    public boolean isShowCertificate() {
        return showCertificate;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    /**
     * The identity check against Boolean.TRUE works because autoboxed map values are the cached
     * Boolean constants. An unmapped or null type gets null back and reads as false. For example,
     * PDF gives true and WORD gives false. Instance fields play no part.
     */
    public boolean isResultEnabled(IExportManager.ExportResultType resultType) {
        return resultTypeEnabled.get(resultType) == Boolean.TRUE;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    /**
     * False unless updateLocalExport was last called with true while isShareSendAsset() returned
     * true.
     */
    public boolean isLocalExport() {
        return localExport;
    }

    /**
     * Local export needs both the argument and the isShareSendAsset() switch: true with the switch
     * off gives false, and false gives false either way. Being static and package-private, it lets
     * the builder set the field after construction.
     */
    static void updateLocalExport(ShareExportConfig config, boolean local) {
        config.localExport = local && com.alrivik.feature.study.shareexport.ShareExportConstants.isShareSendAsset();
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }

    public boolean isShowAgreement() {
        return showAgreement;
    }

    @Deprecated
    public boolean isLegacyEnabled() {
        return legacyEnabled;
    }

    @Deprecated
    public void setLegacyEnabled(boolean enabled) {
        legacyEnabled = enabled;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isHideToolBar() {
        return hideToolBar;
    }

    public boolean isHideRetake() {
        return hideRetake;
    }

    public boolean isSupportGoRecord() {
        return supportGoRecord;
    }

    public boolean isSendPcAsset() {
        return sendPcAsset;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    /**
     * Collects settings through setters that return the builder for chaining; each build() makes a
     * new config with its own view model. Selected results come from defaultResultTypes, which has
     * no setter and stays shareResultTypes.
     */
    public static class ShareExportConfigBuilder {
        private String exportName;
        private List<IExportManager.ExportResultType> defaultResultTypes = shareResultTypes;
        private List<IExportManager.ExportResultType> resultTypes;
        private String fileName;
        private boolean showPreview = false;
        private boolean watermarkEnabled = false;
        private IExportManager.ExportFileType fileType = IExportManager.ExportFileType.IMAGE;
        private IExportManager.ExportStyleType styleType = IExportManager.ExportStyleType.NORMAL;
        /**
         * Read once when the builder is created, not at build() time.
         */
        private boolean shareEnabled = ShareExportConstants.isShareLinkEnabled();
        private boolean showFooter = true;
        private boolean allowSave = false;
        private boolean showHeader = false;
        private boolean showCertificate = false;
        private boolean forceRefresh = false;
        private boolean showDialog = false;
        private boolean localExport = false;
        private boolean showAgreement = false;
        private boolean allowLongImage = true;
        private boolean hidden = true;
        private IExportManager.ExportDataType dataType = IExportManager.ExportDataType.IMAGE;
        /**
         * Decides the built config's local export flag through updateLocalExport, together with
         * isShareSendAsset().
         */
        private boolean autoExport = false;
        /**
         * These four have no constructor parameter; build() copies them onto the config after
         * constructing it.
         */
        private boolean hideToolBar = false;
        private boolean hideRetake = false;
        private boolean supportGoRecord = false;
        private boolean sendPcAsset = false;

        public ShareExportConfigBuilder setHideToolBar(boolean hideToolBar) {
            this.hideToolBar = hideToolBar;
            return this;
        }

        public ShareExportConfigBuilder setHideRetake(boolean hideRetake) {
            this.hideRetake = hideRetake;
            return this;
        }

        public ShareExportConfigBuilder setSupportGoRecord(boolean supportGoRecord) {
            this.supportGoRecord = supportGoRecord;
            return this;
        }

        public ShareExportConfigBuilder setSendPcAsset(boolean sendPcAsset) {
            this.sendPcAsset = sendPcAsset;
            return this;
        }

        public ShareExportConfigBuilder setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public ShareExportConfigBuilder setDataType(IExportManager.ExportDataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public ShareExportConfigBuilder setFileType(IExportManager.ExportFileType fileType) {
            this.fileType = fileType;
            return this;
        }

        public ShareExportConfigBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public ShareExportConfigBuilder setAutoExport(boolean autoExport) {
            this.autoExport = autoExport;
            return this;
        }

        /**
         * Becomes the built config's available results; if never set, it is null.
         */
        public ShareExportConfigBuilder setResultTypes(List<IExportManager.ExportResultType> resultTypes) {
            this.resultTypes = resultTypes;
            return this;
        }

        public ShareExportConfigBuilder setShowCertificate(boolean showCertificate) {
            this.showCertificate = showCertificate;
            return this;
        }

        public ShareExportConfigBuilder setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        public ShareExportConfigBuilder setWatermarkEnabled(boolean watermarkEnabled) {
            this.watermarkEnabled = watermarkEnabled;
            return this;
        }

        public ShareExportConfigBuilder setAllowSave(boolean allowSave) {
            this.allowSave = allowSave;
            return this;
        }

        public ShareExportConfigBuilder setShowPreview(boolean showPreview) {
            this.showPreview = showPreview;
            return this;
        }

        public ShareExportConfigBuilder setShareEnabled(boolean shareEnabled) {
            this.shareEnabled = shareEnabled;
            return this;
        }

        public ShareExportConfigBuilder setExportName(String exportName) {
            this.exportName = exportName;
            return this;
        }

        public ShareExportConfigBuilder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public ShareExportConfigBuilder setShowAgreement(boolean showAgreement) {
            this.showAgreement = showAgreement;
            return this;
        }

        public ShareExportConfigBuilder setHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public ShareExportConfigBuilder setAllowLongImage(boolean allowLongImage) {
            this.allowLongImage = allowLongImage;
            return this;
        }

        public ShareExportConfigBuilder setStyleType(IExportManager.ExportStyleType styleType) {
            this.styleType = styleType;
            return this;
        }

        public ShareExportConfigBuilder setLocalExport(boolean localExport) {
            this.localExport = localExport;
            return this;
        }

        public ShareExportConfigBuilder setShowFooter(boolean showFooter) {
            this.showFooter = showFooter;
            return this;
        }

        /**
         * Constructs the config, then sets local export and the four page options directly on it.
         * The constructor touches none of these, so none of these values are overwritten.
         */
        public ShareExportConfig build() {
            ShareExportConfig shareExportConfig = new ShareExportConfig(
                    this.exportName,
                    this.defaultResultTypes,
                    this.fileName,
                    this.resultTypes,
                    false,
                    this.showPreview,
                    this.styleType,
                    this.allowSave,
                    this.showHeader,
                    false,
                    this.dataType,
                    this.showDialog,
                    this.showCertificate,
                    this.forceRefresh,
                    this.localExport,
                    this.fileType,
                    this.watermarkEnabled,
                    this.shareEnabled,
                    this.showFooter,
                    this.showAgreement,
                    this.allowLongImage,
                    this.hidden,
                    null
            );
            // Local export is decided from autoExport, not from the localExport setting.
            updateLocalExport(shareExportConfig, this.autoExport);
            shareExportConfig.hideToolBar = this.hideToolBar;
            shareExportConfig.hideRetake = this.hideRetake;
            shareExportConfig.supportGoRecord = this.supportGoRecord;
            shareExportConfig.sendPcAsset = this.sendPcAsset;
            return shareExportConfig;
        }
    }
}
