/*
 * Mutable parameter holder for one long-image preview. A caller fills it through chained setters,
 * each returning the same instance, and the window, its bars and the statistics helper read it
 * back. Some getters turn a null field into an empty string, so callers building statistics maps
 * get an empty string instead of null. imagePath, subtitle, pageId, entry, pageEntry and source
 * come back as stored, possibly null. The file name is created on first read and then kept.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.ui.resource.ResourceUtil;

public class LongImagePreviewContext {
    private String imagePath;
    /**
     * Defaults to EXPORT, so the bottom bar shows the export label unless another type is set.
     */
    private BtnType btnType = BtnType.EXPORT;
    private String subtitle;
    private boolean exportDone;
    private boolean skipConfirm;
    private String source;
    private String entry;
    private String pageEntry;
    private String picSelectNumber;
    private String query;
    private String url;
    private String title;
    private String pageId;
    private String fileName;
    /**
     * Defaults to true, so the crop entry is visible unless it is explicitly turned off.
     */
    private boolean showCut = true;

    public LongImagePreviewContext setShowCut(boolean showCut) {
        this.showCut = showCut;
        return this;
    }

    public LongImagePreviewContext setSource(String source) {
        this.source = source;
        return this;
    }

    public LongImagePreviewContext setTitle(String title) {
        this.title = title;
        return this;
    }

    public LongImagePreviewContext setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public BtnType getBtnType() {
        return btnType;
    }

    public String getPageId() {
        return pageId;
    }

    public String getEntry() {
        return entry;
    }

    public String getFileName() {
        // An empty name counts as unset, so setFileName("") also leads to a generated name. The
        // result is stored, so the title bar and every statistics event agree on one name: the
        // prefix string, an underscore, then the current time as ExportNameHelper formats it.
        if (TextUtils.isEmpty(fileName)) {
            fileName = ResourceUtil.getString(R.string.sk_long_image_filename_prefix) + "_" + ExportNameHelper.formatCurrentTime();
        }
        return fileName;
    }

    public String getPageEntry() {
        return pageEntry;
    }

    public String getPicSelectNumber() {
        // Null becomes "" here, while the stored field stays null; the same holds for query, title
        // and url.
        return picSelectNumber == null ? "" : picSelectNumber;
    }

    public String getQuery() {
        return query == null ? "" : query;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isExportDone() {
        return exportDone;
    }

    public boolean isSkipConfirm() {
        return skipConfirm;
    }

    public boolean isShowCut() {
        return showCut;
    }

    public LongImagePreviewContext setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public LongImagePreviewContext setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Accepts null, in which case none of the label branches in the bottom bar match.
     */
    public LongImagePreviewContext setBtnType(BtnType btnType) {
        this.btnType = btnType;
        return this;
    }

    public LongImagePreviewContext setExportDone(boolean exportDone) {
        this.exportDone = exportDone;
        return this;
    }

    public LongImagePreviewContext setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public LongImagePreviewContext setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    /**
     * A name set after the first read replaces the generated one only for later reads; views
     * already built keep the old text.
     */
    public LongImagePreviewContext setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public LongImagePreviewContext setSkipConfirm(boolean skipConfirm) {
        this.skipConfirm = skipConfirm;
        return this;
    }

    public LongImagePreviewContext setPageEntry(String pageEntry) {
        this.pageEntry = pageEntry;
        return this;
    }

    public LongImagePreviewContext setPicSelectNumber(String picSelectNumber) {
        this.picSelectNumber = picSelectNumber;
        return this;
    }

    public LongImagePreviewContext setQuery(String query) {
        this.query = query;
        return this;
    }

    /**
     * Selects the label of the main bottom button, one string per constant.
     */
    public enum BtnType {
        EXPORT, LOCAL, SHARE
    }
}
