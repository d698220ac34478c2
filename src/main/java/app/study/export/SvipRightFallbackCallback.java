/*
 * Maps a Boolean right check to a PayResult2. TRUE sends OK to the main callback only. Null or
 * FALSE first sends FALSE to the fallback callback and then NOT_PAY to the main callback.
 */
package app.study.export;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;

public final class SvipRightFallbackCallback implements ValueCallback2 {
    public final ValueCallback2 callback;
    public final ValueCallback2 fallbackCallback;

    public SvipRightFallbackCallback(ValueCallback2 valueCallback2, ValueCallback2 valueCallback22) {
        this.callback = valueCallback2;
        this.fallbackCallback = valueCallback22;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public final void onReceiveValue(Object obj) {
        if ((Boolean) obj == Boolean.TRUE) {
            this.callback.onReceiveValue(new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.OK));
            return;
        }
        // The fallback is told before NOT_PAY is delivered, and neither callback is null-checked.
        this.fallbackCallback.onReceiveValue(Boolean.FALSE);
        this.callback.onReceiveValue(new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.NOT_PAY));
    }
}
