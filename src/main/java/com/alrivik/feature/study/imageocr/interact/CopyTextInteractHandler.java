/*
 * Copy-text interaction. It marks loading in the credit trace and, when a text element's OCR data
 * is not yet FULL, waits for it. It then builds newline-separated text from the current elements
 * and runs CopyTextRunnable behind a login gate. If the user cancels login, ShowCopyFailRunnable
 * shows the toast and records code 1 with "login cancel".
 */
package com.alrivik.feature.study.imageocr.interact;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.study.ocreditor.OcrViewMarker;
import s41.OcrEditViewModel;
import ocrtask.CopyTextRunnable;
import imageedit.stat.OcrCreditTrace;

public class CopyTextInteractHandler extends AbsInteractHandler {

    public CopyTextInteractHandler(InteractionType interactionType) {
        super(interactionType);
    }

    @Override
    public void handle(
            @NonNull InteractInfo actionInfo,
            @NonNull OcrEditViewModel ocrResult,
            @NonNull OcrViewMarker actionHandler,
            @Nullable LifecycleOwner lifecycleOwner
    ) {
        if (!TextUtils.isEmpty(actionInfo.targetKey)) {
            OcrCreditTrace.getInstance(actionInfo.targetKey)
                    .onLoadingChanged(true);
        }
        // When data is incomplete, the copy is deferred until DataCompleteObserver sees FULL;
        // otherwise it runs right away on the current thread.
        if (needsOcrData(actionInfo, ocrResult)) {
            Runnable onDataReady = () -> copyText(ocrResult, actionInfo);
            runWhenDataReady(ocrResult, lifecycleOwner, onDataReady);
            return;
        }
        copyText(ocrResult, actionInfo);
    }

    private void copyText(
            @NonNull OcrEditViewModel ocrResult,
            @NonNull InteractInfo actionInfo
    ) {
        String actionText = buildText(
                ocrResult.getElements().getValue(),
                true
        );
        // When no element yields text, nothing is copied and no login is requested.
        if (TextUtils.isEmpty(actionText)) {
            return;
        }
        Runnable onLogin = new CopyTextRunnable(
                this, actionText, actionInfo);
        Runnable dialogRunnable = new ShowCopyFailRunnable(actionInfo,
                1, "login cancel");
        runWithLogin(onLogin, dialogRunnable);
    }
}
