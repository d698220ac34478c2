/*
 * Presenter behind the cloud sync settings page: most actions become events on EventDispatcher or
 * direct calls to sync managers, while slower work runs on other threads and reports back through
 * the small callback and Runnable classes in this package. runAllSyncTasks merges seven Rx task
 * sources on the IO scheduler and feeds each result to SyncResultObserver, which updates the
 * window. The two storage checks run CloudSyncCheckTask with either DeviceLimitCallback or
 * StoragePermissionCallback. The window and context from the constructor are kept for the
 * presenter's life, and the window is read back through getWindow.
 */
package cloudsync;

import android.content.Context;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.newcloudsync.cloudassets.CloudSyncView;
import com.alrivik.feature.newcloudsync.cloudassets.MemberStatusCallback;
import com.alrivik.feature.newcloudsync.cloudassets.page.CloudSyncCheckTask;
import com.alrivik.feature.newcloudsync.cloudassets.page.view.CloudSyncSettingPageWindow;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.clouddrive.backup4.BackupSettingHelper;
import cms.PelreTo;
import app.telvonex.FormDataSettingSync;
import history.sync.HistorySyncManager;
import adfilter.sync.QuaraVexController;
import clouddrive.identity.FetchCallback;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import io.reactivex.Observable;
import rx.schedulers.SchedulerProvider;

public class CloudSyncSettingPresenterImpl implements CloudSyncActions {
    private CloudSyncSettingPageWindow window;
    private Context context;

    public CloudSyncSettingPresenterImpl(Context context, CloudSyncSettingPageWindow window) {
        this.context = context;
        this.window = window;
    }

    /**
     * Static so SyncResultObserver, which holds only the presenter, can reach the private window
     * field.
     */
    static CloudSyncSettingPageWindow getWindow(CloudSyncSettingPresenterImpl presenter) {
        return presenter.window;
    }

