/*
 * Entry points for wallpaper sync, and both return early when the wallpaper sync switch is off.
 * pullRemoteWallpaper sends a request for the "wallpaper" key and hands the result to
 * WallpaperSyncResponseHandler. That handler can call back into pushLocalWallpaper when the remote
 * has no data. pushLocalWallpaper chains WallpaperUploadSource, which finds or uploads the image
 * fid, into WallpaperRemoteUpdater, which saves the settings, and delivers results to an observer
 * on the main thread.
 */
package wallpaper.sync;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashSet;

import cloudsync.CloudSyncSwitch;
import io.reactivex.Observer;
import io.reactivex.Observable;
import syncstats.WallpaperSyncStat;

public class WallpaperSyncManager {

    public static void pullRemoteWallpaper() {
        if (!CloudSyncSwitch.isSyncEnabled(SyncSettingType.WALLPAPER)) {
            ULog.i("WallpaperSyncManager", "Sync wallpaper data is disable");
            return;
        }
        // The interface has no methods, so an empty implementation is enough. It must be non-null,
        // because the handler skips posting its follow-up tasks when the callback is null.
        WallpaperSyncResponseHandler.SyncCallback callback = new WallpaperSyncResponseHandler.SyncCallback() {
        };
        WallpaperSyncStat.reportPullStart();
        HashSet<String> set = new HashSet<>();
        set.add("wallpaper");
        // Only the result is forwarded. The same callback instance is passed along, so the fetch
        // tasks always receive a non-null callback from this path.
        SyncManager.getInstance().deleteKeys("quark", set, keyValueResult -> WallpaperSyncResponseHandler.handleSyncResult(callback, keyValueResult));
    }

    /**
     * 更新本地壁纸数据到远端
     */
    public static void pushLocalWallpaper() {
        if (!CloudSyncSwitch.isSyncEnabled(SyncSettingType.WALLPAPER)) {
            return;
        }
        // Without a local wallpaper there is no image to upload, so nothing is pushed.
        boolean exist = WallpaperHelper.hasWallpaper();
        if (!exist) {
            ULog.i("WallpaperSyncManager", "local wallpaper do not exist,skip update");
            return;
        }

        ULog.i("WallpaperSyncManager", "update local wallpaper data to remote");
        // The upload source subscribes on the ThreadManager executor. The fid can also be emitted
        // later from the upload callback, so the updater runs on whichever thread emits it. Only
        // the observer below is moved onto the main thread.
        Observable.create(new WallpaperUploadSource()).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).flatMap(new WallpaperSyncFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        ULog.d("WallpaperSyncManager", "Wallpaper setting update result -> " + aBoolean);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        ULog.e("WallpaperSyncManager", "update local wallpaper data to remote, error -> " + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
