/*
 * Receives the merged results of runAllSyncTasks on the main thread and forwards each to the
 * window's handleSyncAllFinish after 1000 ms, passing the item as the success flag, or false on
 * error. The Disposable is not kept, so nothing here can cancel the run, and completion does
 * nothing.
 */
package cloudsync;

import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncSettingPageWindow;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

class SyncResultObserver implements Observer {
    final CloudSyncSettingPresenterImpl presenter;

    SyncResultObserver(CloudSyncSettingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(@NonNull Throwable e) {
        CloudSyncSettingPageWindow window = CloudSyncSettingPresenterImpl.getWindow(presenter);
        e.getMessage();
        ThreadManager.postDelayed(2, () -> CloudSyncSettingPageWindow.handleSyncAllFinish(window, false), 1000L);
    }

    @Override
    public void onNext(@NonNull Object o) {
        // A non-Boolean item throws ClassCastException here; each item schedules its own finish
        // call, so seven results mean seven calls.
        boolean success = (boolean) o;
        CloudSyncSettingPageWindow window = CloudSyncSettingPresenterImpl.getWindow(presenter);
        ThreadManager.postDelayed(2, () -> CloudSyncSettingPageWindow.handleSyncAllFinish(window, success), 1000L);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

}
