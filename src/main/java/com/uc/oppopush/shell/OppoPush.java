/*
 * Registers the device with the Heytap push SDK on start, then waits for one in-app broadcast that
 * marks registration before it applies the stored push on/off preference. enablePush stores the
 * requested state in PushPrefs under "is_oppo_push_enable". It applies that state at once only
 * when receiverReady is true; otherwise it sets pendingEnable, and the receiver applies the stored
 * value when the broadcast arrives. Both flags and that preference key are shared between
 * enablePush and the receiver.
 */
package com.uc.oppopush.shell;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.heytap.msp.push.HeytapPushManager;
import com.taobao.accs.utl.UtilityImpl;
import com.uc.pushbase.PushInitializer;
import com.uc.pushbase.PushPrefs;
import com.uc.pushbase.ShellLog;

import push.oppo.OppoPushRegistrar;

public class OppoPush extends PushInitializer {
  private boolean pendingEnable = false;
  private boolean receiverReady = false;

  private final BroadcastReceiver registerReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // one time receiver
          context.unregisterReceiver(this);
          // Set before applying, so any later enablePush call goes straight to enable instead of
          // only marking a pending change.
          receiverReady = true;
          // On the first registration the stored value, true by default, is applied even if
          // enablePush was never called; on later registrations it is applied only when a change
          // is pending.
          boolean firstRegister = PushPrefs.getBoolean("is_oppo_push_first_register", true);
          PushPrefs.putBoolean("is_oppo_push_first_register", false);
          boolean pushEnable = PushPrefs.getBoolean("is_oppo_push_enable", true);
          if (firstRegister || pendingEnable) {
            enable(pushEnable);
          }
        }
      };

  public OppoPush() {
    super("oppo");
  }

  @Override
  public void start(Application app, boolean isSandboxPreload) {
    // When registration returns false no receiver is registered, so receiverReady stays false and
    // enablePush can only record pending changes.
    if (!OppoPushRegistrar.register(app, appSecret, channel)) {
      return;
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("uapp.oppo.register.action");
    // The flags overload exists from API 26, and the not-exported flag keeps broadcasts from other
    // apps away from this receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      app.registerReceiver(registerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      app.registerReceiver(registerReceiver, filter);
    }
  }

  @Override
  public void enablePush(Context ctx, boolean enable) {
    // Only the main process may change the preference or the SDK state.
    if (!UtilityImpl.isMainProcess(ctx)) {
      ShellLog.log("OppoPush", "not set enable in non-main process");
      return;
    }
    if (!HeytapPushManager.isSupportPush(ctx)) {
      ShellLog.log("OppoPush", "not oppo device");
      return;
    }
    // An unchanged value returns early, so a repeated call neither rewrites the preference nor
    // sets pendingEnable.
    if (PushPrefs.getBoolean("is_oppo_push_enable", true) == enable) {
      return;
    }
    PushPrefs.putBoolean("is_oppo_push_enable", enable);
    if (receiverReady) {
      enable(enable);
    } else {
      pendingEnable = true;
    }
  }

  /**
   * Maps true to resumePush and false to pausePush; any Throwable from the SDK is caught and not
   * passed on.
   */
  static private void enable(boolean enable) {
    try {
      if (enable) {
        HeytapPushManager.resumePush();
      } else {
        HeytapPushManager.pausePush();
      }
    } catch (Throwable e) {
      e.toString();
    }
  }
}
