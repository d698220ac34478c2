// Stand-in for Chromium's base Log (the web engine's copy is not served by any registry): tagged logging with
// printf-style message templates, handed to android.util.Log; a trailing Throwable argument is logged with it.
package org.chromium.base;

public class Log {
    private Log() {}

    private static String format(String messageTemplate, Object... args) {
        if (args == null || args.length == 0) return messageTemplate;
        int n = args[args.length - 1] instanceof Throwable ? args.length - 1 : args.length;
        if (n == 0) return messageTemplate;
        Object[] formatArgs = new Object[n];
        System.arraycopy(args, 0, formatArgs, 0, n);
        return String.format(java.util.Locale.US, messageTemplate, formatArgs);
    }

    private static Throwable throwable(Object... args) {
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
    }

    public static void v(String tag, String messageTemplate, Object... args) {
        android.util.Log.v(tag, format(messageTemplate, args), throwable(args));
    }

    public static void d(String tag, String messageTemplate, Object... args) {
        android.util.Log.d(tag, format(messageTemplate, args), throwable(args));
    }

    public static void i(String tag, String messageTemplate, Object... args) {
        android.util.Log.i(tag, format(messageTemplate, args), throwable(args));
    }

    public static void w(String tag, String messageTemplate, Object... args) {
        android.util.Log.w(tag, format(messageTemplate, args), throwable(args));
    }

    public static void e(String tag, String messageTemplate, Object... args) {
        android.util.Log.e(tag, format(messageTemplate, args), throwable(args));
    }
}
