/*
 * Adapts ValueCallback: the received value, cast to PickerState, goes with the captured params and
 * show-on-ready flag to ImagePickerViewModel's static handleCallbackResult for the captured view
 * model.
 */
package com.alrivik.feature.study.imagepicker;

import android.webkit.ValueCallback;

import org.json.JSONObject;

public final class JsonResultCallback implements ValueCallback {
   public final ImagePickerViewModel presenter;
   public final JSONObject params;
   public final boolean showOnReady;

   public JsonResultCallback(ImagePickerViewModel presenter, JSONObject params, boolean showOnReady) {
      this.presenter = presenter;
      this.params = params;
      this.showOnReady = showOnReady;
   }

   @Override
   public final void onReceiveValue(Object data) {
      boolean showOnReady = this.showOnReady;
      // The raw ValueCallback type lets any value reach here, and a value that is not a
      // PickerState throws ClassCastException.
      PickerState state = (PickerState) data;
      ImagePickerViewModel.handleCallbackResult(this.presenter, this.params, showOnReady, state);
   }
}
