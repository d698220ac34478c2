/*
 * Value callback that receives a reload result and only casts it to BaseTabOcrManager.OcrResult.
 */
package ocrresult;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.BaseTabOcrManager;

public final class ReloadCallbackRequest implements ValueCallback2 {
    @Override
    public final void onReceiveValue(Object obj) {
        // A value of any other non-null type throws ClassCastException here.
        BaseTabOcrManager.OcrResult ocrResult = (BaseTabOcrManager.OcrResult) obj;
    }
}
