/*
 * Callbacks an AI chat camera flow uses: end the session, report a statistic, show or submit
 * captured results, add one newly taken photo and remove photos. endSession and submitResults
 * return a boolean to the caller.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.CaptureItem;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.study.main.standard.ImageItem2;

import java.util.List;
import java.util.Map;

public interface AiChatDelegate {

    boolean endSession();

    void reportStat(@Nullable AIChatStatConstants statInfo);

    void showResults(List<CaptureItem> bitmapList, String tag);

    /**
     * cacheInfo maps objects to integer counts alongside the submitted items.
     */
    boolean submitResults(List<ImageItem2> bitmapList, String from, Map<Object, Integer> cacheInfo);

    void onPhotoTaken(CaptureItem bitmap);

    void removePhotos(List<CaptureItem> bitmapList);
}
