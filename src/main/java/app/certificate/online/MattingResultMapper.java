/*
 * Notifies the task through onModelReady, then passes the same certificate model on unchanged,
 * wrapped in an Observable for a flatMap.
 */
package app.certificate.online;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final
class MattingResultMapper
        implements Function {

    public final CertOnlineTask task;

    public MattingResultMapper(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object input) {
        CertificateModel model = (CertificateModel) input;
        this.task.onModelReady();
        return Observable.just(model);
    }
}
