/*
 * Serves as the ImportCallback for pair-based selections. It mirrors the completed count and the
 * progress into SelviDorWindow, ignores the large-import notice, and opens the conversion page
 * once the batch ends.
 */
package com.alrivik.feature.selsara.docconversion;

import com.alrivik.feature.selsara.document.task.ImportCallback;
import com.alrivik.feature.selsara.document.view.SelviDorWindow;

import java.util.List;

class SelviDorSilentListener implements ImportCallback {
    final SelviDorPresenter this$0;
    /**
     * This is the selection size captured when the batch started, and it is shown as the
     * denominator of the loading text.
     */
    final int val$totalCount;

    SelviDorSilentListener(SelviDorPresenter selviDorPresenter, int i) {
        this.this$0 = selviDorPresenter;
        this.val$totalCount = i;
    }

    @Override
    public void onAllFinished(boolean success, List<String> failedFileUris) {
        // The page opens whether or not any file failed, and failed URIs are not used.
        SelviDorPresenter.openConversionPage(this.this$0);
    }

    /**
     * Deliberately does nothing, so this flow never shows a tip for a large import.
     */
    @Override
    public void onLargeImportDetected() {
    }

    @Override
    public void onCompletedCountChanged(int completedCount) {
        // The window may still be null if onResult has not run, in which case the update is
        // skipped.
        if (SelviDorPresenter.getWindow(this.this$0) != null) {
            ((SelviDorWindow) SelviDorPresenter.getWindow(this.this$0)).updateLoadingText(this.val$totalCount, completedCount);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (SelviDorPresenter.getWindow(this.this$0) != null) {
            ((SelviDorWindow) SelviDorPresenter.getWindow(this.this$0)).setProgress(progress);
        }
    }
}
