/*
 * Flat-maps the CertificateModel produced after matting back into a one-item Observable. Before
 * re-emitting, it schedules CacheKeyWriteTask on the ThreadManager executor and calls
 * notifyResultReady on the matting task.
 */
package app.certificate.online;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.ucweb.common.util.thread.ThreadManager;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class CertModelFinisher implements Function {

    public final CertificateMattingTask processor;

    public CertModelFinisher(CertificateMattingTask processor) {
        this.processor = processor;
    }

    @Override
    public final Object apply(Object o) {
        CertificateModel model = (CertificateModel) o;
        CertificateMattingTask processor = this.processor;
        // Runs on the executor, so notifyResultReady and the emission do not wait for the preview
        // to be written.
        ThreadManager.getExecutor().execute(new CacheKeyWriteTask(processor));
        processor.notifyResultReady();
        return Observable.just(model);
    }
}
