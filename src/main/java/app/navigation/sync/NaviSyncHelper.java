/*
 * Gates and starts cloud sync of navigation widgets. Sync runs only with the cloud switch on, the
 * user's navigation sync setting on and an account logged in; init must come first to build the
 * NaviSyncProvider and register it with SyncManager. syncNavi and syncWithCallback pull cloud data
 * and act on the provider's done signal: the first uploads pending icons, the second pushes local
 * widgets via uploadLocalNavi and reports to its listener.
 */
package app.navigation.sync;

import android.text.TextUtils;

import cloudsync.CloudSyncSwitch;
import app.context2.Logger2;
import app.navi2.BlackListConfig;
import app.navigation.listener.SyncDoneListener;
import app.navigation.listener.SyncResultListener;
import navistat.HomeStatHelper;
import app.sync.SyncLogger;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationWidgetStore;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.navigation.view.state.IdleState;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

public class NaviSyncHelper {

    /**
     * Set only by init; the two pull methods do nothing until it is true.
     */
    private boolean initialized;
    /**
     * Package-private so PullThenPushCallback and OneShotSyncCallback can add and remove their
     * listeners on it.
     */
    NaviSyncProvider syncProvider;
    private IDataSource dataSource;
    private NavigationController navigationController;

    /**
     * Scratch list of widgets whose icon has no fid yet; uploadLocalNavi only checks it for
     * emptiness and then clears it.
     */
    private ArrayList<WidgetInfo> widgets = new ArrayList<>();

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, once and
     * without explicit locking.
     */
    static class InstanceHolder {
        static final NaviSyncHelper INSTANCE = new NaviSyncHelper();
    }

    public static NaviSyncHelper getInstance() {
        return NaviSyncHelper.InstanceHolder.INSTANCE;
    }

    private NaviSyncHelper() {
    }

    /** Whether the running sync follows a new login (reported with image uploads as login_again). */
    private boolean loginAgain;

    public boolean isLoginAgain() {
        return loginAgain;
    }

    public void setLoginAgain(boolean loginAgain) {
        this.loginAgain = loginAgain;
    }

    public boolean isSyncEnabled() {
        if (!CloudSyncSwitch.isEnabled()) {
            return false;
        }
        boolean userOpenSyncSetting = SyncSettingStore.getInstance().isEnabled(SyncSettingType.NAVI);
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        return userOpenSyncSetting && isLogin;
    }

    /**
     * Calling it again builds a new provider, so listeners added to the earlier one are not
     * carried over.
     */
    public void init(NavigationController navigationController, IDataSource dataSource, NavigationWidgetStore widgetStore) {
        this.navigationController = navigationController;
        this.dataSource = dataSource;
        syncProvider = new NaviSyncProvider(navigationController, dataSource, widgetStore);
        SyncManager.getInstance().attachDataSource(dataSource);
        SyncManager.getInstance().registerHandler("quark_navi", syncProvider, new NavigationSyncModel());
        initialized = true;
    }

    /**
     * When the pull's done signal fires, PullThenPushCallback runs uploadLocalNavi and hands it
     * this callback wrapped for a single report.
     */
    public void syncWithCallback(SyncResultListener callback) {
        if (!isSyncEnabled() || !initialized) {
            return;
        }
        HomeStatHelper.reportEvent("navigation_sync_start", new HashMap<>());
        SyncManager.getInstance().pullCloudData("quark_navi");

        syncProvider.addSyncDoneListener(new PullThenPushCallback(this, callback));
    }

    public void syncNavi() {
        if (!isSyncEnabled() || !initialized) {
            return;
        }
        HomeStatHelper.reportEvent("navigation_sync_start", new HashMap<>());
        SyncManager.getInstance().pullCloudData("quark_navi");

        // Removes itself after the first done signal, so later pulls do not rerun the icon upload.
        syncProvider.addSyncDoneListener(new SyncDoneListener() {
            @Override
            public void onDone() {
                NavigationIconSync.getInstance().uploadPendingIcons();
                syncProvider.removeSyncDoneListener(this);
            }
        });
    }

