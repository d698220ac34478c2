/*
 * A ValueCallback for a CameraSVIPHelper result that acts only when the result reports success,
 * reading ScreenRecShareExportHandler.DEFAULT_MODE in that case.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;

class ScreenRecShareExportHandler$1 implements ValueCallback<CameraSVIPHelper.SvipResult> {
   ScreenRecShareExportHandler owner;

   ScreenRecShareExportHandler$1(ScreenRecShareExportHandler handler) {
   }

   @Override
   public void onReceiveValue(CameraSVIPHelper.SvipResult result) {
      // A null result fails here, because isSuccess is called without a null check; an
      // unsuccessful result falls through with no effect.
      if (result.isSuccess()) {
         int defaultMode = ScreenRecShareExportHandler.DEFAULT_MODE;
         throw null;
      }

   }
}
