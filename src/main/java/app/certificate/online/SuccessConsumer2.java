/*
 * Rx success handler that reports algorithm cost and the process result, posts model-ready, and
 * reports a successful edit; the emitted bitmap itself is not used.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import java.util.HashMap;

public final class SuccessConsumer2 implements io.reactivex.functions.Consumer {

    public final CertBaseTask task;
    public final HashMap params;

    public SuccessConsumer2(CertBaseTask task, HashMap map) {
        this.task = task;
        this.params = map;
    }

    @Override
    public final void accept(Object result) {
        Bitmap bitmap = (Bitmap) result;

        BaseCertificateProcessor processor = this.task;
        processor.getClass();
        CertStats.reportWholeAlgorithmCost();
        CertStats.reportProcessResult("success", params);
        // postValue hands the value to the main thread, so this may be called from an Rx worker
        // thread.
        processor.modelReadyLiveData.postValue(true);
        // "result" is added only after reportProcessResult has been called, so only the edit
        // report gets it.
        params.put("result", "success");
        ExportStats.reportEditResult(true, params);
    }
}
