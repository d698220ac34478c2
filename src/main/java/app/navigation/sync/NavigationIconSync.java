/*
 * Keeps navigation widget icons in step with cloud sync: it downloads icons that carry a cloud
 * fid, and it uploads local icons to obtain a fid. The single shared instance has to receive the
 * controller and data source through init before other calls. The batch methods return early when
 * a reference they read is null, and the download and upload methods skip their work when sync is
 * disabled. Downloads are tracked by fid in uploadingFids so the same fid is not fetched twice.
 * Uploads go through uploadNewIcon, which runs an IconCacheTask on the drawable and then
 * uploadLocalIcon, whose IconUploadCallback2 stores the result.
 */
package app.navigation.sync;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.sync.upload.export.CloudSyncImageUploadManager;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import app.fileio2.FileUtils2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sync.SyncLogger;
import filetransfer.DownloadCallback;
import filetransfer.FileDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NavigationIconSync {

    private IDataSource dataSource;
    private NavigationController navigationController;

    private NavigationIconSync() {
    }

    public static NavigationIconSync getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the instance until getInstance first touches it, relying on
     * the JVM's lazy class initialization.
     */
    private static class InstanceHolder {
        static NavigationIconSync INSTANCE = new NavigationIconSync();
    }

    /**
     * 这里fid有可能并发回来，这个list用于悲观锁，互斥
     */
    private final ArrayList<String> uploadingFids = new ArrayList<>();

    /**
     * Static accessors let IconUploadCallback2 and other classes in this package reach otherwise
     * private state.
     */
    static ArrayList<String> getUploadingFids(NavigationIconSync sync) {
        return sync.uploadingFids;
    }

    static NavigationController getNavigationController(NavigationIconSync sync) {
        return sync.navigationController;
    }

    /**
     * Must run before downloadIcon or any upload path, because those call
     * navigationController.saveDataSource without a null check.
     */
    public void init(NavigationController navigationController, IDataSource dataSource) {
        this.navigationController = navigationController;
        this.dataSource = dataSource;
    }

    /**
     * 从云端下载导航图标
     */
    public void downloadIcon(WidgetInfo widgetInfo) {
        if (!NaviSyncHelper.InstanceHolder.INSTANCE.isSyncEnabled()) {
            return;
        }

        if (widgetInfo == null || TextUtils.isEmpty(widgetInfo.getFid())) {
            return;
        }

        // 已在处理中的fid不重复下载
        if (uploadingFids.contains(widgetInfo.getFid())) {
            return;
        }

        // With no local target path for this fid there is nowhere to store the download, so the
        // fetch is skipped.
        String calculatePath = NavigationIconManager.getInstance().getSyncIconPath(widgetInfo.getFid());
        if (TextUtils.isEmpty(calculatePath)) {
            return;
        }

        String title = widgetInfo.getTitle();

        // The fid is added before fetching and removed only in onFail. After a successful download
        // the fid stays listed, so later calls for the same fid return at the contains check.
        uploadingFids.add(widgetInfo.getFid());
        //  有导航数据本地没有，就去触发下载操作
        CloudSyncImageUploadManager.fetchImage(widgetInfo.getFid(), CloudSyncImageUploadManager.BizType.NAVI, calculatePath, new DownloadCallback() {
            @Override
            public void onSuccess(FileDownloadInfo response) {
                // 下载同步成功，重置标签
                NavigationIconManager.getInstance().clearCache();
                widgetInfo.setIconName(NavigationIconManager.getInstance().getSyncIconName(widgetInfo.getFid()));
                // 下载同步成功，删除用户自定义缓存
                String userCustomIconName = widgetInfo.getUserCustomIconName();
                NavigationIconManager.getInstance().deleteUserIcon(userCustomIconName);
                widgetInfo.setUserCustomIconName(null);

                // Saves the new icon name and the cleared custom icon name before the item is
                // re-uploaded and NAVIGATION_ICON_DOWNLOADED is sent.
                navigationController.saveDataSource();

                NaviSyncHelper.InstanceHolder.INSTANCE.uploadItem(widgetInfo);

                EventDispatcher.getInstance().sendMessage(MessageIds.NAVIGATION_ICON_DOWNLOADED);

                NaviSyncHelper.InstanceHolder.INSTANCE.backupIconExtendInfo(widgetInfo);

                SyncLogger.log("下载导航图标成功：fid = " + widgetInfo.getFid() + ", widgetInfo = " + widgetInfo.toString());
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                uploadingFids.remove(widgetInfo.getFid());

                // 处理两个错误码，特殊处理
                if (errCode == -1 || errCode == 5000005) {
                    // Both codes drop the fid, and only 5000005 also flags the icon for upload.
                    // Only these two codes save a change; any other error leaves the widget as it
                    // was.
                    widgetInfo.setFid(null);

                    if (errCode == 5000005) {
                        widgetInfo.setNeedUploadIcon(true);
                    }

                    navigationController.saveDataSource();
                }

                SyncLogger.log("下载导航图标失败： errCode = " + errCode + ", errMsg = " + errMsg + ", fid = " + widgetInfo.getFid() + ", title = " + widgetInfo.getTitle());
            }
        });
    }

    /**
     * 同步下载所有的图标
     */
    public void syncDownloadIcons() {
        if (!NaviSyncHelper.InstanceHolder.INSTANCE.isSyncEnabled()) {
            return;
        }

        if (dataSource == null) {
            return;
        }
        // The data source is cast to NavigationDataSource, so init must receive that type or this
        // line throws ClassCastException.
        ArrayList<WidgetInfo> allInfos = ((NavigationDataSource) dataSource).getWidgetInfos();
        for (WidgetInfo widgetInfo : allInfos) {
            if (widgetInfo == null || TextUtils.isEmpty(widgetInfo.getFid())) {
                continue;
            }

            String iconName = widgetInfo.getIconName();
            // A user custom icon always triggers a download, which replaces the custom icon with
            // the cloud copy on success. Icons that are neither custom nor named with a sync
            // prefix are not downloaded here.
            if (!TextUtils.isEmpty(widgetInfo.getUserCustomIconName())) {
                downloadIcon(widgetInfo);
            } else if (!TextUtils.isEmpty(iconName) && iconName.startsWith("sync")) {
                // iconName中"/"之后是fid，与当前fid不同时才重新下载
                String tmpFid = iconName.substring(iconName.indexOf("/") + 1);
                // Example: iconName sync/abc with fid abc is already current and skipped, while
                // fid xyz is fetched. Without a slash, indexOf returns -1 and the whole name is
                // compared.
                if (!widgetInfo.getFid().equals(tmpFid)) {
                    downloadIcon(widgetInfo);
                }
            }
        }
    }

    public void uploadNavigationIcon(final WidgetInfo widgetInfo, String iconPath) {
        if (NaviSyncHelper.InstanceHolder.INSTANCE.isSyncEnabled()) {
            SyncLogger.log("--- 开始上传导航 ---");
            if (TextUtils.isEmpty(iconPath) || !NaviSyncHelper.InstanceHolder.INSTANCE.isSyncEnabled()) {
                return;
            }

            File file = new File(iconPath);
            if (file.exists()) {
                SyncLogger.log("--- 开始上传导航 图标文件存在---");

                // The pending flag is set and, when the config switch is on (default true), saved
                // before the upload starts, so the flag is stored before any result returns.
                widgetInfo.setNeedUploadIcon(true);

                if (PelreTo.getBoolean("cms_navigation_upload_status_save_switch", true)) {
                    navigationController.saveDataSource();
                }

                // Uses IconUploadCallback with a null listener, unlike uploadLocalIcon, which uses
                // IconUploadCallback2 and forwards the caller's listener.
                CloudSyncImageUploadManager.upload(file, CloudSyncImageUploadManager.BizType.NAVI, new IconUploadCallback(this, widgetInfo, iconPath, null));
            } else {
                SyncLogger.log("--- 导航图标文件不存在 ---");
            }
        }
    }

    public void uploadNewIcon(final WidgetInfo widgetInfo, final IconUploadListener listener) {
        if (widgetInfo == null) {
            return;
        }
        if (NaviSyncHelper.InstanceHolder.INSTANCE.isSyncEnabled()) {
            String imagePath = NavigationIconManager.getInstance().getUploadIconPath(widgetInfo.getUrl());
            Drawable drawable = NavigationIconManager.getInstance().getWidgetIcon(widgetInfo);
            // With no drawable there is nothing to upload. The pending flag is cleared, so
            // uploadPendingIcons only selects this item again if its syncId is 0.
            if (drawable == null) {
                SyncLogger.log("--- 获取不到本地导航图标drawable ---");

                widgetInfo.setNeedUploadIcon(false);

                if (listener != null) {
                    listener.onFail();
                }
                return;
            }

            SyncLogger.log("--- uploadNewNavigation ---");

            // 日志上报
            HashMap<String, String> args = new HashMap<>();
            StatEvent event = StatEvent.create("", "upload_navigation_icon_start", SpmUtils.build("0", "0", "0"));
            args.put("title", widgetInfo.getTitle());
            args.put("url", widgetInfo.getUrl());
            args.put("iconName", widgetInfo.getIconName());
            args.put("fid", widgetInfo.getFid());
            StatAgent.onEvent(19999, event, args);

            // ThreadManager is handed cacheTask with uploadTask as its callback, so
            // uploadLocalIcon and its file check follow the cache task.
            Runnable uploadTask = () -> uploadLocalIcon(this, imagePath, listener, widgetInfo);
            IconCacheTask cacheTask = new IconCacheTask(drawable, imagePath);
            ThreadManager.postWithCallback(1, cacheTask, uploadTask);
        } else if (listener != null) {
            listener.onFail();
        }
    }

    /**
     * 把图标文件复制到fid对应的路径，并把已缓存的图标放到新的图标名下
     */
    static void replaceIconCache(NavigationIconSync sync, WidgetInfo widgetInfo, String iconPath, String fid) {
        try {
            // The old drawable is read under the current icon name before that name is replaced,
            // so the cached image can be carried over to the new name.
            Drawable oldDrawable = NavigationIconManager.getInstance().getCachedIcon(widgetInfo.getIconName());
            String calculatePath = NavigationIconManager.getInstance().getSyncIconPath(fid);
            if (!TextUtils.isEmpty(calculatePath)) {
                // An exception such as a failed copy is swallowed. If it happens before
                // setIconName, the icon name stays unchanged.
                FileUtils2.copyFile(iconPath, calculatePath);
                // The new name comes from widgetInfo.getFid(), not from the fid argument, so
                // callers must set the fid on the widget first.
                String newIconName = NavigationIconManager.getInstance().getSyncIconName(widgetInfo.getFid());
                widgetInfo.setIconName(newIconName);
                if (oldDrawable != null) {
                    NavigationIconManager.getInstance().cacheIcon(newIconName, oldDrawable);
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public static void uploadLocalIcon(NavigationIconSync sync, String imagePath, final IconUploadListener listener, WidgetInfo widgetInfo) {
        File file = new File(imagePath);
        if (!file.exists()) {
            if (listener != null) {
                // onFail is posted through ThreadManager instead of being called on the current
                // thread.
                ThreadManager.post(2, listener::onFail);
            }
            SyncLogger.log("--- 本地导航图标文件不存在 ---");
            return;
        }

        // 已经开始上传了，标记一下
        widgetInfo.setNeedUploadIcon(true);
        if (PelreTo.getBoolean("cms_navigation_upload_status_save_switch", true)) {
            sync.navigationController.saveDataSource();
        }

        // IconUploadCallback2 receives imagePath so that a successful upload can copy this file to
        // the fid-based path.
        CloudSyncImageUploadManager.upload(file, CloudSyncImageUploadManager.BizType.NAVI, new IconUploadCallback2(sync, widgetInfo, imagePath, listener));
    }

    /**
     * 获取最新的列表，并依次上传
     */
    public void uploadPendingIcons() {
        if (!NaviSyncHelper.InstanceHolder.INSTANCE.isSyncEnabled()) {
            return;
        }

        if (navigationController == null) {
            return;
        }

        if (dataSource == null) {
            return;
        }

        ArrayList<WidgetInfo> allInfos = ((NavigationDataSource) dataSource).getWidgetInfos();
        ArrayList<WidgetInfo> needUploadInfos = new ArrayList<>();
        for (WidgetInfo widgetInfo : allInfos) {
            if (widgetInfo.getType() == 1 ||
                    widgetInfo.getType() == 4 ||
                    widgetInfo.getType() == 5 ||
                    widgetInfo.getType() == 6) {
                // 这些类型不上传
                continue;
            }
            // Of the remaining types, items that were never synced (syncId 0) or are still flagged
            // for upload are collected.
            if (widgetInfo.getSyncId() == 0) {
                needUploadInfos.add(widgetInfo);
            } else if (widgetInfo.isNeedUploadIcon()) {
                needUploadInfos.add(widgetInfo);
            }
        }

        int size = needUploadInfos.size();

        // The one-element array gives every CountdownTaskCallback the same mutable counter, passed
        // along with the total size.
        int[] complete = new int[]{0};
        if (size == 0) {
            // 没有需要上传的图标，直接发送通知
            EventDispatcher.getInstance().sendMessage(MessageIds.NAVIGATION_ICON_UPLOAD_FINISHED);
        } else {
            for (WidgetInfo item : needUploadInfos) {
                uploadNewIcon(item, new CountdownTaskCallback(this, size, complete));
            }
        }
    }
}
