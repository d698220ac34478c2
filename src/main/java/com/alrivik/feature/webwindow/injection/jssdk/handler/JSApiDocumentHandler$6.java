/*
 * Resumes opening a PDF render once the viewer module install reports true, by calling
 * JSApiDocumentHandler.openPdfRender with the captured path and JavaScript callback; false is
 * ignored.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import jssdk.JsCallback;

class JSApiDocumentHandler$6 implements ValueCallback<Boolean> {
   final JSApiDocumentHandler handler;
   final String filePath;
   final JsCallback callback;

   JSApiDocumentHandler$6(JSApiDocumentHandler jsapiHandle, String filePath, JsCallback callback) {
      this.handler = jsapiHandle;
      this.filePath = filePath;
      this.callback = callback;
   }

   @Override
   public void onReceiveValue(Boolean isOK){
      if (isOK) {
         JSApiDocumentHandler.openPdfRender(this.handler, this.filePath, this.callback);
      }
   }
}
