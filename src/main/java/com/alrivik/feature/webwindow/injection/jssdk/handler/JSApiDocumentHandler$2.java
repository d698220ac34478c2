/*
 * Extracts selected PDF pages in a task queued by extractPdfPages and reports the outcome to
 * JavaScript on the UI thread. saveToPath is split at its last separator into a directory and a
 * file name, and the name is made unique. The PDF viewer module then writes the chosen pages
 * there, and the reply is built as JSON.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import jssdk.JsCallback;

class JSApiDocumentHandler$2 implements Runnable {
   final JSApiDocumentHandler handler;
   final String saveToPath;
   final JsCallback callback;
   final String filePath;
   final List pageIndexList;

   JSApiDocumentHandler$2(JSApiDocumentHandler jsapiHandle, String saveToPath, JsCallback callback, String path2, List indexList) {
      this.handler = jsapiHandle;
      this.saveToPath = saveToPath;
      this.callback = callback;
      this.filePath = path2;
      this.pageIndexList = indexList;
   }

   @Override
   public void run(){
      // A destination with no separator, such as "out.pdf", cannot be split, so INVALID_PARAM is
      // sent and nothing is extracted.
      int index = this.saveToPath.lastIndexOf(File.separator);
      if (index == -1) {
         ThreadManager.runOnUiThread(
            new Runnable() {
               @Override
               public void run(){
                  callback.onResult(new JSApiResult(JsResultStatus.INVALID_PARAM, JSApiDocumentHandler.toMessageJson(handler, "saveToPath is invalid")));
               }
            }
         );
      } else {
         String targetDirPath = this.saveToPath.substring(0, index);
         String fileName = this.saveToPath.substring(index + 1);
         // If /sdcard/a.pdf already exists the file becomes a(1).pdf, so the saveToPath sent back
         // can differ from the one requested.
         fileName = JSApiDocumentHandler.uniqueFileName(targetDirPath, fileName);
         File targetFile = new File(targetDirPath, fileName);
         final String absolutePath = targetFile.getAbsolutePath();
         IPDFViewerModule pdfViewerModule = (IPDFViewerModule)PDFViewerLoader.getInstance().getModule();
         final boolean extracted = pdfViewerModule.extractPDFPages(this.filePath, this.pageIndexList, absolutePath);
         ThreadManager.runOnUiThread(
            new Runnable() {
               @Override
               public void run(){
                  JSONObject result = new JSONObject();
                  // result is 1 or 0, and saveToPath is added only on success; a JSONException
                  // turns the reply into UNKNOWN_ERROR with whatever fields were set so far.
                  int resultCode = extracted ? 1 : 0;

                  try {
                     result.put("result", resultCode);
                     if (extracted) {
                        result.put("saveToPath", absolutePath);
                     }

                     callback.onResult(new JSApiResult(JsResultStatus.OK, result));
                  } catch (JSONException e) {
                     callback.onResult(new JSApiResult(JsResultStatus.UNKNOWN_ERROR, result));
                  }
               }
            }
         );
      }
   }
}
