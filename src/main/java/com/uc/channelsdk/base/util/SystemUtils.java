/*
 * Reads and writes plain text on the system clipboard using the Context held by
 * BaseContextManager. Both methods do nothing, or return "", when that Context is missing, and
 * clipboard errors are logged instead of thrown.
 */
package com.uc.channelsdk.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.uc.channelsdk.base.business.BaseContextManager;

import java.util.Objects;

public class SystemUtils {
  public static final String CHANNEL_SDK_COPY_LABEL = "ChannelSDK";

  /**
   * Only the first clip item is read, and only when it carries text; otherwise, or when there is
   * no context, no clip, or an error, the result is "". Non-text content is not converted.
   */
  public static String getClipboardText() {
    Context context = BaseContextManager.getInstance().getAndroidContext();
    String str = "";
    Objects.toString(context);
    if (context != null) {
      try {
        ClipboardManager clipboard = (ClipboardManager) context
            .getSystemService(Context.CLIPBOARD_SERVICE);
        if ((clipboard != null) && (clipboard.hasPrimaryClip())) {
          clipboard.hasPrimaryClip();
          ClipData clip = clipboard.getPrimaryClip();
          if (clip != null) {
            int count = clip.getItemCount();
            if (count > 0) {
              ClipData.Item clipItem = clip.getItemAt(0);
              if ((clipItem != null) && (clipItem.getText() != null)) {
                str = clipItem.getText().toString();
              }
            }
          }
        }
      } catch (Throwable e) {
        Logger.e(Logger.TAG, "Throwable:" + e.getMessage());
      }
    }
    return str;
  }

  /**
   * A null context or missing clipboard service returns silently; the clip is labelled
   * "ChannelSDK", the same text as the class constant. Failures inside the try are logged rather
   * than thrown, but getSystemService runs outside it.
   */
  public static void setClipboardText(String text) {
    Context context = BaseContextManager.getInstance().getAndroidContext();
    if (context == null) {
      return;
    }
    ClipboardManager clipboard = (ClipboardManager) context
        .getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard == null) {
      return;
    }
    try {
      ClipData clip = ClipData.newPlainText("ChannelSDK", text);
      clipboard.setPrimaryClip(clip);
    } catch (Throwable e) {
      Logger.e(Logger.TAG, "Throwable" + e.getMessage());
    }
  }
}
