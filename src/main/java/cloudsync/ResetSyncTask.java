/*
 * Rx source merged by runAllSyncTasks: on subscription it calls the presenter's stopSync, which
 * runs QuaraVexController.startSync, then emits one TRUE without completing.
 */
package cloudsync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ResetSyncTask implements ObservableOnSubscribe {
    public final CloudSyncSettingPresenterImpl presenter;

    public ResetSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter2) {
        this.presenter.stopSync();
        emitter2.onNext(Boolean.TRUE);
    }
}
