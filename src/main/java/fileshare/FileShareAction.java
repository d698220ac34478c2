/*
 * Shares a file by asking for storage permission and, once it is granted, showing a reused loading
 * dialog that carries the platform name, the share parameters and a "start" status. The permission
 * callback holds the share parameters until the answer comes. updateDialog later pushes download
 * info into the same dialog, but only while it is showing.
 */
package fileshare;

import android.content.Context;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.Sharer;

import app.share2.ShareFileLoadingDialog;
import app.share5.DownloadInfo;
import app.share5.ShareParams;

public class FileShareAction implements Sharer {
    private final SharePlatform platform;
    private final Context context;
    private final ShareFileLoadingDialog shareDialog;

    public FileShareAction(SharePlatform sharePlatform, Context context, WindowManager2 windowManager) {
        this.platform = sharePlatform;
        this.context = context;
        shareDialog = new ShareFileLoadingDialog(context, windowManager);
    }

    @Override
    public boolean share(ShareParams shareInfo) {
        // Runs with the permission answer. Besides a denial, a null platform also stops here,
        // since its name feeds both the log and the dialog.
        ValueCallback<Boolean> shareCallback = (isGranted) -> {
            if (!isGranted || platform == null) {//没有存储权限
                return;
            }
            ULog.i("FileShare", "select share file Type:" + platform.getName());
            //开启convert loading弹框
            shareDialog.setFileType(platform.getName());
            shareDialog.setShareInfo(shareInfo);
            String downstatus = "start";
            shareDialog.setStatus(downstatus);
            // A dialog still on screen from an earlier share is hidden first, then shown again
            // with the values just set.
            if (shareDialog.isShowing()) {
                shareDialog.hide();
            }
            shareDialog.show();
        };
        PermissionDialogConfig.Builder configBuilder = new PermissionDialogConfig.Builder();
        configBuilder.setNeedSettings(true);
        configBuilder.setMessage(ResourceUtil.getString(R.string.covert_m3u8_storage_permission_desc_title));
        configBuilder.setPositiveText(ResourceUtil.getString(R.string.evmeza_saved_permission_storage_desc_content));
        configBuilder.setDeniedText("WebShareExport_OpenFile");
        PermissionsUtil.requestStoragePermissionForScene(shareCallback, new PermissionDialogConfig(configBuilder), StorageScene.FILE_MANAGER);
        // Returns true on every call; the permission answer only decides whether the dialog
        // appears.
        return true;
    }

    public void updateDialog(DownloadInfo infoMap) {
        // Download info that arrives while the dialog is hidden is dropped, not kept for a later
        // show.
        if (!shareDialog.isShowing()) {
            return;
        }
        shareDialog.setDownloadInfo(infoMap);
    }

}
