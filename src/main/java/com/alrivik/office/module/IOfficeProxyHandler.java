/*
 * Defines the services the office screens need from the hosting app, as one interface. These cover
 * setting up the activity with a lifecycle and an action callback, statistics reporting, toasts,
 * feedback and opinion pages, and PDF conversion. Other entries cover send-to-PC with its status
 * checks, passing files to other apps, saving copies, and opening images, PDFs or the image
 * chooser. @Keep stops code shrinking from removing or renaming it. Every method is abstract, so
 * the host must implement them all.
 */
package com.alrivik.office.module;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import java.util.Map;

@Keep
public interface IOfficeProxyHandler {

    /**
     * The activity and callback are annotated non-null, while lifecycle carries no nullness
     * annotation.
     */
    void onInitOfficeActivity(@NonNull Activity activity, Lifecycle lifecycle, @NonNull IOfficeActionCallback callback);

    void onFileOpen(String filePath);

    boolean isOfficeActive();

    void uploadCrashTrace(@NonNull String key, @NonNull Throwable throwable);

    void updateStatBizParams(@NonNull Map<String, String> ext);

    /**
     * startTime and endTime are longs passed together with the outcome; errorMsg may be null.
     */
    void utStatOpenFileResult(boolean isSuccess, long startTime, long endTime, @Nullable String errorMsg, boolean isRead);

    /**
     * The custom, click and exposure stat methods share one shape: non-null page and two string
     * arguments, plus an optional map of extra values.
     */
    void utStatCustomEvent(@NonNull String page,
                           @NonNull String arg1,
                           @NonNull String arg2,
                           @Nullable Map<String, String> map);

    void utStatClickEvent(@NonNull String page,
                          @NonNull String arg1,
                          @NonNull String arg2,
                          @Nullable Map<String, String> map);
    void utStatExposureEvent(@NonNull String page,
                          @NonNull String arg1,
                          @NonNull String arg2,
                          @Nullable Map<String, String> map);
    void utStatSendToPCDialogClick(@Nullable Map<String, String> map);

    void showToast(@NonNull String text);

    /**
     * Overload that adds an int duration to the single-argument toast.
     */
    void showToast(@NonNull String text, int duration);

    void openFeedback(String feedback);

    void convertPdf(@NonNull String filePath);

    /**
     * Returns a boolean result and takes the document type, an Excel type and a source as ints
     * alongside the path.
     */
    boolean sendToPC(@NonNull String filePath, int docType, int excelType, int source);

    boolean needCollectImprovementOpinion();

    void openCollectOpinionPage();

    void openPrivacyLicence();

    /**
     * The error string has no nullness annotation, unlike the path.
     */
    void openFileToOtherApp(@NonNull String filePath, String error);

    void saveAs(@NonNull String filePath);

    void sendFileToOtherApp(@NonNull String filePath);

    String getQuarkDir();

    void visitFileOnPC();

    void checkSendToPCFailure();

    void checkSendToPCDetail();

    void openImage(String imagePath);

    boolean isEnableUCOfficeMultiProcess();

    void openImageChooser();

    void openPdf(String filePath);

}
