/*
 * Value callback that casts the received value to BaseTabOcrManager.OcrResult and reads
 * WebResultJsEventHelper.DEFAULT_VALUE, keeping neither.
 */
package ocrresult;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.BaseTabOcrManager;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

public final class ReloadRequest implements ValueCallback2 {
    @Override
    public final void onReceiveValue(Object obj) {
        // A value of any other non-null type throws ClassCastException here.
        BaseTabOcrManager.OcrResult ocrResult = (BaseTabOcrManager.OcrResult) obj;
        int i = WebResultJsEventHelper.DEFAULT_VALUE;
    }
}
