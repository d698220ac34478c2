/*
 * Developer action that deletes the whole search-picture directory reported by ImageCompressor,
 * then shows a long toast saying the change takes effect after a restart.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.ImageCompressor;

import java.io.File;

import devsetting.ActionCallback;
import app.fileio2.FileUtils2;

public final class ClearCacheRestartAction implements ActionCallback {
  @Override
  public final void execute() {
    final String cachePath = ImageCompressor.INSTANCE.getSearchPicDir();
    FileUtils2.deleteFile(new File(cachePath));
    ToastManager.getInstance().showToast("重启生效", Toast.LENGTH_LONG);
  }
}
