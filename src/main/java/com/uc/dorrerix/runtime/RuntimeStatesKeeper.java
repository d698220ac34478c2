/*
 * Tracks device connectivity on its own handler thread and copies it into RuntimeStates objects.
 * The first fillRuntimeStates call creates the thread and posts a task that registers a
 * connectivity-change receiver and takes a first reading. Later calls only copy the cached static
 * values. Each reading, whether from that task or from the receiver, runs requestNetworkInfo,
 * which updates the statics and pushes changes into every environment that has a wings object.
 */
package com.uc.dorrerix.runtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.uc.dorrerix.DorreRix;
import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.XSdkInner;

public class RuntimeStatesKeeper {

  private static volatile boolean initialized;

  private static Handler workerHandler;
  private static HandlerThread workerThread;

  /**
   * Latest reading; written only on the worker thread and read without locking by
   * fillRuntimeStates.
   */
  static boolean networkConnected;
  static int networkType;

  private static BroadcastReceiver networkReceiver;

  /**
   * Precondition: fillRuntimeStates must already have created workerHandler.
   */
  static void requestNetworkInfo(final Context context) {
    workerHandler.post(new Runnable() {
      @Override
      public void run() {
        ConnectivityManager connMgr = null;
        try {
          connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable e) {
        }

        NetworkInfo activeNetwork = null;
        if (connMgr != null) {
          try {
            activeNetwork = connMgr.getActiveNetworkInfo();
          } catch (Throwable e) {
          }
        }

        // With no ConnectivityManager or no active network, the state falls back to disconnected
        // with type 0.
        if (activeNetwork != null) {
          networkConnected = activeNetwork.isConnected();
          networkType = activeNetwork.getType();
        } else {
          networkConnected = false;
          networkType = 0;
        }

        for (DorreRixEnv env : XSdkInner.getInstances().values()) {
          DorreRix wings = XSdkInner.getWings(env);
          if (wings == null) {
            continue;
          }
          // Connectivity and type are compared separately, so setDirStat gets 0 for a connectivity
          // change and 1 for a type change, and an environment whose two values both changed gets
          // both calls.
          if (networkConnected != env.getRuntimeStates().mIsNetworkConnected) {
            env.getRuntimeStates().mIsNetworkConnected = networkConnected;
            XSdkInner.setDirStat(wings, 0);
          }
          if (networkType != env.getRuntimeStates().mNetworkType) {
            env.getRuntimeStates().mNetworkType = networkType;
            XSdkInner.setDirStat(wings, 1);
          }
        }
      }
    });
  }

  public static void fillRuntimeStates(final Context context, RuntimeStates states) {
    // The call that performs initialization returns without writing states, so the caller keeps
    // its own values until a later call.
    if (initialized) {
      states.mIsNetworkConnected = networkConnected;
      states.mNetworkType = networkType;
      return;
    }

    synchronized (RuntimeStatesKeeper.class) {
      // Checked again under the class lock, so only one thread creates the worker thread and
      // receiver.
      if (!initialized) {
        workerThread = new HandlerThread("dws_network_info");
        workerThread.start();
        Looper workerLooper = workerThread.getLooper();
        workerHandler = new Handler(workerLooper);
        networkReceiver = new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            requestNetworkInfo(context.getApplicationContext());
          }
        };
        workerHandler.post(new Runnable() {
          @Override
          public void run() {
            Context appContext = context.getApplicationContext();

            try {
              IntentFilter filter = new IntentFilter();
              filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
              appContext.getApplicationContext().registerReceiver(networkReceiver, filter);
            } catch (Throwable e) {
            }

            requestNetworkInfo(appContext);
          }
        });
        // Set once the task is posted, not once it has run, so early fast-path callers can still
        // copy the defaults false and 0.
        initialized = true;
      }
    }
  }
}
