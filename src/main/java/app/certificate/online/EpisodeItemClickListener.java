package app.certificate.online;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * After the face alignment for the new size, switches to the prepared model (ResultEmitter).
 */
public final class EpisodeItemClickListener implements Function {

    public final CertOnlineTask task;

    public EpisodeItemClickListener(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final Object apply(Object model) {
        return Observable.create(new ResultEmitter(task));
    }
}
