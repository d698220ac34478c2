package com.uc.base.process_launcher;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Binds a child service. From Android 10 on, the connection's callbacks run on the executor (or,
 * without one, on the handler); earlier they arrive on the main thread and the connection moves
 * them to its own handler.
 */
public abstract class ServiceBinder {

    public static boolean bindService(final Context context, final Intent intent, final ServiceConnection connection,
                                      final int flags, final Handler handler, final Executor executor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final Executor callbacks = executor != null ? executor : new HandlerExecutor(handler);
            return context.bindService(intent, flags, callbacks, connection);
        }
        return context.bindService(intent, connection, flags);
    }
}
