/*
 * Adapts AiChatDelegate onto the AiNorsaNix.AiTaskCallback that TakeMorePicTabManager returns for
 * an environment. Each method forwards to a single callback method, except reportStat, which does
 * nothing. endSession and submitResults always return true.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.CaptureItem;
import app.scan.vmodel.ExtendedViewModelHub;
import com.alrivik.feature.aichat.stat.AIChatStatConstants;
import com.alrivik.feature.study.edit.task.main.TakeMorePicTabManager;
import com.alrivik.feature.study.main.standard.ImageItem2;

import java.util.List;
import java.util.Map;

public class AiChatDelegateAdapter implements AiChatDelegate {

    private final AiNorsaNix.AiTaskCallback delegate;

    public AiChatDelegateAdapter(ExtendedViewModelHub environment) {
        // The listener must be an AiTaskCallback, or the cast throws while the adapter is being
        // built.
        delegate = (AiNorsaNix.AiTaskCallback) TakeMorePicTabManager.getTakePicListener(environment);
    }

    @Override
    public boolean endSession() {
        delegate.onReset();
        return true;
    }

    @Override
    public void reportStat(@Nullable AIChatStatConstants statInfo) {

    }

    @Override
    public void showResults(List<CaptureItem> bitmapList, String tag) {
        delegate.onListUpdate(bitmapList, tag);
    }

    @Override
    public boolean submitResults(List<ImageItem2> items, String from, Map<Object, Integer> cacheInfo) {
        // cacheInfo is not passed on. The method returns true whatever the callback does.
        delegate.onResult(items, from);
        return true;
    }

    @Override
    public void onPhotoTaken(CaptureItem bitmap) {
        delegate.onItemSelected(bitmap);
    }

    @Override
    public void removePhotos(List<CaptureItem> bitmapList) {
        // Removal is reported through the same callback method used for any change to the items.
        delegate.onItemsChanged(bitmapList);
    }
}
