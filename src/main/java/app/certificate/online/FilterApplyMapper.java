package app.certificate.online;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * Records the step 13 elapsed time as resize_cost, then picks the next stage from the model's
 * flags. A saved model ends the stream with an error, an auto-filter model runs applyFilter, and
 * otherwise the current result bitmap is emitted unfiltered.
 */
public final class FilterApplyMapper
        implements Function {
    public final HashMap params;
    public final CertBaseTask task;

    public FilterApplyMapper(CertBaseTask certBaseTask, HashMap hashMap) {
        this.task = certBaseTask;
        this.params = hashMap;
    }

    @Override
    public final Object apply(Object object) {
        CertificateModel certModel = (CertificateModel) object;
        CertBaseTask task = this.task;
        task.getClass();
        HashMap hashMap = this.params;
        String cost = CertStats.elapsedSince(13);
        hashMap.put("resize_cost", cost);
        if (certModel.isSaved()) {
            // Subscribers get the same TimeoutException type that the timeout below produces.
            return Observable.error(new TimeoutException());
        }
        if (certModel.isAutoFilter()) {
            hashMap.put("auto_filter", "true");
            ULog.i("Certificate-Walle-Task", "自动应用滤镜");
            ExportStats.reportAutoFilter();
            // If applyFilter emits nothing within 10 seconds, the stream fails with
            // TimeoutException.
            return task.applyFilter(certModel.getFilterEffect(), hashMap)
                    .timeout(10L, TimeUnit.SECONDS);
        }
        ULog.i("Certificate-Walle-Task", "不使用滤镜");
        hashMap.put("auto_filter", "false");
        return Observable.just(certModel.getResultBitmap());
    }
}
