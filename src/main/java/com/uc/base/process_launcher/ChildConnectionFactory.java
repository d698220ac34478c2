/*
 * Chooses how a child service connection is made. For the first process (index 0) of an entry that
 * asks for pre-setup, it reuses the connection prepared by the PreStartup glue when that glue
 * initialised and reports the connection valid. In every other case it builds a
 * BoundServiceConnection. Before API 24 binder callbacks go to the caller's handler; from API 24
 * on they go to one shared background looper thread created on first use. The executor always
 * posts to the caller's handler.
 */
package com.uc.base.process_launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.uc.proc.PreStartupGlue;
import com.uc.proc.PreStartupGlue2;
import com.uc.proc.ProcLog;
import com.uc.proc.ProcessEntry;

public abstract class ChildConnectionFactory {
    /**
     * Created lazily by the first create call at API 24 or higher and shared by every later
     * connection; the null check and the creation are not synchronized.
     */
    public static Handler binderHandler;

    public static ChildServiceConnection create(final Handler handler, final Context context, final Intent intent, final ConnectionHolder connectionHolder, final ProcessEntry processEntry) {
        if (processEntry.shouldCallPreSetupConnection() && processEntry.index == 0) {
            // Reuse the connection prepared during pre-startup if it is still valid.
            final boolean initFailed = PreStartupGlue2.isDisabled();
            PreStartupConnection tryCreate = null;
            if (initFailed) {
                ProcLog.warn("PreStartupGlue", "PreStartup init failed: %d", Integer.valueOf(PreStartupGlue.initStatus));
            }
            else {
                boolean valid;
                try {
                    final int launchMode = processEntry.procType;
                    final int serviceType = processEntry.mode;
                    // Maps the entry to the value passed to the validity check. A procType other
                    // than 0 gives 2. A procType of 0 gives 0 when mode is 1 or 11, and 1 for any
                    // other mode; for example, procType 0 with mode 5 gives 1.
                    final int connectionType = launchMode == 0 ? (serviceType != 11 && serviceType != 1 ? 1 : 0) : 2;
                    valid = (Boolean) PreStartupGlue.connectionValidMethod.invoke(null, connectionType);
                    if (!valid) {
                        ProcLog.info("PreStartupGlue", "(%s)connection in PreStartup is invalid", processEntry.getLogName());
                    }
                }
                catch (Throwable t) {
                    // Any failure in the reflective call, including a null result that cannot be
                    // unboxed, counts as invalid and falls through to a normal bound connection.
                    ProcLog.error("PreStartupGlue", "connectionValid failed", t);
                    valid = false;
                }
                if (valid) {
                    tryCreate = new PreStartupConnection(intent, connectionHolder, processEntry);
                }
            }
            if (tryCreate != null) {
                return tryCreate;
            }
        }
        Handler binderHandler;
        if (Build.VERSION.SDK_INT < 24) {
            binderHandler = handler;
        }
        else {
            if (ChildConnectionFactory.binderHandler == null) {
                final HandlerThread handlerThread = new HandlerThread("u4proc.binder");
                handlerThread.start();
                ChildConnectionFactory.binderHandler = new Handler(handlerThread.getLooper());
            }
            binderHandler = ChildConnectionFactory.binderHandler;
        }
        final HandlerExecutor executor = new HandlerExecutor(handler);
        return new BoundServiceConnection(context, intent, binderHandler, executor, connectionHolder, processEntry);
    }
}
