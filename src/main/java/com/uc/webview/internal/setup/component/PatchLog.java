/*
 * Looks up android.util.Log.println once, when the class loads, and calls it reflectively. If the
 * lookup or any later call fails, the method stays or becomes null and logging turns into a no-op.
 */
package com.uc.webview.internal.setup.component;

import java.lang.reflect.Method;

/**
 * Writes to android.util.Log through reflection; info and warning lines go out at error priority.
 */
public abstract class PatchLog {

    static {
        // The field is declared below without an initializer, so the value set here is not
        // overwritten.
        try {
            Class<?> logClass = Class.forName("android.util.Log");
            printlnMethod = logClass.getDeclaredMethod("println", int.class, String.class, String.class);
        } catch (Throwable e) {
        }
    }

    public static void log(String method, String msg, int priority) {
        // The tag prefix records the original priority: priority 5 with method 'run' gives tag 'W
        // run', while other priorities keep a two-space prefix.
        String tag = (priority == 4? "I ": (priority == 5 ? "W ": "  ")) + method;
        priority = priority == 4 || priority == 5 ? 6 : priority;
        if (printlnMethod == null) return;
        try {
            printlnMethod.invoke(null, priority, tag, msg);
        } catch (Throwable ignored) {
            // After one failed invoke, logging stays off for the rest of the process.
            printlnMethod = null;
        }
    }

    public static Method printlnMethod;
}
