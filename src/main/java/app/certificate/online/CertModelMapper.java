/*
 * Ignores its input and returns whatever the task's awaitEngineReady yields, so the next stage is
 * driven by that result.
 */
package app.certificate.online;

import io.reactivex.functions.Function;

public final class CertModelMapper implements Function {

    public final CertBaseTask processor;

    public CertModelMapper(CertBaseTask processor) {
        this.processor = processor;
    }

    @Override
    public final Object apply(Object model) {
        return processor.awaitEngineReady();
    }
}
