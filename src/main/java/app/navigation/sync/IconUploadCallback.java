/*
 * Handles the result of uploading a user's custom navigation icon. On success the returned fid is
 * stored on the widget, replaceIconCache is called with it, the widget is flagged as modified with
 * its original icon info backed up, and the custom icon is deleted and its name cleared when a
 * synced icon path exists for that fid. Both paths save the data source and then notify the
 * optional listener.
 */
package app.navigation.sync;

import android.text.TextUtils;

import app.sync.SyncLogger;
import filetransfer.FileUploadInfo;
import filetransfer.UploadCallback;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;

class IconUploadCallback implements UploadCallback {
    final NavigationIconSync owner;
    final WidgetInfo info;
    final String iconKey;
    final IconUploadListener callback;

    IconUploadCallback(NavigationIconSync navigationIconSync, WidgetInfo widgetInfo, String iconKey, IconUploadListener iconUploadListener) {
        this.owner = navigationIconSync;
        this.info = widgetInfo;
        this.iconKey = iconKey;
        this.callback = iconUploadListener;
    }

    @Override
    public void onSuccess(FileUploadInfo uploadResult) {
        this.info.setNeedUploadIcon(false);
        this.info.setFid(uploadResult.getFid());
        NavigationIconSync.replaceIconCache(this.owner, this.info, this.iconKey, uploadResult.getFid());
        NaviSyncHelper.getInstance().uploadItem(this.info);
        // Must follow setFid: backupIconExtendInfo returns early while the fid is empty.
        NaviSyncHelper.getInstance().backupIconExtendInfo(this.info);
        if (!TextUtils.isEmpty(NavigationIconManager.getInstance().getSyncIconPath(uploadResult.getFid()))) {
            NavigationIconManager.getInstance().deleteUserIcon(this.info.getUserCustomIconName());
            this.info.setUserCustomIconName(null);
        }
        NavigationIconSync.getNavigationController(this.owner).saveDataSource();
        if (this.callback != null) {
            this.callback.onSuccess(this.info);
        }
        SyncLogger.log("用户上传自定义图标成功，fid = " + uploadResult.getFid() + "导航info = " + this.info);
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        // The flag is set back to true and saved, so the widget still reads as needing an icon
        // upload.
        this.info.setNeedUploadIcon(true);
        NavigationIconSync.getNavigationController(this.owner).saveDataSource();
        if (this.callback != null) {
            this.callback.onFail();
        }
        SyncLogger.log("用户上传自定义图标失败， 导航名称 = " + this.info.getTitle());
    }
}