    @Override
    public void openCloudDrive() {
        // With cloud drive V2 an event carries the home tools URL; otherwise the entrance URL
        // comes from the CD params key cloud_drive_entrance_url, falling back to the built-in
        // default, and the page is opened directly with both flags false.
        if (CloudDriveHelper.isCloudDriveV2Enabled()) {
            EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_CLOUD_DRIVE, 0, 0, CloudDriveUrls.getHomeToolsUrl());
        } else {
            String cloudDriveUrl = CloudDriveUrls.backupHomePath;
            cloudDriveUrl = CDParamsService.getInstance().getConfig("cloud_drive_entrance_url", "http://www.cloud-drive.example/?uc_wx_page_name=clouddrive&qk_wx_toolbar=false&uc_wx_used_dp=0&uc_wx_disable_rotate=1" + "&qk_wx_enable_gesture=false");
            CloudDriveHelper.openCloudDrivePage(cloudDriveUrl, false, false);
        }
    }

    @Override
    public void openCloudFiles() {
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_CLOUD_FILES);
    }

    @Override
    public void setSyncSetting(SyncSettingType syncSettingType, boolean enable) {
        // The local flag is written before either sync path runs; FORMDATA is pushed through its
        // own helper, and every other type is uploaded by CloudSyncSettingManager.
        SyncSettingStore.getInstance().setLocalEnabled(syncSettingType, enable);
        if (SyncSettingType.FORMDATA == syncSettingType) {
            FormDataSettingSync.pushFormDataSetting();
        } else {
            CloudSyncSettingManager.uploadSetting(syncSettingType);
            if (syncSettingType == SyncSettingType.BOOKSHELF) {
                // Only bookshelf changes also broadcast, with the new enable value as the event
                // payload.
                EventDispatcher.getInstance().sendEvent(MessageIds.BOOKSHELF_SYNC_CHANGED, 0, 0, enable);
            }
        }
    }

    @Override
    public void stopSync() {
        // Delegates to QuaraVexController.startSync; during runAllSyncTasks this is reached
        // through ResetSyncTask.
        QuaraVexController.getInstance().startSync();
    }

    @Override
    public void disableSync() {
        // Turns history sync off; DisableSyncTask calls this inside runAllSyncTasks.
        HistorySyncManager.getInstance().setEnabled(false);
    }

    @Override
    public void runAllSyncTasks() {
        // Each source is subscribed on the IO scheduler, so the seven tasks run concurrently
        // rather than in the listed order; each emits one TRUE, and an exception thrown inside one
        // reaches the observer's onError through Observable.create.
        Observable enableSync = Observable.create(new EnableSyncTask(this))
                .subscribeOn(SchedulerProvider.io());
        Observable stopSync = Observable.create(new StopCloudSyncTask(this))
                .subscribeOn(SchedulerProvider.io());
        Observable refreshSync = Observable.create(new RefreshSyncTask(this))
                .subscribeOn(SchedulerProvider.io());
        Observable scheduleSync = Observable.create(new ScheduleSyncTask(this))
                .subscribeOn(SchedulerProvider.io());
        Observable disableSync = Observable.create(new DisableSyncTask(this))
                .subscribeOn(SchedulerProvider.io());
        Observable resetSync = Observable.create(new ResetSyncTask(this))
                .subscribeOn(SchedulerProvider.io());
        Observable clearSync = Observable.create(new ClearLocalSyncTask(this))
                .subscribeOn(SchedulerProvider.io());

        // Results are moved to the Android main thread before SyncResultObserver sees them, so its
        // onNext can run up to seven times, once per task that emits.
        Observable.mergeArray(enableSync, stopSync, refreshSync, scheduleSync, disableSync, resetSync, clearSync, new EmptyDisposable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SyncResultObserver(this));
    }

    @Override
    public void openBackupRecords() {
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_BACKUP_RECORDS, 0, 0, 0);
    }

    public void refreshMember() {
        // Argument order is total capacity, then used capacity, both read from the MemberModel
        // singleton at call time.
        window.updateCloudDriveCapacity(MemberModel.getInstance().getTotalCapacity(),
                MemberModel.getInstance().getUseCapacity());
    }

    @Override
    public void resetBookmarks() {
        // Posts to ThreadManager queue 0 and returns at once; the bookmark stat refresh runs
        // later, after StopCloudSyncTask has already emitted.
        ThreadManager.post(0, new BookmarkSyncRunnable());
    }

    @Override
    public void syncBookshelf() {
        // The same message ZenbeFenManager sends once bookshelf sync is switched on.
        EventDispatcher.getInstance().sendMessage(MessageIds.BOOKSHELF_SYNC_OPENED);
    }

    @Override
    public void scheduleRefresh() {
        // Runs the wallpaper push-or-pull check 500 ms later on queue 0, so ScheduleSyncTask emits
        // before the check happens.
        ThreadManager.postDelayed(0, new WallpaperCheckRunnable(), 500L);
    }

    @Override
    public void checkMemberStatus(MemberStatusCallback memberStatusCallback) {
        // The fetch starts even when the callback is null; only delivery is skipped. Success and
        // failure are posted to queue 2 as MemberSuccessRunnable or MemberFailRunnable, which call
        // onResult with true or false.
        MemberModel.getInstance().requestMemberInfo(false, new FetchCallback() {
            @Override
            public void onFail() {
                if (memberStatusCallback != null) {
                    ThreadManager.post(2, new MemberFailRunnable(memberStatusCallback));
                }
            }

            @Override
            public void onSuccess() {
                if (memberStatusCallback != null) {
                    ThreadManager.post(2, new MemberSuccessRunnable(memberStatusCallback));
                }
            }
        });
    }

    @Override
    public void openPrivacy() {
        EventDispatcher2.getInstance().sendNotification(NotificationIds.OPEN_PRIVACY);
    }

    @Override
    public void openSyncDetail() {
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_SYNC_DETAIL);
    }

    @Override
    public void resetSyncConfig() {
        BackupSettingHelper.closeAllBackup();
    }

    @Override
    public void openBackupSettings() {
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_BACKUP_SETTINGS);
    }

    @Override
    public void openNaviSettings() {
        // Navi settings open only while NAVI sync is enabled; otherwise a short toast with the
        // error tip appears and nothing opens.
        if ((SyncSettingStore.getInstance()).isEnabled(SyncSettingType.NAVI)) {
            EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_NAVI_SETTINGS);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.manage_my_cloud_navi_error_tip), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void checkStorageLimit() {
        // Runs CloudSyncCheckTask through ThreadManager.execute; this callback turns the result
        // into a limit toast or the personal_sync guide page.
        DeviceLimitCallback deviceLimitCallback = new DeviceLimitCallback();
        ThreadManager.execute(new CloudSyncCheckTask(this, deviceLimitCallback));
    }

    @Override
    public void showBackupRecords() {
        // Same event as openBackupRecords, differing only in the last argument: 1 here, 0 there.
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_BACKUP_RECORDS, 0, 0, 1);
    }

    @Override
    public void requestStoragePermission(CloudSyncView view) {
        StoragePermissionCallback storageCallback = new StoragePermissionCallback(view);
        // Unlike checkStorageLimit, the view is handed on so the outcome can be shown on the page.
        ThreadManager.execute(new CloudSyncCheckTask(this, storageCallback));
    }

    @Override
    public void openBookmarkRecords() {
        // URL comes from CMS config with a built-in default; the account's current service ticket
        // is then appended as the service_ticket parameter.
        String url = PelreTo.getString("cms_bookmark_sync_records_url_config",
                "https://bookmarks.example/bookmarkrecovery/index?uc_param_str=frve&fr=android&ve=15.1.6.1206");
        url = URLUtil.appendParam(url, "service_ticket", AccountManager.getInstance().getServiceTicket(), true);
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = url;
        // With the switch on, which is the default, the params are marked pinned; with it off they
        // are marked dirty instead, so exactly one flag is set.
        if (PelreTo.getBoolean("cms_bookmark_history_open_in_new_window_switch", true)) {
            webWindowParams.isPinned = true;
        } else {
            webWindowParams.isDirty = true;
        }
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
    }
}
