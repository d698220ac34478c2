/*
 * Click handler for closing the sign edit view: it clears the view model's preview result.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.view.View;

import click.SafeClickListener;

class SignEditCloseListener extends SafeClickListener {
    final SignEditViewModel viewModel;

    SignEditCloseListener(SignEditWindow signEditWindow, SignEditViewModel signEditViewModel) {
        this.viewModel = signEditViewModel;
    }

    @Override
    protected void onSafeClick(View v) {
        // setValue is synchronous and main-thread only, which a click callback satisfies.
        this.viewModel.getPreviewResult().setValue(null);
    }
}
