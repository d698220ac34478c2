/*
 * Merges several PDF files into one in a task queued by mergePdfFiles, then posts a JSON reply to
 * JavaScript on the UI thread. The destination is split at its last separator and made unique as
 * in JSApiDocumentHandler$2, and the PDF viewer module's mergeDocuments writes the output. Merge
 * failures are caught and reported as an errorCode inside an OK result, not as an error status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;
import com.uc.sdk.ulog.ULog;
import com.alrivik.office.PasswordAuthenticationException;
import com.alrivik.office.pdf.IPDFViewerModule;
import com.alrivik.office.pdf.PDFViewerLoader;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import jssdk.JsCallback;

class JSApiDocumentHandler$4 implements Runnable {
   final JSApiDocumentHandler handler;
   final String saveToPath;
   final JsCallback callback;
   final List fileList;

   JSApiDocumentHandler$4(JSApiDocumentHandler jsapiHandle, String saveToPath, JsCallback callback, List fileList) {
      this.handler = jsapiHandle;
      this.saveToPath = saveToPath;
      this.callback = callback;
      this.fileList = fileList;
   }

   @Override
   public void run(){
      // Without a separator the destination cannot be split, so INVALID_PARAM is sent before any
      // merge is tried.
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
         String uniqueFileName = JSApiDocumentHandler.uniqueFileName(targetDirPath, fileName);
         File targetFile = new File(targetDirPath, uniqueFileName);
         String absolutePath = targetFile.getAbsolutePath();
         // code is never changed, so every failed merge reports result 0.
         int code = 0;
         String msg = "unknown";
         boolean encryptFailure = false;
         final JSONObject result = new JSONObject();

         boolean merged = false;
         try {
            IPDFViewerModule pdfViewerModule = (IPDFViewerModule)PDFViewerLoader.getInstance().getModule();
            merged = pdfViewerModule.mergeDocuments(this.fileList, absolutePath);
         } catch (PasswordAuthenticationException e) {
            ULog.e("JSApiDocumentHandler", "mergePDFFile fail", e);
            msg = "加密文档不支持";
            encryptFailure = true;
         } catch (Throwable e) {
            ULog.e("JSApiDocumentHandler", "mergePDFFile fail", e);
            msg = e.getMessage();
         }

         try {
            // Success gives result 1 and the final path. An encrypted input gives errorCode -2
            // with an empty msg, and any other failure gives errorCode -1 with the caught message.
            result.put("result", merged ? 1 : code);
            if (merged) {
               result.put("saveToPath", absolutePath);
            } else if (encryptFailure) {
               result.put("errorCode", -2);
               result.put("msg", "");
            } else {
               result.put("errorCode", -1);
               result.put("msg", msg);
            }
         } catch (JSONException ignore) {
         }

         ThreadManager.runOnUiThread(
            new Runnable() {
               @Override
               public void run(){
                  callback.onResult(new JSApiResult(JsResultStatus.OK, result));
               }
            }
         );
      }
   }
}
