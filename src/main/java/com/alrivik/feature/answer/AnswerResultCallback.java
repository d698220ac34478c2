/*
 * Maps an integer result onto the camera view model's auto-focus flag. Any value other than -1
 * turns auto focus on, and -1 turns it off.
 */
package com.alrivik.feature.answer;

import kotlin.Unit;

import app.scan.vmodel.CameraMainViewModel;

import app.functions.BooleanCallback;

public final class AnswerResultCallback implements BooleanCallback {

    public final CameraMainViewModel viewModel;

    public AnswerResultCallback(CameraMainViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Integer. Any other type, or null, throws here.
        int result = (Integer) obj;
        CameraMainViewModel model = viewModel;
        if (result != -1) {
            model.getAutoFocusOn().postValue(true);
        } else {
            model.getAutoFocusOn().postValue(false);
        }
        // Returns Unit because the callback has a Kotlin function shape.
        return Unit.INSTANCE;
    }
}
