/*
 * Wraps a ResultCallback for async export results, passing on only responses with non-empty
 * multi-data and turning every other outcome into an error with code 126 or 127.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

class AsyncExportCallback implements ResultCallback {
   final ResultCallback delegate;

   AsyncExportCallback(ResultCallback callback) {
      this.delegate = callback;
   }

   @Override // com.alrivik.feature.selsara.api.ResultCallback
   public void onError(int errorCode, String errorMsg) {
      // The incoming code is dropped and replaced by 126, while the message is kept.
      this.delegate.onError(126, errorMsg);
   }

   @Override // com.alrivik.feature.selsara.api.ResultCallback
   public void onSuccess(Object obj) {
      CommonExportResponseData responseData = (CommonExportResponseData) obj;
      // A null response, null data, or null or empty multi-data gives error 127 instead of
      // success.
      if (responseData == null || responseData.getData() == null || responseData.getData().getMultiData() == null || responseData.getData().getMultiData().isEmpty()) {
         this.delegate.onError(127, "null data for async task");
      } else {
         this.delegate.onSuccess(responseData);
      }
   }
}
