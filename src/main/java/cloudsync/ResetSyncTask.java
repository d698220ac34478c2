package cloudsync;

import reactive.Emitter2;
import reactive.SubscribeAction;

/**
 * Calls presenter.stopSync and then always emits TRUE, so failures only surface as thrown errors.
 */
public final class ResetSyncTask implements SubscribeAction {
    public final CloudSyncSettingPresenterImpl presenter;

    public ResetSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(Emitter2 emitter2) {
        this.presenter.stopSync();
        emitter2.onNext(Boolean.TRUE);
    }
}
