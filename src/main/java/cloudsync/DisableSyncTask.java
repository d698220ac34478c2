package cloudsync;

import reactive.Emitter2;
import reactive.SubscribeAction;

/**
 * Calls presenter.disableSync and then always emits TRUE, so failures only surface as thrown
 * errors.
 */
public final class DisableSyncTask implements SubscribeAction {
    public final CloudSyncSettingPresenterImpl presenter;

    public DisableSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(Emitter2 emitter2) {
        this.presenter.disableSync();
        emitter2.onNext(Boolean.TRUE);
    }
}
