/*
 * Runnable that forwards a page's remover result to the edit listener. When the view model's page
 * model holds a result, its type and image go to onItemUpdated together with the stored index. A
 * null result sends nothing, and the listener is not called.
 */
package com.alrivik.feature.study.edit;

import app.remover.RemoverResultRepository;

import app.scan.StudyEditCallback;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;

public final class DisplayUpdateTask implements Runnable {
    public final PagePreviewViewModel viewModel;
    public final StudyEditCallback listener;
    public final int index;

    public DisplayUpdateTask(PagePreviewViewModel viewModel, StudyEditCallback listener, int index) {
        this.viewModel = viewModel;
        this.listener = listener;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RemoverResultRepository.RemoverResult result = this.viewModel.getPageModel().getRemoverResult();
        if (result != null) {
            String resultType = result.getResultType();
            String resultImage = result.getResultImage();
            listener.onItemUpdated(index, resultType, resultImage);
        }
    }
}
