package cloudsync;

import io.reactivex.annotations.NonNull;
import reactive.Emitter2;
import reactive.SubscribeAction;

/**
 * Opens the sync detail page and emits true; any exception becomes onError on the merged stream.
 */
class RefreshSyncTask implements SubscribeAction<Boolean> {
    final CloudSyncSettingPresenterImpl presenter;

    RefreshSyncTask(CloudSyncSettingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void subscribe(@NonNull Emitter2<Boolean> emitter) throws Exception {
        presenter.openSyncDetail();
        emitter.onNext(true);
    }
}
