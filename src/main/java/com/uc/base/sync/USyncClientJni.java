/*
 * JNI bridge for one native sync client. Its static native methods take the client's native
 * pointer, and its CalledByNative methods let native code read a SyncServer's URL and query and
 * deliver list and sync results. Those results arrive as Object arrays, are cast into DataItem or
 * SyncItem lists, wrapped in result objects and passed to the SyncHandler.
 */
package com.uc.base.sync;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

class USyncClientJni {
  @NativeClassQualifiedName("USyncClientJni")
  static native void nativeFlushDB(long nativeUSyncClientJni);

  @CalledByNative
  private static String[] getServerQuery(SyncServer server) {
    // Flattens the query into alternating key and value strings for native code. Entries with a
    // null or empty key are dropped, and a null or empty value is sent as an empty string, so
    // {a=null, b=x} gives a, an empty string, b, x.
    Map<String, String> querys = server.getQuery();
    // Capacity is twice the map size, the most slots the loop can fill; getQuery must not return
    // null here.
    final List<String> nativeQueries = new ArrayList<>(querys.size() * 2);
    for (Map.Entry<String, String> query : querys.entrySet()) {
      String key = query.getKey();
      String value = query.getValue();
      if (TextUtils.isEmpty(key)) {
        continue;
      }
      if (TextUtils.isEmpty(value)) {
        value = "";
      }
      nativeQueries.add(key);
      nativeQueries.add(value);
    }
    return nativeQueries.toArray(new String[0]);
  }

  @CalledByNative
  private static String getServerUrl(SyncServer server) {
    return server.getUrl();
  }

  @NativeClassQualifiedName("USyncClientJni")
  static native boolean nativeList(long nativeUSyncClientJni);

  @CalledByNative
  private static void onListComplete(SyncHandler callback, @SyncStatus int status, String message, Object[] items) {
    // A null array stays null in the result rather than becoming an empty list, and each element
    // must be a DataItem or the cast throws.
    List<DataItem> betterItems = null;
    if (items != null) {
      betterItems = new ArrayList<>();
      for (Object item : items) {
        betterItems.add((DataItem)item);
      }
    }
    callback.onListResult(new ListResultImpl(status, message, betterItems));
  }

  @CalledByNative
  private static void onSyncComplete(
      SyncHandler callback, @SyncStatus int status, int opCode, String message, Object[] items) {
    // Same conversion as onListComplete, except elements must be SyncItem and opCode is passed
    // through to SyncResultImpl.
    List<SyncItem> betterItems = null;
    if (items != null) {
      betterItems = new ArrayList<>();
      for (Object item : items) {
        betterItems.add((SyncItem)item);
      }
    }
    callback.onSyncResult(new SyncResultImpl(status, opCode, message, betterItems));
  }

  @NativeClassQualifiedName("USyncClientJni")
  static native boolean nativeSync(long nativeUSyncClientJni, SyncItem[] items);

  @NativeClassQualifiedName("USyncClientJni")
  static native USyncKeyValueRequestJni nativeCreateKeyValueRequest(long nativeUSyncClientJni);

  @NativeClassQualifiedName("USyncClientJni")
  static native int nativeGetSyncItemSize(long nativeUSyncClientJni);

  @NativeClassQualifiedName("USyncClientJni")
  static native int nativeGetItemDataContentSize(long nativeUSyncClientJni);
}
