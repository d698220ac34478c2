/*
 * Runs a copy interaction on the OCR editor. If a target key is present, it first records a retry
 * on that key's credit trace. When needsOcrData reports that nothing is pending, it copies at
 * once; otherwise runWhenDataReady defers the same copy until the view model's data arrives. The
 * copy builds text from the current elements, dispatches it as a clipboard message and then
 * reports a stat with the tool's data-source params.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import message.EventDispatcher;
import message.MessageIds;
import app.study.ocreditor.OcrViewMarker;
import s41.OcrEditViewModel;
import imageedit.stat.OcrCreditTrace;
import imageedit.stat.OcrEditStats;

public class OcrCopyInteractHandler extends AbsInteractHandler {
    public OcrCopyInteractHandler(InteractionType type) {
        super(type);
    }

    @Override
    public void handle(@NonNull final InteractInfo info, @NonNull final OcrEditViewModel ocrViewModel, @NonNull OcrViewMarker ocrView, @Nullable LifecycleOwner owner) {
        // A null or empty target key skips the retry hook, but the copy still goes ahead.
        if (!TextUtils.isEmpty(info.targetKey)) {
            OcrCreditTrace.getInstance(info.targetKey).onRetry();
        }
        if (!needsOcrData(info, ocrViewModel)) {
            //数据处理完了，直接复制文本
            copyOcrText(ocrViewModel, info);
        } else {
            //数据还未处理完，收到数据完成通知之后，完成复制任务
            runWhenDataReady(ocrViewModel, owner, () -> copyOcrText(ocrViewModel, info));
        }
    }

    private void copyOcrText(@NonNull OcrEditViewModel ocrViewModel, @NonNull InteractInfo interactInfo) {
        String text = buildText(ocrViewModel.getElements().getValue(), true);
        // Null or empty text ends the copy here, so no clipboard message is sent and no stat is
        // reported.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The payload for COPY_TO_CLIPBOARD is a three-slot array: the copied text followed by two
        // empty strings.
        String[] extra = {text.toString(), "", ""};
        EventDispatcher.getInstance().send(MessageIds.COPY_TO_CLIPBOARD, 0, 0, extra);
        OcrEditStats.reportTranslateShow(ocrViewModel.getTool().getValue().getDataSource().getParams(), interactInfo);
    }
}
