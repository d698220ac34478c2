/*
 * Process-wide JNI entry to the native sync library. init stores the host in a static field before
 * starting native code; the CalledByNative callbacks cast that host to SyncSdk to fetch the
 * storage directory, a built server, the user id and the debug flag. The native pointer that init
 * returns is what the client-creation and logout natives take.
 */
package com.uc.base.sync;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
class USyncJni {
  interface SyncJniHost {
  }

  private static SyncJniHost sdk;

  public static long init(SyncJniHost host) {
    // Set before nativeInit so the callbacks below find a host.
    sdk = host;
    return nativeInit();
  }

  @CalledByNative
  private static String getPersistentDirname() {
    return ((SyncSdk)sdk).getPersistentDir();
  }

  @CalledByNative
  private static SyncServer getServer(SyncServerProvider provider) {
    return ((SyncSdk)sdk).buildServer(provider);
  }

  @CalledByNative
  private static long getUid() {
    Long uid = ((SyncSdk)sdk).getUid2();
    // A missing uid is reported as 0 because native code receives a primitive long.
    return uid == null ? 0 : uid;
  }

  @CalledByNative
  private static boolean isDebugEnable() {
    return ((SyncSdk)sdk).isDevRelease();
  }

  @NativeClassQualifiedName("USyncJni")
  private static native long nativeInit();

  @NativeClassQualifiedName("USyncJni")
  static native long nativeGetOrCreateClient(
      long nativeINativeSyncHost, SyncHandler callback, SyncServerProvider provider, String uri);

  @NativeClassQualifiedName("USyncJni")
  static native long nativeGetOrCreatePrototypeClient(
      long nativeINativeSyncHost, SyncHandler callback, SyncServerProvider provider,
      String host, String client, String group);

  @NativeClassQualifiedName("USyncJni")
  static native void nativeLogout(long nativeUSyncJni);
}
