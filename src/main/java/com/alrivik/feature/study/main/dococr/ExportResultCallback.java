/*
 * Adapts an export request's ResultCallback into a FormatResult delivered to a ValueCallback2. On
 * success, the first URL of the response's multi-data list is reported together with this
 * callback's page index. Failures and empty responses are reported as unsuccessful with page index
 * 0 and a null URL.
 */
package com.alrivik.feature.study.main.dococr;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;
import com.bririlin.kmp.base.utils.ValueCallback2;

class ExportResultCallback implements ResultCallback<CommonExportResponseData> {

    /**
     * Receives the FormatResult. It is typed raw here, while the constructor takes
     * ValueCallback2<FormatResult>.
     */
    final ValueCallback2 callback;

    final String ocrId;

    /**
     * Page index copied into successful results only.
     */
    final int index;

    ExportResultCallback(FormattedResultHandler handler, String ocrId, ValueCallback2<FormattedResultHandler.FormatResult> callback, int index) {
        this.ocrId = ocrId;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        ULog.i("WholeOcrMgr", "request result pic fail, error code is " + errorCode + "error msg is " + errorMsg + ", ocrId is " + ocrId);
        // Failures always carry pageIndex 0 and a null url, so the receiver cannot tell which page
        // failed from the result alone.
        FormattedResultHandler.FormatResult formatResult = new FormattedResultHandler.FormatResult(false, 0, null);
        callback.onReceiveValue(formatResult);
    }

    @Override
    public void onSuccess(CommonExportResponseData obj) {
        CommonExportResponseData responseData = (CommonExportResponseData) obj;
        ValueCallback2 valueCallback2 = this.callback;
        String id = this.ocrId;
        // Data is present only when the response, its data and its multi-data list are all
        // non-null and the list is non-empty. Any missing piece takes the failure path with code
        // 116.
        boolean hasData = responseData != null && responseData.getData() != null && responseData.getData().getMultiData() != null && !responseData.getData().getMultiData().isEmpty();
        if (!hasData) {
            onError(116, "no file data");
            ULog.i("WholeOcrMgr", "no file data callback, ocrId is " + id);
            valueCallback2.onReceiveValue(new FormattedResultHandler.FormatResult(false, 0, null));
            return;
        }
        // Only the first entry of the multi-data list is used. For example, a list of two URLs
        // reports just the first one, with pageIndex set to this.index.
        String url = responseData.getData().getMultiData().get(0);
        ULog.i("WholeOcrMgr", "request result pic success, url is " + url + ", ocrId is " + id);
        valueCallback2.onReceiveValue(new FormattedResultHandler.FormatResult(true, this.index, url));
    }
}
