package app.certificate.online;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import rx.functional.Function2;

/**
 * Ignores the incoming model and waits for the engine to become ready.
 */
public final class FetchResultMapper
        implements Function2 {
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