    /**
     * Records the first icon name and fid in the extend info; keys already set are kept, so later
     * icon changes leave them as they are. Folders and widgets without a fid are skipped.
     */
    public void backupIconExtendInfo(WidgetInfo widgetInfo) {
        if (widgetInfo.isFolder() || TextUtils.isEmpty(widgetInfo.getFid())) {
            return;
        }
        if (TextUtils.isEmpty(widgetInfo.getExtendInfo("original_icon_name")) &&
                !TextUtils.isEmpty(widgetInfo.getIconName())) {
            widgetInfo.addExtendInfo("original_icon_name", widgetInfo.getIconName());
        }
        if (TextUtils.isEmpty(widgetInfo.getExtendInfo("original_icon_fid")) &&
                !TextUtils.isEmpty(widgetInfo.getFid())) {
            widgetInfo.addExtendInfo("original_icon_fid", widgetInfo.getFid());
        }
        ((NavigationDataSource)dataSource).notifyChanged();
    }

    /**
     * Sends local widgets to SyncManager after filtering, registers the optional result listener
     * first, and schedules a pending-icon pass when some widgets still lack an icon fid.
     */
    public void uploadLocalNavi(SyncResultListener callback) {
        if (!isSyncEnabled()) {
            return;
        }
        // Bails out before init has set the data source and controller, and whenever the launcher
        // is not idle.
        if (dataSource == null || navigationController == null || navigationController.getLauncherView() == null ||
                navigationController.getLauncherView().getCurrentState() != IdleState.getInstance()) {
            return;
        }
        HomeStatHelper.reportEvent("navigation_sync_start", new HashMap<>());
        ArrayList<WidgetInfo> widgetInfos = ((NavigationDataSource)dataSource).getWidgets();

        int count = widgetInfos.size();
        // Walks backwards so removals do not shift indices still to visit: removing index 4 of 6
        // leaves 0 to 3 in place.
        for (int i = count - 1; i >= 0; i--) {
            WidgetInfo widgetInfo = widgetInfos.get(i);
            SyncLogger.log("开始同步时，本地导航 widgetInfo = " + widgetInfo);
            // Dropped from the sync list: null entries, types other than 3 and 0, blacklisted URLs
            // and widgets that disable cloud sync.
            if (widgetInfo == null ||
                    (widgetInfo.getType() != 3 && widgetInfo.getType() != 0) ||
                    BlackListConfig.getInstance().isBlacklisted(widgetInfo.getUrl()) || widgetInfo.disableCloud()) {
                if (widgetInfo != null && widgetInfo.getUrl() != null) {
                    SyncLogger.log("黑名单导航不同步 widgetInfo = " + widgetInfo);
                }
                widgetInfos.remove(widgetInfo);
            }
            // Items whose icon has not been uploaded yet are retried after a delay
            if (widgetInfo != null && widgetInfo.getType() == 0 &&
                    widgetInfo.getSyncId() == 0L && TextUtils.isEmpty(widgetInfo.getFid())) {
                widgets.add(widgetInfo);
                SyncLogger.log("进行云同步时，导航图标还没有上传上传成功的导航， title = " + widgetInfo.getTitle() +
                        ", fid = " + widgetInfo.getFid() + ", syncId = " + widgetInfo.getSyncId());
            }
        }
        SyncLogger.log("NaviSyncHelper sync");
        if (callback != null) {
            syncProvider.addSyncResultListener(callback);
        }
        SyncLogger.log("NaviSyncHelper 准备开始云同步导航，本地参与云同步的导航数量： " + widgetInfos.size());
        SyncManager.getInstance().syncItems("quark_navi", widgetInfos);
        if (!widgets.isEmpty()) {
            widgets.clear();
            SyncLogger.log("同步是有导航fid == null, 3s后重新遍历导航同步");
            // Three seconds later NaviRefreshTask starts the pending-icon upload.
            ThreadManager.postDelayed(2, new NaviRefreshTask(), 3000L);
        }
    }

    /**
     * Only flags the widget as modified, and only while sync is enabled; the provider clears the
     * flag after a successful merge and sets it on logout.
     */
    public void uploadItem(WidgetInfo widgetInfo) {
        if (isSyncEnabled()) {
            SyncManager.getInstance().getClass();
            Logger2.logWidget(widgetInfo);
            if (widgetInfo != null) {
                widgetInfo.setModified(true);
            }
        }
    }

    /**
     * A folder moved: its children are flagged as changed too, so the next sync uploads the group
     * with the folder.
     */
    public void syncGroup(WidgetInfo folder) {
        if (folder == null || !isSyncEnabled()) {
            return;
        }
        uploadItem(folder);
        if (dataSource instanceof NavigationDataSource) {
            for (WidgetInfo child : ((NavigationDataSource) dataSource).getFolderWidgets(folder.getWidgetId())) {
                uploadItem(child);
            }
        }
    }

    /** The navigation store given to init; null before init. */
    public IDataSource getDataSource() {
        return dataSource;
    }
}
