/*
 * Extracts the resultData object from an OCR JSON and passes a copy to
 * OcrDataManager.requestPureData. Each outcome is wrapped as a ProcessResult whose index is the
 * secondValue argument.
 */
package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;

import java.util.Iterator;

import org.json.JSONObject;

public class PureDataProcessor {

    public void processPureData(OcrDataManager manager, JSONObject jSONObject, String ocrId, int finalIndex,
                                String file_type, OcrObserver observer, int secondValue, ValueCallback2<ProcessResult> callback) {
        try {
            // getJSONObject throws when resultData is missing or not an object. The catch below
            // turns that into a failed result.
            JSONObject innerJson = jSONObject.getJSONObject("resultData");
            // Copies the top-level keys into a new object so requestPureData gets its own
            // JSONObject. Nested objects and arrays are still shared by reference.
            JSONObject copyJson = new JSONObject();
            Iterator<String> keys = innerJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                copyJson.putOpt(key, innerJson.opt(key));
            }
            // The success result pairs pair.first and pair.second with secondValue as its index;
            // finalIndex is not placed in the result.
            manager.requestPureData(copyJson, ocrId, finalIndex, file_type, observer, secondValue, new ValueCallback2<Pair<String, String>>() {
                @Override
                public void onReceiveValue(Pair<String, String> pair) {
                    ProcessResult result = new ProcessResult(true, pair.first, pair.second, secondValue);
                    callback.onReceiveValue(result);
                }
            });
        } catch (Throwable throwable) {
            ULog.i("WholeOcrMgr", "get pure data exception " + throwable);
            // A failure reports empty strings, never nulls, along with the same index.
            ProcessResult result = new ProcessResult(false, "", "", secondValue);
            callback.onReceiveValue(result);
        }
    }

    public static class ProcessResult {

        public boolean success;

        public int index;

        public String firstValue;

        public String secondValue;

        /**
         * The argument order (success, first, second, index) differs from the field declaration
         * order.
         */
        public ProcessResult(boolean success, String firstValue, String secondValue, int index) {
            this.success = success;
            this.secondValue = secondValue;
            this.firstValue = firstValue;
            this.index = index;
        }
    }
}
