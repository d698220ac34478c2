/*
 * Log entry point that first ensures SDK initialisation and, when the debug switch is on, formats
 * its arguments into bracketed text.
 */
package log3;

import debug.DebugSwitch;
import startup.SdkInitializer;

public class Logger2 {

    public static void log(String logToken, Object... objects) {
        SdkInitializer.ensureInitialized();
        if (DebugSwitch.isEnabled()) {
            String msg = formatArgs(objects);
        }
    }

    /**
     * Wraps each argument in brackets, so ("a", null, 3) becomes "[a][null][3]". If a toString
     * throws, or the array itself is null, the error goes through log and an empty string is
     * returned.
     */
    private static String formatArgs(Object[] objects) {
        String msg = "";
        StringBuilder builder = new StringBuilder();
        try {
            for (Object object : objects) {
                if (object != null) {
                    builder.append("[").append(object).append("]");
                } else {
                    builder.append("[").append("null").append("]");
                }
            }
            msg = builder.toString();
        } catch (Exception e) {
            log("Exception", "exception", e.getMessage());
        }
        return msg;
    }
}
