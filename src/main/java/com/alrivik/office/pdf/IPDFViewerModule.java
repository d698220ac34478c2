/*
 * Declares what a loadable PDF viewer module offers: viewer wrappers and PDF creators, page
 * counts, page extraction, merging, thumbnails, rendering and image extraction. Page counts can be
 * asked for by path or by file descriptor, each with or without a map of extra strings.
 */
package com.alrivik.office.pdf;

import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AppCompatActivity;

import pdfcreator.PDFCreator;
import pdfcreator.WebPicPDFCreator;

import com.alrivik.office.PasswordAuthenticationException;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@Keep
public interface IPDFViewerModule {
    void preInitCore();

    AbsPDFViewerWrapper createPDFViewerWrapper(@NonNull AppCompatActivity activity,
                                               @NonNull Intent intent,
                                               @NonNull AbsPDFViewerWrapper.ContainerAction action);
    boolean extractPDFPages(String pdfPath, List<Integer> pages, String savePath);

    int getPDFPageCount(String pdfPath);

    @WorkerThread
    boolean mergeDocuments(@NonNull List<String> inputPaths, @NonNull String outputPath) throws IllegalArgumentException, PasswordAuthenticationException;

    @WorkerThread
    byte[] getPDFPageThumbnailData(@NonNull String pdfPath, int pageIndex, int width, int height);

    WebPicPDFCreator createWebPicPDFCreator();

    PDFCreator createPDFCreator();

    /**
     * Results arrive through the callback rather than a return value, and closePDFRender takes the
     * same path.
     */
    void openPDFRender(@NonNull String path, @NonNull ValueCallback<JSONObject> cb);

    void closePDFRender(@NonNull String pdfPath);

    List<String> getImageFromPdf(@NonNull String pdfPath,
                                 @NonNull String zipPath,
                                 long startTime,
                                 long timeout,
                                 boolean hasMarkIndex,
                                 long millisecondPerPage,
                                 @NonNull ValueCallback<Integer> callback);

    boolean checkPDFEmbedImageOnly(String pdfPath);

    /**
     * customExtras is nullable here and in the path overload.
     */
    int getPDFPageCount(ParcelFileDescriptor fd, @Nullable HashMap<String, String> customExtras) ;

    int getPDFPageCount(ParcelFileDescriptor fd) ;

    int getPDFPageCount(String pdfPath, @Nullable HashMap<String, String> customExtras);

}
