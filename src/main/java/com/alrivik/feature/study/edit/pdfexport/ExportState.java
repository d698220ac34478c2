/*
 * Plain holder for the state that ExportRequest.applyExportState copies onto an export request:
 * that method reads every getter here, once, and stores each value in a request flag or field with
 * a different name. Every setter returns this, so a state can be built in one chained expression
 * before it is handed over. Fields left unset keep Java defaults (false, null, 0), and those
 * defaults pass straight into the request.
 */
package com.alrivik.feature.study.edit.pdfexport;

public class ExportState {
    /**
     * Copied twice by applyExportState: into the request's source, which getBiz returns and
     * isFromImagePicker compares with "image_picker", and into the request config under
     * RenneToKeys.TITLE.
     */
    private String title;
    /**
     * Lands on the request's shareLabel.
     */
    private String thumbnailPath;
    /**
     * Lands on the request's owner.
     */
    private String filePath;
    /**
     * Lands on the request's sizeBytes, which getTargetSize reads back as the export's size limit.
     */
    private long fileSize;
    /**
     * Lands on the request's compress flag; the preview window then runs a login check and, if it
     * passes, emits the compress event.
     */
    private boolean shareable;
    /**
     * Lands on the request's multiSelect flag, which isFromMeltaBex reads.
     */
    private boolean printable;
    private boolean locked;
    private boolean deleted;
    private boolean encrypted;
    private boolean pinned;
    private boolean hidden;
    private boolean synced;
    private boolean favorite;
    /**
     * Copied into ExportRequest.pdfToWord: the PDF goes on to the PDF-to-Word export.
     */
    private boolean wordExport;

    public String getTitle() {
        return this.title;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public boolean isShareable() {
        return this.shareable;
    }

    public boolean isPrintable() {
        return this.printable;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isSynced() {
        return this.synced;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isWordExport() {
        return this.wordExport;
    }

    public ExportState setShareable(boolean shareable) {
        this.shareable = shareable;
        return this;
    }

    public ExportState setPrintable(boolean printable) {
        this.printable = printable;
        return this;
    }

    public ExportState setTitle(String title) {
        this.title = title;
        return this;
    }

    public ExportState setThumbnailPath(String path) {
        this.thumbnailPath = path;
        return this;
    }

    public ExportState setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public ExportState setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public ExportState setFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    public ExportState setDeleted(boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    public ExportState setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    public ExportState setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    public ExportState setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public ExportState setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public ExportState setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public ExportState setWordExport(boolean wordExport) {
        this.wordExport = wordExport;
        return this;
    }
}
