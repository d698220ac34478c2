/*
 * Gives static access to the process Application and a shared logger. Loading the class runs the
 * static block, which puts a DefaultLogPrinter in sLogger before any caller can read it.
 * getApplication finds the initial Application through reflection on the framework's
 * ActivityThread.
 */
package app.context;

import android.app.Application;
import android.content.Context;

import app.keyvalue.KeyValueStore;
import logapi.LogPrinter;
import logbridge.LogDelegate;
import logimpl.DefaultLogPrinter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.locks.ReentrantLock;

/**
 * support static application holder for inner access
 */

public class ApplicationProvider {

    public static KeyValueStore sInstance;
    public static volatile LogPrinter sLogger;

    static {
        new ReentrantLock();
        sLogger = new DefaultLogPrinter();
        new LogDelegate();
    }

    public static synchronized Context getApplication() {
        Application app = null;
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Field mInitialApplicationField = activityThreadClass.getDeclaredField("mInitialApplication");
            mInitialApplicationField.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver. Any
            // reflective failure lands in the catch and the method returns null, so callers must
            // handle a null Context.
            app = (Application) mInitialApplicationField.get(currentActivityThread.invoke(null));
        } catch (Exception e) {
            // ignore
        }

        return app;
    }

}
