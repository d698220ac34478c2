/*
 * Mutable holder for metadata about a previewed file and its pages, filled through setters and
 * read through getters. fileUrl and linearized have setters but no getters, so they appear only in
 * toString.
 */
package com.alrivik.office.pdf;

import java.util.Arrays;

public class PreviewFileInfo {
    private long fileLength;
    private String title;
    private String fileUrl;
    private int pageCount;
    private String fileHash;
    private boolean linearized;
    private boolean openEncrypted;
    private int encryptType;
    private PreviewPage[] previewPages;

    public int getEncryptType() {
        return encryptType;
    }

    public String getFileHash() {
        return fileHash;
    }

    public long getFileLength() {
        return fileLength;
    }

    public int getPageCount() {
        return pageCount;
    }

    public PreviewPage[] getPreviewPages() {
        return previewPages;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpenEncrypted() {
        return openEncrypted;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setLinearized(boolean linearized) {
        this.linearized = linearized;
    }

    public void setOpenEncrypted(boolean openEncrypted) {
        this.openEncrypted = openEncrypted;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPreviewPages(PreviewPage[] previewPages) {
        // The array is kept by reference, so later changes by the caller show through
        // getPreviewPages.
        this.previewPages = previewPages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // password is always printed as null and xrefOffsets as 0, because the class keeps neither
        // value. previewPages goes through Arrays.toString, which prints "null" for a null array
        // and prints each page with PreviewPage.toString.
        return "PreviewFileInfo{" +
                "fileUrl='" + fileUrl + '\'' +
                ", fileLength=" + fileLength +
                ", encryptType=" + encryptType +
                ", pageCount=" + pageCount +
                ", title='" + title + '\'' +
                ", password='" + null + '\'' +
                ", previewPages=" + Arrays.toString(previewPages) +
                ", isLinearized=" + linearized +
                ", xrefOffsets=" + 0 +
                ", openEncrypted=" + openEncrypted +
                ", fileHash=" + fileHash +
                '}';
    }
}
