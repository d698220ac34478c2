/*
 * Reacts to a boolean result before an export. False reports error code 3 with no data to the
 * export callback. True runs an ExportFileCopyTask on the worker pool with the certificate's asset
 * list and the autoSave flag.
 */
package app.certificate.online;

import android.webkit.ValueCallback;

import com.alrivik.feature.selsara.model.AssetModel;
import com.alrivik.feature.study.main.certificate.model.CertificateTask;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final
class ExportValueCallback
        implements ValueCallback {

    public final CertQuanoVelHandler handler;

    public final CertificateTask certificate;

    public final boolean autoSave;

    public final ExportCallback callback;

    public ExportValueCallback(CertQuanoVelHandler handler, CertificateTask model,
                               boolean autoSave, ExportCallback callback) {
        this.handler = handler;
        this.certificate = model;
        this.autoSave = autoSave;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object granted) {
        boolean auto = this.autoSave;
        ExportCallback cb = this.callback;
        // Unboxing means a null value throws here instead of being treated as false.
        boolean b_ = ((Boolean) granted).booleanValue();
        CertQuanoVelHandler handler = this.handler;
        // On false nothing is copied and no loading or view state is touched here; the callback's
        // onError is the only notice.
        if (!b_) {
            cb.onError(3, null);
            return;
        }
        CertificateTask task = this.certificate;
        List<AssetModel> assets = task.getAssetModels();
        ThreadManager.getWorkerPool().execute(
                new ExportFileCopyTask(handler, assets, task, auto, cb));
    }
}
