/*
 * Reacts to each name-update action by downloading the presenter's current long image.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

class NameUpdateObserver implements Observer<ActionContract.ActionParams2> {

    final LongImagePreviewPresenter presenter;

    NameUpdateObserver(LongImagePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(final ActionContract.ActionParams2 actionParams2) {
        // The params are not read; the file name is the context's name with the current
        // milliseconds appended, so each download gets a distinct name.
        LongImagePreviewPresenter.downloadLongImage(presenter, (String)LongImagePreviewPresenter.getViewModel(presenter).getImagePath().getValue(), LongImagePreviewPresenter.getContext(presenter).getFileName() + String.valueOf(System.currentTimeMillis()));
    }

}
