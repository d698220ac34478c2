/*
 * Dismisses the handler's loading indicator for any received value other than Boolean.TRUE,
 * including null; a TRUE value leaves it showing.
 */
package app.certificate.online;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.shareexport.BaseExportHandler;

public final
class ExportResultCallback
        implements ValueCallback2 {

    public final CertQuanoVelHandler handler;

    public ExportResultCallback(CertQuanoVelHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceiveValue(Object cancelled) {
        BaseExportHandler handler = this.handler;
        if ((Boolean) cancelled != Boolean.TRUE) {
            handler.dismissLoading();
        }
    }
}
