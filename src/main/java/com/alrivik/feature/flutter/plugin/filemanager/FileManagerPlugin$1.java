/*
 * Reads an APK file's metadata, encodes its icon as PNG bytes and compares its version with any
 * installed copy, then returns all of this to Flutter through a MethodChannel result. The reading
 * and encoding run on whatever thread executes this Runnable. Both the error reply and the success
 * reply are handed to ThreadManager.post with code 2 rather than answered in place.
 */
package com.alrivik.feature.flutter.plugin.filemanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import app.io2.IoUtils2;
import com.alrivik.base.system.ApkHelper;
import com.ucweb.common.util.thread.ThreadManager;

import imaging.BitmapConverter;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

class FileManagerPlugin$1 implements Runnable {
  final String val$packagePath;
  final MethodChannel.Result val$result;
  final FileManagerPlugin this$0;
  FileManagerPlugin$1( FileManagerPlugin this$0,  String val$packagePath, MethodChannel.Result  val$result) {
    this.this$0 = this$0;
    this.val$packagePath = val$packagePath;
    this.val$result = val$result;
  }
  @Override
  public void run(){
    // A null ApkInfo means the file could not be read as a package. The result fails with
    // result_error and the method stops.
    final ApkHelper.ApkInfo info = ApkHelper.getApkInfo(FileManagerPlugin.getContext(this$0), val$packagePath);
    if (info == null) {
      ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
              val$result.error("result_error", "unzip failed!" ,null);
            }
          });
      return;
    }
    byte[] iconBytes = null;
    Bitmap bitmap = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    // Any failure while converting or compressing the icon is ignored. iconBytes then stays null,
    // so appIcon is sent as null, and the stream is closed and the bitmap recycled either way.
    try {
      bitmap = BitmapConverter.toBitmap(info.icon);
      byteArrayOutputStream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
      iconBytes = byteArrayOutputStream.toByteArray();
    } catch (Throwable ignored) {
    } finally {
      IoUtils2.closeQuietly(byteArrayOutputStream);
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    // The status stays uninstalled when the context is null or when getPackageInfo throws, as it
    // does for a package that is not installed.
    ApkHelper.InstallStatus installStatus = ApkHelper.InstallStatus.uninstalled;
    Context context = FileManagerPlugin.getContext(this$0);
    try {
      if (context != null) {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName,
            16384);
        if (packageInfo != null) {
          int installedVersion = packageInfo.versionCode;
          int apkVersion = info.versionCode;
          // Compares the installed versionCode with the file's: installed 10 and file 12 gives
          // newest, equal codes give equally, and installed 12 with file 10 gives obsolete.
          if (installedVersion < apkVersion) {
            installStatus = ApkHelper.InstallStatus.newest;
          } else if (installedVersion == apkVersion) {
            installStatus = ApkHelper.InstallStatus.equally;
          } else {
            installStatus = ApkHelper.InstallStatus.obsolete;
          }
        }
      }
    } catch (Throwable ignored2) {
    }
    // iconBytes is assigned more than once, so it is copied into a variable that is never
    // reassigned; only then can the anonymous Runnable capture it.
    byte[] finalIconBytes = iconBytes;
    String name = installStatus.name();
    ThreadManager.post(2, new Runnable() {
          @Override
          public void run() {
            HashMap hashMap = new HashMap();
            // The appName key carries info.className as it stands.
            hashMap.put("appName", info.className);
            hashMap.put("appIcon", finalIconBytes);
            hashMap.put("packageName", info.packageName);
            hashMap.put("versionName", info.versionName);
            hashMap.put("versionCode", info.versionCode);
            hashMap.put("installStatus", name);
            val$result.success(hashMap);
          }
        });
  }
}
