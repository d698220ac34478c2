/*
 * Reports a Boolean right check as a PayResult2 to the wrapped callback and echoes the outcome to
 * the request's result callback when one is set. On a non-TRUE value it also sends FALSE to the
 * loading callback.
 */
package app.study.export;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.ExportSvipPayRequest;

public final class SvipRightNotifyCallback implements ValueCallback2 {
    public final ValueCallback2 callback;
    public final ExportSvipPayRequest payManager;

    public SvipRightNotifyCallback(ValueCallback2 valueCallback2, ExportSvipPayRequest exportSvipPayRequest) {
        this.callback = valueCallback2;
        this.payManager = exportSvipPayRequest;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        // An identity check against Boolean.TRUE, so a null value counts as NOT_PAY rather than
        // throwing.
        if (bool == Boolean.TRUE) {
            this.callback.onReceiveValue(new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.OK));
            if (this.payManager.getResultCallback() != null) {
                this.payManager.getResultCallback().onReceiveValue(bool);
                return;
            }
            return;
        }
        this.callback.onReceiveValue(new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.NOT_PAY));
        // Unlike the result callback just below, the loading callback must be non-null here or
        // this line throws.
        this.payManager.getLoadingCallback().onReceiveValue(Boolean.FALSE);
        if (this.payManager.getResultCallback() != null) {
            this.payManager.getResultCallback().onReceiveValue(Boolean.FALSE);
        }
    }
}
