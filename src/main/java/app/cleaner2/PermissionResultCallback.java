/*
 * ValueCallback that holds the arguments of one deleteItems call. When the Boolean outcome
 * arrives, it passes that outcome and the stored arguments to MediaScanManager.onDeleteResult,
 * which prunes the manager's maps on success and answers the MethodChannel result either way.
 */
package app.cleaner2;

import android.webkit.ValueCallback;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public final class PermissionResultCallback implements ValueCallback {
   public final MediaScanManager manager;
   public final List items;
   public final int scanType;
   public final int operation;
   public final MethodChannel.Result result;

   public PermissionResultCallback(MediaScanManager manager, List items,
                                   int scanType, int operation, MethodChannel.Result result) {
      this.manager = manager;
      this.items = items;
      this.scanType = scanType;
      this.operation = operation;
      this.result = result;
   }

   @Override public final void onReceiveValue(Object res) {
      MediaScanManager manager = this.manager;
      List items = this.items;
      int scanType = this.scanType;
      int operation = this.operation;
      MethodChannel.Result result = this.result;
      // The value must be a Boolean. DeleteFilesTask sends TRUE or FALSE, and the SafUtils outcome
      // arrives through BooleanCallbackAdapter, whose boolean is autoboxed back to Boolean.
      Boolean success = (Boolean) res;
      MediaScanManager.onDeleteResult(manager, items, scanType, operation, result, success);
   }
}
