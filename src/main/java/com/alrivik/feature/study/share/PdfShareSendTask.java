/*
 * Runnable that performs a PDF share in one of two ways, chosen by useDirectShare. The direct path
 * hands the image list straight to CameraOpenAdapter.exportPdf. Otherwise the file paths are
 * collected into a TransformListener set up with source, title, extra info, auto-share and PDF
 * path, and that listener is dispatched as a MSG_SHARE_PDF_TRANSFORM message.
 */
package com.alrivik.feature.study.share;

import com.alrivik.brivanix.cache.CacheItem;

import app.camera.dispatch.CameraOpenAdapter;

import com.alrivik.feature.study.share.TransformListener;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public final class PdfShareSendTask implements Runnable {
    public final boolean useDirectShare;
    public final List imagePaths;
    public final String title;
    public final String category;
    public final boolean needsConvert;
    public final String source;
    public final String pdfPath;
    public final String extraInfo;

    public PdfShareSendTask(boolean useDirectShare, List imagePaths, String title, String category, boolean needsConvert, String source, String pdfPath, String extraInfo) {
        this.useDirectShare = useDirectShare;
        this.imagePaths = imagePaths;
        this.title = title;
        this.category = category;
        this.needsConvert = needsConvert;
        this.source = source;
        this.pdfPath = pdfPath;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        final List imagePaths = this.imagePaths;
        final String title = this.title;
        final String category = this.category;
        final boolean needsConvert = this.needsConvert;
        final String source = this.source;
        final String pdfPath = this.pdfPath;
        if (useDirectShare) {
            // The list is passed on unconverted here, and extraInfo is used only by the transform
            // path below.
            CameraOpenAdapter.exportPdf(imagePaths, title, category, 0L, needsConvert, source, pdfPath);
            return;
        }
        ArrayList<String> pathList = new ArrayList<>();
        // On this path every element of imagePaths must be a CacheItem.FileCache, or the cast in
        // the loop throws; only each file's path string is kept.
        for (CacheItem.FileCache fileCache : (List<CacheItem.FileCache>) imagePaths) {
            pathList.add(fileCache.getFilePath());
        }
        TransformListener transform = new TransformListener();
        transform.setSource(source);
        transform.setTitle(title);
        transform.setExtraInfo(extraInfo);
        // Auto-share is switched on unconditionally for every transform request sent from here.
        transform.setAutoShare(true);
        transform.setImagePaths(pathList);
        transform.setPdfPath(pdfPath);
        // The configured listener travels as the message object with both integer arguments 0, and
        // nothing here waits for a reply.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHARE_PDF_TRANSFORM, 0, 0, transform);
    }
}
