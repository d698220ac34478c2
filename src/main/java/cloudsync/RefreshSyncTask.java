/*
 * Rx source merged by runAllSyncTasks: on subscription it calls the presenter's openSyncDetail,
 * which sends OPEN_SYNC_DETAIL, then emits one true without completing.
 */
package cloudsync;

import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class RefreshSyncTask implements ObservableOnSubscribe<Boolean> {
    final CloudSyncSettingPresenterImpl presenter;

    RefreshSyncTask(CloudSyncSettingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
        presenter.openSyncDetail();
        emitter.onNext(true);
    }
}
