/*
 * Marks the preview's loading as done by posting true to its load-finished LiveData and false to
 * its loading LiveData. Because postValue is used, run may be called from any thread.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;

public final class LoadingStateRunnable implements Runnable {
    public final PagePreviewViewModel preview;

    public LoadingStateRunnable(PagePreviewViewModel pagePreviewViewModel) {
        this.preview = pagePreviewViewModel;
    }

    @Override
    public final void run() {
        PagePreviewViewModel preview = this.preview;
        preview.getLoadFinished().postValue(Boolean.TRUE);
        preview.getLoadingLiveData().postValue(Boolean.FALSE);
    }
}
