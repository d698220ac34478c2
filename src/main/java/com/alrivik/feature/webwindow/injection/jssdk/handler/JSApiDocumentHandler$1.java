/*
 * Resumes a page-extraction request once a PDF module install attempt reports back. On true it
 * passes the captured file path, page list, destination and JavaScript callback to
 * JSApiDocumentHandler.extractPdfPages; on false it does nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import java.util.List;

import jssdk.JsCallback;

class JSApiDocumentHandler$1 implements ValueCallback<Boolean> {
   final JSApiDocumentHandler handler;
   final String filePath;
   final List pageIndexList;
   final String saveToPath;
   final JsCallback callback;

   JSApiDocumentHandler$1(JSApiDocumentHandler jsapiHandle, String path, List indexList, String saveToPath, JsCallback callback) {
      this.handler = jsapiHandle;
      this.filePath = path;
      this.pageIndexList = indexList;
      this.saveToPath = saveToPath;
      this.callback = callback;
   }

   @Override
   public void onReceiveValue(Boolean isOK){
      if (isOK) {
         JSApiDocumentHandler.extractPdfPages(this.handler, this.filePath, this.pageIndexList, this.saveToPath, this.callback);
      }
   }
}
