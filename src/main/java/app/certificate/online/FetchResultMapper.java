/*
 * Ignores the incoming model and switches the stream to the task's awaitEngineReady observable, so
 * the next stage waits on engine readiness.
 */
package app.certificate.online;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import io.reactivex.functions.Function;

public final class FetchResultMapper
        implements Function {
    public final CertBaseTask task;

    public FetchResultMapper(CertBaseTask certBaseTask) {
        this.task = certBaseTask;
    }

    @Override
    public final Object apply(Object object) {
        CertificateModel certModel = (CertificateModel) object;
        CertBaseTask task = this.task;
        return task.awaitEngineReady();
    }
}
