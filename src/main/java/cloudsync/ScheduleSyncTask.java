package cloudsync;

import io.reactivex.annotations.NonNull;
import reactive.Emitter2;
import reactive.SubscribeAction;

/**
 * Schedules the wallpaper check and emits true right away, before the delayed check runs.
 */
class ScheduleSyncTask implements SubscribeAction<Boolean> {
    final CloudSyncSettingPresenterImpl presenter;

    ScheduleSyncTask(CloudSyncSettingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(@NonNull Emitter2<Boolean> emitter) throws Exception {
        presenter.scheduleRefresh();
        emitter.onNext(true);
    }
}
