/*
 * Rx source merged by runAllSyncTasks: on the subscribing thread it triggers form-data auto sync
 * with both flags false, then pulls the manual blacklist, then emits one TRUE without calling
 * onComplete.
 */
package cloudsync;

import app.telvonex.FormDataSyncHelper;
import app.telvonex.ManualBlacklistSync;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class ClearLocalSyncTask implements ObservableOnSubscribe {
    public final CloudSyncSettingPresenterImpl presenter;

    public ClearLocalSyncTask(CloudSyncSettingPresenterImpl cloudSyncSettingPresenterImpl) {
        this.presenter = cloudSyncSettingPresenterImpl;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter2) {
        this.presenter.getClass();
        FormDataSyncHelper.triggerAutoSyncIfNeeded(false, false);
        ManualBlacklistSync.pullManualBlacklist();
        emitter2.onNext(Boolean.TRUE);
    }
}
