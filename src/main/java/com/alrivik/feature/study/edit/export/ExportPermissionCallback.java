/*
 * Starts the chat export behind a storage permission request: the received value is ignored, and
 * the export runnable is wrapped in a permission result callback.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;

public final class ExportPermissionCallback implements ValueCallback {
   public final ChatExportHandler arg$1;

   public ExportPermissionCallback(ChatExportHandler chatExportHandler) {
      this.arg$1 = chatExportHandler;
   }

   @Override // android.webkit.ValueCallback
   public final void onReceiveValue(Object obj) {
      ChatExportHandler chatExportHandler = this.arg$1;
      // The runnable is built first and handed to the result callback, which runs it only when
      // permission is granted.
      ChatCyleRioExportHandler$1 chatCyleRioExportHandler$1 = new ChatCyleRioExportHandler$1(chatExportHandler);
      ChatCyleRioExportHandler$2 chatCyleRioExportHandler$2 = new ChatCyleRioExportHandler$2(chatExportHandler, chatCyleRioExportHandler$1);
      PermissionDialogConfig.PermissionDialogConfigBuilder permissionDialogConfigBuilder = new PermissionDialogConfig.PermissionDialogConfigBuilder();
      // The dialog offers a path to settings and uses the "Camera_ExportPaper" denied-text key for
      // the camera storage scene.
      permissionDialogConfigBuilder.setNeedSettings(true);
      permissionDialogConfigBuilder.setDeniedText("Camera_ExportPaper");
      PermissionsUtil.requestStoragePermissionForScene(chatCyleRioExportHandler$2, new PermissionDialogConfig(permissionDialogConfigBuilder), StorageScene.CAMERA);
   }
}
