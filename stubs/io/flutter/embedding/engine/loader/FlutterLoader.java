// Stand-in for the Flutter engine's loader (io.flutter, not served by a registry the build uses): no engine library
// is served, so initialization only records the application context and never completes; the warm-up callbacks
// registered here are therefore never run.
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class FlutterLoader {
    private static final String TAG = "FlutterLoader";
    private Context applicationContext;

    public void startInitialization(Context applicationContext) {
        this.applicationContext = applicationContext.getApplicationContext();
    }

    public void ensureInitializationCompleteAsync(Context applicationContext, String[] args, Handler callbackHandler,
                                                  Runnable callback) {
        Log.w(TAG, "no Flutter engine is attached; initialization does not complete");
    }

    public static void registerWarmUpDartVMCallback(Handler handler, Runnable callback) {
        Log.w(TAG, "no Flutter engine is attached; the Dart VM is never warmed up");
    }
}
