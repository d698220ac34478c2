/*
 * Adds per-image memory to NamedExportTask, keyed by the image path in the presenter's view model
 * at call time and stored in the presenter's checked map.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.alrivik.feature.study.main.export.ExportCallback;

// Remembers exported images so the same image is not exported twice
class ExportOnceGuard extends NamedExportTask {

    final LongImagePreviewPresenter presenter;

    ExportOnceGuard(LongImagePreviewPresenter presenter, String name) {
        super(name);
        this.presenter = presenter;
    }

    @Override
    protected boolean isAssetSaved() {
        // Counts as saved when the superclass says so or the current path is marked TRUE.
        return super.isAssetSaved() || LongImagePreviewPresenter.getCheckedMap(presenter)
                .get(LongImagePreviewPresenter.getViewModel(presenter).getImagePath().getValue()) == Boolean.TRUE;
    }

    @Override
    public void onFilesReady(final String[] strs, final com.alrivik.feature.study.main.export.ExportCallback.ExportParams p3) {
        super.onFilesReady(strs, p3);
        // Marked only after super.onFilesReady returns, so the next isAssetSaved for the same path
        // returns true.
        LongImagePreviewPresenter.getCheckedMap(presenter)
                .put((String)LongImagePreviewPresenter.getViewModel(presenter).getImagePath().getValue(), Boolean.TRUE);
    }

}
