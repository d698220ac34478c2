package app.certificate.online;

import io.reactivex.functions.Consumer;

/**
 * Publishes the task's params once the reloaded crop result is in them, as the other engines do
 * after their crop step.
 */
public final class CropResultCallback implements Consumer {

    public final CertBaseTask task;

    public CropResultCallback(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final void accept(Object model) {
        task.paramsLiveData.postValue(task.certificateParams);
    }
}
