/*
 * Runs on the WPKWorker looper and turns each message posted by WpkFactory into a reflective call
 * on UCDataFlow, one message at a time in queue order. Each call first ensures the Method fields
 * are resolved. Codes 10000–20000, 5 and 6 pass the whole message to handleMessage, 1 runs init, 2
 * creates a log instance into its LogTask, 3 commits an inner message to that instance and 4 sets
 * a property. Any other code is ignored.
 */
package com.uc.wpk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class WpkHandler extends Handler {
    public WpkHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        WpkFactory.ensureResolved();
        try {
            // The range is inclusive; an exception is logged and the message is still consumed.
            if (msg.what >= 10000 && msg.what <= 20000) {
                try {
                    WpkFactory.handleMessageMethod.invoke(null, new Object[]{msg});
                }
                catch (Exception e) {
                    DebugLog2.log("WPKDebugLog", "handleMessage: close record log error");
                }
                return;
            }
            switch (msg.what) {
                case 1: {
                    try {
                        // Message 1 is posted by WpkFactory.init after initArgs is stored.
                        WpkFactory.initMethod.invoke(null, new Object[]{WpkFactory.initArgs});
                    }
                    catch (Exception e2) {
                        DebugLog2.log("WPKDebugLog", "handleMessage: init wpk error");
                    }
                    break;
                }
                case 5: 
                case 6: {
                    try {
                        WpkFactory.handleMessageMethod.invoke(null, new Object[]{msg});
                    }
                    catch (Exception e3) {
                        DebugLog2.log("WPKDebugLog", "handleMessage: upate config error");
                    }
                    break;
                }
                case 2: {
                    try {
                        LogTask task = (LogTask)msg.obj;
                        task.instance = WpkFactory.createLogInstanceMethod.invoke(null, new Object[]{task.args});
                        // The argument map is released only when creation succeeds; on an
                        // exception it stays on the task.
                        task.args = null;
                    }
                    catch (Exception e4) {
                        DebugLog2.log("WPKDebugLog", "handleMessage: create instance error");
                    }
                    break;
                }
                case 3: {
                    Object[] arrobject = (Object[])msg.obj;
                    LogTask task = (LogTask)arrobject[0];
                    Message inner = (Message)arrobject[1];
                    // The flag is set before the instance check, so even a commit with no instance
                    // enables dispatch(0).
                    WpkFactory.flushRequested = true;
                    if (task.instance != null) {
                        // This call has no inner try; an exception reaches the outer catch, which
                        // logs its stack trace.
                        WpkFactory.onReceiveValueMethod.invoke(task.instance, new Object[]{inner});
                        break;
                    }
                    DebugLog2.log("WPKDebugLog", "handleMessage: commit log without instance error");
                    break;
                }
                case 4: {
                    Object[] cfg = (Object[])msg.obj;
                    // The layout is [Integer, key, value], as built by WpkFactory.setProperty.
                    int causeId = ((Integer)cfg[0]).intValue();
                    Object causeKey = cfg[1];
                    Object status = cfg[2];
                    try {
                        WpkFactory.setMethod.invoke(null, new Object[]{new Integer(causeId), causeKey, status});
                    }
                    catch (Exception e5) {
                        DebugLog2.log("WPKDebugLog", "handleMessage: set property error");
                    }
                }
            }
        }
        catch (Exception e) {
            // Catches failures that the inner handlers miss, such as a bad cast on msg.obj, so one
            // bad message cannot stop the worker looper.
            DebugLog2.log("WPKDebugLog", "handleMessage: unknown error, stack is:\n" + Log.getStackTraceString((Throwable)e));
        }
    }
}
