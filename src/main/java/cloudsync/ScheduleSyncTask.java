/*
 * Rx source merged by runAllSyncTasks: it calls scheduleRefresh, which only queues the wallpaper
 * check for 500 ms later, so true is emitted before that check runs.
 */
package cloudsync;

import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ScheduleSyncTask implements ObservableOnSubscribe<Boolean> {
    final CloudSyncSettingPresenterImpl presenter;

    ScheduleSyncTask(CloudSyncSettingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
        presenter.scheduleRefresh();
        emitter.onNext(true);
    }
}
