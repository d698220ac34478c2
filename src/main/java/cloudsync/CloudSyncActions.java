/*
 * Operations a cloud sync settings page asks of its presenter: opening related pages and records,
 * changing per-type sync switches, starting or stopping sync work, and checking storage limits,
 * permission and membership. CloudSyncSettingPresenterImpl implements every one, and several of
 * its methods are also reached through the Rx tasks that runAllSyncTasks merges.
 */
package cloudsync;

import presenter.BasePresenter;
import com.alrivik.feature.newcloudsync.cloudassets.CloudSyncView;
import com.alrivik.feature.newcloudsync.cloudassets.MemberStatusCallback;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;

public interface CloudSyncActions extends BasePresenter {
    
    void checkStorageLimit();
    
    void showBackupRecords();
    
    void requestStoragePermission(CloudSyncView view);
    
    void openBookmarkRecords();

    void openCloudFiles();

    void openBackupRecords();

    void setSyncSetting(SyncSettingType type, boolean enable);

    void openCloudDrive();

    void openPrivacy();

    void openSyncDetail();

    void runAllSyncTasks();

    void resetSyncConfig();

    void openBackupSettings();

    void openNaviSettings();
    void scheduleRefresh();
    void stopSync();
    void disableSync();
    void resetBookmarks();
    /** Bookshelf sync was just switched on: tells the bookshelf to sync. */
    void syncBookshelf();
    void checkMemberStatus(MemberStatusCallback memberStatusCallback);
}
