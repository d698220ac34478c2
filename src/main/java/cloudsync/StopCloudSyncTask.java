/*
 * Rx source merged by runAllSyncTasks: it calls resetBookmarks, which only posts the bookmark stat
 * refresh, so TRUE is emitted before that refresh has run.
 */
package cloudsync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class StopCloudSyncTask implements ObservableOnSubscribe {
    public final CloudSyncSettingPresenterImpl presenter;

    public StopCloudSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter2) {
        this.presenter.resetBookmarks();
        emitter2.onNext(Boolean.TRUE);
    }
}
