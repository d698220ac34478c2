/*
 * Rx source merged by runAllSyncTasks: on subscription it calls the presenter's openCloudFiles,
 * which sends OPEN_CLOUD_FILES, then emits one TRUE without completing.
 */
package cloudsync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class EnableSyncTask implements ObservableOnSubscribe {
    public final CloudSyncSettingPresenterImpl presenter;

    public EnableSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter2) {
        this.presenter.openCloudFiles();
        emitter2.onNext(Boolean.TRUE);
    }
}
