/*
 * Builds the document list for the getDocFileList API in a task queued by listDocFiles, then hands
 * it to JSApiDocumentHandler$8$1 for delivery on the UI thread. Only type "pdf" is filled in; any
 * other type gets an empty JSON object with OK status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.files.db.FileEnum;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.filedb.DatabaseManager;
import app.filedb.FileDatabase;
import app.filedb.FileRecord;
import jssdk.JsCallback;

class JSApiDocumentHandler$8 implements Runnable {
   final String subType;
   final JsCallback callback;

   JSApiDocumentHandler$8(JSApiDocumentHandler jsapiHandle, String subType, JsCallback callback) {
      this.subType = subType;
      this.callback = callback;
   }

   @Override
   public void run() {
      final JSONObject json = new JSONObject();
      if ("pdf".equals(subType)) {
         // Selects records with a positive size, the document file type and a name ending in
         // ".pdf", most recently accessed first.
         String where = "SIZE > 0 AND FILE_TYPE = ? AND FILE_NAME LIKE ?";
         String[] whereArgs = new String[]{String.valueOf(FileEnum.FileType.doc.value), "%.pdf"};
         JSONArray fileList = new JSONArray();
         List<FileRecord> recordList = ((FileDatabase)DatabaseManager.getInstance().acquire()).query(where, whereArgs, null, "ACCESS_TIME DESC", null);
         // The database is released right after the query, so it is not held while the records are
         // converted.
         DatabaseManager.getInstance().release();

         for(FileRecord fileRecord : recordList) {
            JSONObject fileJson = new JSONObject();

            // If one field fails, the later fields of that record are skipped, but the partial
            // object is still added to the list.
            try {
               fileJson.put("name", fileRecord.getFileName2());
               fileJson.put("path", fileRecord.getFilePath());
               fileJson.put("modifyTime", fileRecord.getModifiedTime());
               fileJson.put("size", fileRecord.getSize());
            } catch (Exception ignore) {
            }

            fileList.put(fileJson);
         }

         try {
            json.put("files", fileList);
         } catch (Exception ignore) {
         }
      }

      ThreadManager.runOnUiThread(new JSApiDocumentHandler$8$1(this, json));
   }
}
