/*
 * Forwards every click to the view model's continue-add event, always sending the string
 * right_bottom as its value; the clicked view is ignored.
 */
package com.alrivik.feature.study.edit.view;

import android.view.View;

import com.alrivik.feature.study.edit.CyleRioViewModel;

public final class ContinueAddClickListener implements View.OnClickListener {
    public final CyleRioViewModel viewModel;

    public ContinueAddClickListener(CyleRioViewModel cyleRioViewModel) {
        this.viewModel = cyleRioViewModel;
    }

    @Override
    public final void onClick(View view) {
        CyleRioViewModel cyleRioViewModel = this.viewModel;
        cyleRioViewModel.continueAddEvent.send("right_bottom");
    }
}
