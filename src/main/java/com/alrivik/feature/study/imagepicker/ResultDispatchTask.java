/*
 * A Runnable that, when run, passes its stored JSON result to the view model's sendResult with
 * false, so the call can be deferred by posting it.
 */
package com.alrivik.feature.study.imagepicker;

import org.json.JSONObject;

public final class ResultDispatchTask implements Runnable {
    public final ImagePickerViewModel listener;
    public final JSONObject result;

    public ResultDispatchTask(ImagePickerViewModel viewModel, JSONObject result) {
        this.listener = viewModel;
        this.result = result;
    }

    @Override
    public final void run() {
        listener.sendResult(result, false);
    }
}
