/*
 * Opens the export directory viewer when the show message arrives. It first requests storage
 * permission for the camera scene. Only once permission is granted does it build a presenter from
 * the message's ExportConfig, attach a new viewer to that presenter and push the viewer as a
 * window. Notifications are ignored.
 */
package com.meltabex.fileviewer;

import android.os.Message;

import com.meltabex.file.view.SKExportDirViewer;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.ucweb.common.util.permission.scene.StorageScene;

import file.export.ExportConfig;
import file.export.ExportDirPresenter;

import message.MessageIds;

import storage.CameraInit;

public class SKExportFileViewerController extends BaseController {

    @Override
    protected void onCreate(Environment2 context) {
        super.onCreate(context);
        // Initialises camera storage with the controller's context when the controller is created.
        CameraInit.init(getContext());
    }

    @Override
    public void onMessage(int id, Message msg) {
        if (id == MessageIds.MSG_SHOW_SK_EXPORT_VIEWER) {
            final PermissionDialogConfig.PermissionDialogConfigBuilder builder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
            builder.setNeedSettings(true);
            builder.setTitle(null);
            builder.setCancelable(true);
            builder.setDeniedText("sk_export_viewer");
            final PermissionDialogConfig request = new PermissionDialogConfig(builder);
            PermissionsUtil.requestStoragePermissionForScene(b -> {
                if (b) {
                    // msg.obj has to hold an ExportConfig, since any other object fails this cast.
                    final ExportConfig obj = (ExportConfig) msg.obj;
                    final ExportDirPresenter presenter = new ExportDirPresenter(obj, getWindowManager());
                    final SKExportDirViewer dir = new SKExportDirViewer(getContext());
                    // Attaching before the push lets the presenter reach the viewer before the
                    // viewer is shown.
                    presenter.attachView(dir);
                    getWindowManager().pushWindow(dir, true);
                }
            }, request, StorageScene.CAMERA);
        }
    }

    @Override
    public void onNotification(int id, Message msg) {

    }
}
