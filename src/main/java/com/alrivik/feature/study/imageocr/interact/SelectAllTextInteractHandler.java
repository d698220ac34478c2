/*
 * Handles select-all by clearing the credit trace and then posting a save event right away. When
 * needsOcrData reports true, it instead hands a SelectAllCallback to runWhenDataReady. Because
 * isAvailable returns false, InteractHandlerManager posts no refresh after this handler.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import ocrcallback.SelectAllCallback;
import app.study.ocreditor.OcrViewMarker;
import imageedit.stat.OcrCreditTrace;
import s41.OcrEditViewModel;

public class SelectAllTextInteractHandler extends AbsInteractHandler {
    public SelectAllTextInteractHandler(InteractionType interactionType) {
        super(interactionType);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void handle(@NonNull InteractInfo interactParams, @NonNull OcrEditViewModel viewModel, @NonNull OcrViewMarker actionHandler, @Nullable LifecycleOwner lifecycleOwner) {
        if (!TextUtils.isEmpty(interactParams.targetKey)) {
            OcrCreditTrace.getInstance(interactParams.targetKey).onClear();
        }
        if (!needsOcrData(interactParams, viewModel)) {
            viewModel.getSaveEvent().postEvent(null);
        } else {
            // On the deferred path, SelectAllCallback runs later in place of the save event posted
            // above.
            runWhenDataReady(viewModel, lifecycleOwner, new SelectAllCallback(viewModel));
        }
    }
}
