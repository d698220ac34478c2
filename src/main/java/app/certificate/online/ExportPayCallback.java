/*
 * Resolves the commodity response fetched by checkExport. It copies the response stats, message
 * and "http" entry into the shared stats map and attaches them to the trace. It then sets the
 * loading callback to true or false and sends the right callback one result: OK, NOT_PAY or ERROR.
 */
package app.certificate.online;

import app.camera.stat.SelfieExportTracer;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.pay.Commodity;
import com.alrivik.feature.study.pay.PayResponse;

import java.util.HashMap;

public final class ExportPayCallback implements ValueCallback2<PayResponse<Commodity>> {

    public final HashMap stats;
    public final ValueCallback2 boolCallback;
    public final IExportManager.ExportResultType exportType;
    public final ValueCallback2 rightCallback;

    public ExportPayCallback(HashMap stats, ValueCallback2 boolCallback, IExportManager.ExportResultType exportType, ValueCallback2 rightCallback) {
        this.stats = stats;
        this.boolCallback = boolCallback;
        this.exportType = exportType;
        this.rightCallback = rightCallback;
    }

    @Override
    public final void onReceiveValue(PayResponse<Commodity> response) {
        HashMap stats = this.stats;
        ValueCallback2 boolCallback = this.boolCallback;
        ValueCallback2 rightCallback = this.rightCallback;
        // A response counts as a success only when it is non-null, has code SUCCESS and carries
        // data. Anything else takes the ERROR branch.
        if (response != null && response.getCode() == PayResponse.Code.SUCCESS && response.getData() != null) {
            Commodity data = response.getData();
            ULog.i("CertExportPay", "freeCount = " + data.freeCount);
            stats.putAll(response.getStat());
            stats.put("freeCount", String.valueOf(data.freeCount));
            stats.put("dim_0", response.getMessage());
            // dim_2 copies the "http" entry that response.getStat() just added. It is null when
            // the response stats had none.
            stats.put("dim_2", (String) stats.get("http"));
            int freeCount = data.freeCount;
            // a free count of -1 is accepted like a positive one
            if (freeCount <= 0 && freeCount != -1) {
                SelfieExportTracer.addRightCheckAttributes(stats);
                boolCallback.onReceiveValue(Boolean.FALSE);
                rightCallback.onReceiveValue(new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.NOT_PAY));
            } else {
                SelfieExportTracer.addRightCheckAttributes(stats);
                boolCallback.onReceiveValue(Boolean.TRUE);
                // Only the OK result carries the export type, along with the free count.
                ExportSvipPayManager.PayResult2 payResult = new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.OK, exportType);
                payResult.count = data.freeCount;
                rightCallback.onReceiveValue(payResult);
            }
        } else {
            // With a null response, the stats keep the defaults that checkExport put in before
            // tracing.
            if (response != null) {
                stats.putAll(response.getStat());
                stats.put("dim_0", response.getMessage());
                stats.put("dim_2", (String) stats.get("http"));
            }
            SelfieExportTracer.addRightCheckAttributes(stats);
            boolCallback.onReceiveValue(Boolean.FALSE);
            // Fetch failures and unusable responses both end as ERROR, with loading set to false.
            rightCallback.onReceiveValue(new ExportSvipPayManager.PayResult2(ExportSvipPayManager.RightState.ERROR));
        }
    }
}
