/*
 * Declares the callbacks an OCR image-edit screen raises over its lifecycle: setup and teardown,
 * edit history, text and drag edits, saving, result selection, and changes to mode, page, preview
 * and adjustment.
 */
package imageedit.stat;

import com.alrivik.feature.study.edit.imageocr.TransformTask;

import java.util.List;

import s41.PopMenuItem;

public interface OcrEditListener {

    void onInit();

    void onClose();

    void onUndo();

    void onRedo();

    void onClear();

    void onTextEdited(String text);

    void onDragMove(int x, int y);

    void onDragEnd(int x, int y);

    void onSave();

    void onPickResult(String mode, String label);

    void onRetry();

    void onModeChanged(String origin, boolean needTrace);

    void onDismiss();

    void onAnnotationChanged(String button, boolean show);

    void onLoadingChanged(boolean show);

    void onUpdate(String reason);

    void onPageSelected(int position);

    void onStart();

    void onStop();

    void onResultsReady(List<PopMenuItem> resultItemRoot, String defaultSelectId);

    void onEnterEdit();

    void onTitleChanged(String title);

    /**
     * Returns the same type that OcrEditStats.reportResult takes as its adjuster, which writes its
     * dimensions into the result event.
     */
    OcrCreditTrace.Stats2 getAdjuster();

    void onRefresh();

    void onAdjustChanged(TransformTask.TransformState state);

    void onPreviewChanged(boolean show, int position, String label);

    void onFinish();

}
