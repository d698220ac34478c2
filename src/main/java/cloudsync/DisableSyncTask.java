/*
 * Rx source merged by runAllSyncTasks: on subscription it calls the presenter's disableSync, which
 * switches history sync off, then emits one TRUE without completing.
 */
package cloudsync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class DisableSyncTask implements ObservableOnSubscribe {
    public final CloudSyncSettingPresenterImpl presenter;

    public DisableSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter2) {
        this.presenter.disableSync();
        emitter2.onNext(Boolean.TRUE);
    }
}
