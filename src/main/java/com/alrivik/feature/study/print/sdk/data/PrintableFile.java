/*
 * Carries a file path tagged with its MIME type, and can be created only through the JPEG or PDF
 * factories.
 */
package com.alrivik.feature.study.print.sdk.data;

/**
 * File data transport carrier
 */
public class PrintableFile implements IPrintableData<String> {

    public static PrintableFile newJpegFile(String filePath) {
        return new PrintableFile(filePath, MIME_TYPE_JPEG);
    }

    public static PrintableFile newPdfFile(String filePath) {
        return new PrintableFile(filePath, MIME_TYPE_PDF);
    }

    private final String mMimeType;
    private final String mFilePath;

    private static final String MIME_TYPE_JPEG = "image/jpeg";
    private static final String MIME_TYPE_PDF = "application/pdf";

    /**
     * Private, so the MIME type is always one of the two constants chosen by newJpegFile or
     * newPdfFile.
     */
    private PrintableFile(String filePath, String mimeType) {
        mFilePath = filePath;
        mMimeType = mimeType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    /**
     * Nothing to free, because only the path is held; the file itself is left in place.
     */
    @Override
    public void release() {

    }

    @Override
    public String get() {
        return mFilePath;
    }
}
