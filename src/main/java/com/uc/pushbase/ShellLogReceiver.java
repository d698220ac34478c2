/*
 * Broadcast receiver that writes ShellLog's buffered lines to its log file on the flush broadcast,
 * unless logging is disabled.
 */
package com.uc.pushbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShellLogReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!ShellLog.enabled) {
      return;
    }
    if (ShellLog.fileLogger != null) {
      ShellLog.fileLogger.flush();
    }
  }

}
