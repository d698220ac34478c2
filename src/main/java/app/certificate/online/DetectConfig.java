package app.certificate.online;

import io.reactivex.functions.Consumer;

/**
 * End of the online engine's reload: publishes the prepared params (CertOnlineTask.onModelReady).
 */
public final class DetectConfig implements Consumer {

    public final CertOnlineTask task;

    public DetectConfig(CertOnlineTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object model) {
        task.onModelReady();
    }
}
