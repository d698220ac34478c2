/*
 * Resumes a PDF merge once a module install attempt reports back. On true it passes the captured
 * file list, destination and JavaScript callback to JSApiDocumentHandler.mergePdfFiles, which
 * queues the merge; on false nothing happens.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import java.util.List;

import jssdk.JsCallback;

class JSApiDocumentHandler$3 implements ValueCallback<Boolean> {
   final JSApiDocumentHandler handler;
   final List filePathList;
   final String saveToPath;
   final JsCallback callback;

   JSApiDocumentHandler$3(JSApiDocumentHandler jsapiHandle, List fileList, String saveToPath, JsCallback callback) {
      this.handler = jsapiHandle;
      this.filePathList = fileList;
      this.saveToPath = saveToPath;
      this.callback = callback;
   }

   @Override
   public void onReceiveValue(Boolean isOK){
      if (isOK) {
         JSApiDocumentHandler.mergePdfFiles(this.handler, this.filePathList, this.saveToPath, this.callback);
      }
   }
}
