package app.log3;

import app.ipc.IpcLogger;
import app.service.ServiceRegistry;

/**
 * Sends error logs to the IpcLogger service from ServiceRegistry.
 */
public class Logger2 {

    public static void logError(String tag, String msg) {
        ServiceRegistry.get(IpcLogger.class).error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        ServiceRegistry.get(IpcLogger.class).error(tag, msg, e);
    }

}
