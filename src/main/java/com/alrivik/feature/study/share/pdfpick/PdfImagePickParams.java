/*
 * Mutable settings for one pick session, filled through chained setters that each return this. The
 * presenter and the stats task read them.
 */
package com.alrivik.feature.study.share.pdfpick;

import java.util.ArrayList;
import java.util.List;

public class PdfImagePickParams {
    private String sourceId;
    private String fileName;
    private List<String> imagePaths;
    // 外部打开
    private boolean external;
    // 提取页面/PDF 转图片
    private PdfImagePickType type;

    /**
     * The presenter passes the negation of this value as the first argument when it creates
     * PdfImageExportManager.
     */
    private boolean watermark;

    /**
     * Read twice by the presenter: at construction it goes to BackToMeltaBexHelper.isNotUploaded
     * to seed cantAddAsset, and on exit it goes to checkLoginAndUpload.
     */
    private String outputPath;

    private boolean fromShare;

    public String getSourceId() {
        return sourceId;
    }

    public String getFileName() {
        return fileName;
    }

    public List<String> getImagePaths() {
        // Creates and stores an empty list on first access, so callers can use size() without a
        // null check. A later setImagePaths call replaces the stored list.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        return imagePaths;
    }

    public PdfImagePickType getType() {
        return type;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public PdfImagePickParams setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public PdfImagePickParams setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Stores the list as given. The presenter derives the initial select count and button state
     * from its size during setup.
     */
    public PdfImagePickParams setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        return this;
    }

    public PdfImagePickParams setType(PdfImagePickType type) {
        this.type = type;
        return this;
    }

    public PdfImagePickParams setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public PdfImagePickParams setWatermark(boolean watermark) {
        this.watermark = watermark;
        return this;
    }

    /** The pick was opened from a shared PDF (SharePdfHelper). */
    public PdfImagePickParams setFromShare(boolean fromShare) {
        this.fromShare = fromShare;
        return this;
    }

    public PdfImagePickParams setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }
}
