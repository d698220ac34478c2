/*
 * A bound service whose creation triggers XSdkInner.uploadAll; binding returns a plain Binder that
 * adds no methods.
 */
package com.uc.dorrerix.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.uc.dorrerix.XSdkInner;

public class UploadService extends Service {

  private final IBinder binder = new Binder();

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    XSdkInner.uploadAll();
  }
}
