/*
 * Sends error messages, with or without a throwable, to the IpcLogger looked up through
 * ServiceLocator on every call.
 */
package app.log3;

import app.ipc.IpcLogger;
import app.service.ServiceLocator;

public class Logger2 {

    public static void logError(String tag, String msg) {
        ServiceLocator.get(IpcLogger.class).error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        ServiceLocator.get(IpcLogger.class).error(tag, msg, e);
    }

}
