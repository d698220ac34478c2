package cloudsync;

import reactive.Emitter2;
import reactive.SubscribeAction;

/**
 * Calls presenter.resetBookmarks and then always emits TRUE, so failures only surface as thrown
 * errors.
 */
public final class StopCloudSyncTask implements SubscribeAction {
    public final CloudSyncSettingPresenterImpl presenter;

    public StopCloudSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(Emitter2 emitter2) {
        this.presenter.resetBookmarks();
        emitter2.onNext(Boolean.TRUE);
    }
}
