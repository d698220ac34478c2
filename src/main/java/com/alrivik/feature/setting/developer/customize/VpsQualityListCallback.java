/*
 * Receives the result of a VPS quality-list request and reports it in a long toast. On failure the
 * toast shows the error's string form; on success it shows every quality name on its own line.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;

import vps.callback.ListCallback;

class VpsQualityListCallback implements ListCallback {
  @Override
  public void onError(VpsError error) {
    ToastManager.getInstance().showToast("VPS请求清晰度列表失败" + error.toString(), Toast.LENGTH_LONG);
  }

  @Override
  public void onSuccess(@NonNull ArrayList<String> qualityList) {
    StringBuilder builder = new StringBuilder();
    // Each entry is followed by a newline, so ["720p", "1080p"] gives "720p\n1080p\n". An empty
    // list still shows the success toast, with nothing after the heading line.
    for (String item : qualityList) {
      builder.append(item);
      builder.append("\n");
    }
    ToastManager.getInstance().showToast("VPS请求清晰度列表成功:\n" + builder.toString(), Toast.LENGTH_LONG);
  }
}
