/*
 * Completes a future with the (image, type) pair of the page to hand back, preferring the selected
 * page and falling back to the back page.
 */
package com.alrivik.feature.study.edit;

import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.remover.RemoverResultRepository;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;

class CyleRioWindowManager$PageResultTask implements Runnable {

    final PagePreviewViewModel viewModel;
    final CallbackToFutureAdapter.Completer completer;

    CyleRioWindowManager$PageResultTask(CyleRioWindowManager manager, PagePreviewViewModel viewModel, CallbackToFutureAdapter.Completer completer) {
        this.viewModel = viewModel;
        this.completer = completer;
    }

    @Override
    public void run() {
        String resultType = null;
        String resultImage = null;
        RemoverResultRepository.RemoverResult result = viewModel.getPageModel().getSelectedPage();
        // A selected page without a result image falls back to the back page, whose image may
        // itself be null; with no back page, both values stay null and the future still completes
        // with (null, null).
        if (result == null || result.getResultImage() == null) {
            result = viewModel.getPageModel().getBackPage();
            if (result != null) {
                resultType = result.getResultType();
                resultImage = result.getResultImage();
            }
        } else {
            resultType = result.getResultType();
            resultImage = result.getResultImage();
        }
        Pair<String,String> rst = new Pair(resultImage,resultType);
        completer.set(rst);
    }
}
