/*
 * A Runnable that logs the exit, records it with CrashRecoveryManager using code 1 and the
 * ExitManager singleton, and then ends the process with System.exit(0).
 */
package com.alrivik.main;

import android.util.Log;

import com.alrivik.feature.crashrecovery.CrashRecoveryManager;

public final class ExitAppTask implements Runnable {
 @Override
 public final void run() {
  ExitManager manager = ExitManager.InstanceHolder.getInstance();
  Log.e("ExitManager", "exitApp");
  CrashRecoveryManager.getInstance().recordExit(1, manager);
  System.exit(0);
 }
}
