package com.alrivik.feature.study.share;

import java.util.ArrayList;

/**
 * The PDF share request that PdfShareSendTask posts with MSG_SHARE_PDF_TRANSFORM: the image files
 * to put into the PDF, its title and target path, where the share came from and whether the share
 * sheet opens by itself once the PDF is written.
 */
public class TransformListener {
    private String source;
    private String title;
    private String extraInfo;
    private boolean autoShare;
    private ArrayList<String> imagePaths;
    private String pdfPath;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isAutoShare() {
        return autoShare;
    }

    public void setAutoShare(boolean autoShare) {
        this.autoShare = autoShare;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }
}
