/*
 * Shared state for a multi-page crop session. It holds one CropState2 future per page, the
 * original index of each future, the pages that were removed, per-page all-page choices, and a map
 * of boolean settings. setCropFutures must be called before any method that walks or removes
 * futures, since it sets the list and records each future's starting index. moveFutureToRemoved
 * then shrinks the live list while keeping original indices, and hasChangedResult reads both to
 * tell whether anything differs from the input.
 */
package com.alrivik.feature.study.edit.crop;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultMultiCropContext extends CropRequest {

    public enum AllPageExpectSelect {
        DETECT,
        FULL_PAGE
    }

    private IMultiCropListener.Action action;
    private List<ListenableFuture<CropState2>> cropFutures;
    private int pageCount = 0;
    private IMultiCropListener listener;
    /**
     * Keyed by future and valued by the position it had when setCropFutures ran; entries stay even
     * after the future is removed.
     */
    private Map<ListenableFuture<CropState2>, Integer> futureIndexMap = new HashMap<>();
    private Map<ListenableFuture<CropState2>, AllPageExpectSelect> allPageSelections = new HashMap<>();

    private List<Integer> removedIndices = new ArrayList<>();

    private final HashMap<IMultiCropListener.Settings, Boolean> settings = new HashMap<>();

    private boolean isProcessing = false;
    private boolean isMultiCropEnabled = true;

    private boolean previewMode = false;

    /**
     * withSetting and withSettingValue both write into the same map, so the last call for a key
     * wins.
     */
    public DefaultMultiCropContext withSetting(IMultiCropListener.Settings key, boolean value) {
        settings.put(key, value);
        return this;
    }

    public DefaultMultiCropContext withSettingValue(IMultiCropListener.Settings key, boolean value) {
        settings.put(key, value);
        return this;
    }

    /**
     * Takes a position in the current, already shrunk list but records the original index.
     * Example: with futures A, B, C, calling this with 0 twice removes A then B and records 0 then
     * 1. A position not below the current size is ignored.
     */
    public void moveFutureToRemoved(int removeIndex) {
        if (cropFutures.size() > removeIndex) {
            ListenableFuture<CropState2> removedFuture = cropFutures.remove(removeIndex);
            removedIndices.add(futureIndexMap.get(removedFuture));
        }
    }

    public List<Integer> getRemovedIndices() {
        return removedIndices;
    }

    public IMultiCropListener.Action getAction() {
        return action;
    }

    public List<ListenableFuture<CropState2>> getCropFutures() {
        return cropFutures;
    }

    public IMultiCropListener getListener() {
        return listener;
    }

    public AllPageExpectSelect getAllPageSelect(ListenableFuture<CropState2> future) {
        return allPageSelections.get(future);
    }

    public Map<ListenableFuture<CropState2>, Integer> getFutureIndexMap() {
        return futureIndexMap;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Nullable
    public Boolean getSetting(IMultiCropListener.Settings settings) {
        // Returns null for a key that was never set, so callers must treat absent and false
        // separately.
        return this.settings.get(settings);
    }


    public boolean isProcessing() {
        return isProcessing;
    }

    /**
     * Any removal counts as a change. Otherwise only finished futures are inspected, so get does
     * not block, and a future that failed to complete is skipped rather than counted.
     */
    public boolean hasChangedResult() {
        if (!removedIndices.isEmpty()) {
            return true;
        }
        for (ListenableFuture<CropState2> cropFuture : cropFutures) {
            try {
                if (cropFuture.isDone()) {
                    CropState2 cropState2 = cropFuture.get();
                    if (cropState2.hasChanged()) {
                        return true;
                    }
                }
            } catch (Throwable e) {
                continue;
            }
        }
        return false;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public boolean isMultiCropEnabled() {
        return isMultiCropEnabled;
    }

    public void removeAllPageSelect(ListenableFuture<CropState2> future) {
        allPageSelections.remove(future);
    }

    /**
     * Covers only futures still in the live list, so removed pages get no new entry here.
     */
    public void fillAllPageSelect(AllPageExpectSelect allPageExpectSelect) {
        for (ListenableFuture<CropState2> cropFuture : cropFutures) {
            allPageSelections.put(cropFuture, allPageExpectSelect);
        }
    }

    public void setProcessing(boolean processing) {
        this.isProcessing = processing;
    }

    public void setAction(IMultiCropListener.Action action) {
        this.action = action;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public DefaultMultiCropContext setCropFutures(List<ListenableFuture<CropState2>> cropFutures) {
        // The list is kept, not copied, so moveFutureToRemoved also shrinks the caller's list; the
        // index map is added to without being cleared first.
        this.cropFutures = cropFutures;
        for (int i = 0; i < cropFutures.size(); i++) {
            futureIndexMap.put(cropFutures.get(i), i);
        }
        return this;
    }

    public DefaultMultiCropContext setListener(IMultiCropListener listener) {
        this.listener = listener;
        return this;
    }

    public DefaultMultiCropContext setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public void setMultiCropEnabled(boolean isMultiCropEnabled) {
        this.isMultiCropEnabled = isMultiCropEnabled;
    }
}
