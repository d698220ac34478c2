/*
 * Function that starts a CacheKeyWriteTask on the worker executor and crops the portrait bitmaps
 * on the current thread. It then re-emits the same model as a one-item Observable.
 */
package app.certificate.online;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class ResultMapper implements io.reactivex.functions.Function {

    public final CertBaseTask task;

    public ResultMapper(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object model) {
        CertificateModel certificateModel = (CertificateModel) model;
        CertBaseTask processor = this.task;
        processor.getClass();
        // This task and the crop below run with no ordering between them.
        ThreadManager.getWorkerExecutor().execute(new CacheKeyWriteTask(processor));
        processor.cropPortraitBitmaps();
        return io.reactivex.Observable.just(certificateModel);
    }
}
