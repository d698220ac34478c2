/*
 * Java peer of a native key-value request, created by native code with its native pointer.
 * multiGet and multiPut record the listener, then pass the pointer and their strings to native
 * code. Native code later calls onRequestComplete, which wraps the raw result and hands it to the
 * listener, and onRequestDestroy, which zeroes the pointer.
 */
package com.uc.base.sync;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

public class USyncKeyValueRequestJni {
  interface KeyValueListener {
  }

  private long handle;
  private KeyValueListener callback;
  private Object lock = new Object();

  USyncKeyValueRequestJni(long handle) {
    this.handle = handle;
  }

  @CalledByNative
  public static USyncKeyValueRequestJni create(long handle) {
    USyncKeyValueRequestJni request = new USyncKeyValueRequestJni(handle);
    return request;
  }

  @CalledByNative
  private void onRequestComplete(@KeyValueRequestType int type, @SyncStatus int code, String message, Object[] result) {
    // The listener is read once, and with none set the result is dropped; it is cast to
    // KeyValueRequest, so only that type may be registered.
    final KeyValueListener c = callback;
    if (c != null) {
      KeyValueResultImpl r = new KeyValueResultImpl(type, code, message, result);
      ((KeyValueRequest)c).complete(r);
    }
  }

  @CalledByNative
  private void onRequestDestroy() {
    synchronized (lock) {
      // Zeroed under lock once native code destroys its side.
      handle = 0;
    }
  }

  @NativeClassQualifiedName("USyncKeyValueRequestJni")
  static native void nativeMultiGet(long nativeUSyncKeyValueRequestJni, String[] keys);

  @NativeClassQualifiedName("USyncKeyValueRequestJni")
  static native void nativeMultiPut(long nativeUSyncKeyValueRequestJni, String[] keyValues);

  @NativeClassQualifiedName("USyncKeyValueRequestJni")
  static native void nativeCancel(long nativeUSyncKeyValueRequestJni);

  public void multiGet(String[] keys, KeyValueListener callback) {
    // The listener is stored before the native call so that a completion arriving afterwards finds
    // its target.
    this.callback = callback;
    nativeMultiGet(handle, keys);
  }

  public void multiPut(String[] keyValues, KeyValueListener callback) {
    this.callback = callback;
    nativeMultiPut(handle, keyValues);
  }
}
