package cloudsync;

import reactive.Emitter2;
import reactive.SubscribeAction;

/**
 * Calls presenter.openCloudFiles and then always emits TRUE, so failures only surface as thrown
 * errors.
 */
public final class EnableSyncTask implements SubscribeAction {
    public final CloudSyncSettingPresenterImpl presenter;

    public EnableSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(Emitter2 emitter2) {
        this.presenter.openCloudFiles();
        emitter2.onNext(Boolean.TRUE);
    }
}
