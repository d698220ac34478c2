/*
 * Handles the result of a navigation icon upload started by uploadLocalIcon, updates the
 * WidgetInfo and saves the navigation data source. On success it stores the returned fid, clears
 * the upload-pending flag, moves the icon file and cached drawable to the fid-based name, backs up
 * extended info and tells the optional listener. On failure it keeps the item flagged for upload,
 * so uploadPendingIcons picks it up again.
 */
package app.navigation.sync;

import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.sync.SyncManager;

import app.sync.SyncLogger;
import filetransfer.FileUploadInfo;
import filetransfer.UploadCallback;
import app.context2.Logger2;

/**
 * 上传云同步
 */
class IconUploadCallback2 implements UploadCallback {

    WidgetInfo info;
    IconUploadListener listener;
    String iconPath;
    final NavigationIconSync owner;

    IconUploadCallback2(NavigationIconSync model, WidgetInfo widgetInfo, String iconPath, IconUploadListener listener) {
        this.owner = model;
        this.info = widgetInfo;
        this.iconPath = iconPath;
        this.listener = listener;
    }

    @Override
    public void onSuccess(FileUploadInfo response) {
        // The fid has to be set before replaceIconCache runs, because that method builds the new
        // icon name from widgetInfo.getFid() rather than from its fid argument.
        info.setFid(response.getFid());
        info.setNeedUploadIcon(false);

        NavigationIconSync.replaceIconCache(owner, info, iconPath, response.getFid());

        if (NaviSyncHelper.InstanceHolder.INSTANCE.isSyncEnabled()) {
            NaviSyncHelper.InstanceHolder.INSTANCE.backupIconExtendInfo(info);
            SyncManager.getInstance().getClass();
            Logger2.logWidget(info);
            info.setModified(true);
        }

        NaviSyncHelper.InstanceHolder.INSTANCE.backupIconExtendInfo(info);

        NavigationIconSync.getNavigationController(owner).saveDataSource();

        if (listener != null) {
            listener.onSuccess(info);
        }

        SyncLogger.log("上传导航图标成功 fid = " + response.getFid() + ", widgetInfo = " + info.toString());
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        info.setNeedUploadIcon(true);

        NavigationIconSync.getNavigationController(owner).saveDataSource();
        if (listener != null) {
            listener.onFail();
        }

        SyncLogger.log("上传导航图标失败： errCode = " + errCode + ", errMsg = " + errMsg + ", title = " + info.getTitle());
    }
}
