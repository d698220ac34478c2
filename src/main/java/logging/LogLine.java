package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * Turns the loose argument lists the loggers are called with into one platform log line. Leading logger, level or
 * module objects are skipped; a leading text followed by more parts is the tag; a message with format specifiers is
 * formatted with the parts after it, otherwise the parts are joined; a throwable part is logged with its stack.
 */
public final class LogLine {

    private LogLine() {
    }

    public static void write(int priority, String defaultTag, Object... parts) {
        List<Object> list = new ArrayList<>();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                Object part = parts[i];
                if (i == parts.length - 1 && part instanceof Object[]) {
                    list.addAll(Arrays.asList((Object[]) part));
                } else {
                    list.add(part);
                }
            }
        }
        while (list.size() > 1 && !isText(list.get(0))) {
            list.remove(0);
        }
        Throwable error = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof Throwable) {
                error = (Throwable) list.remove(i);
                break;
            }
        }
        String tag = defaultTag;
        if (list.size() >= 2 && list.get(0) instanceof CharSequence) {
            tag = String.valueOf(list.remove(0));
        }
        String message = message(list);
        if (error != null) {
            message = message + '\n' + Log.getStackTraceString(error);
        }
        Log.println(priority, tag.isEmpty() ? defaultTag : tag, message);
    }

    private static boolean isText(Object part) {
        return part == null || part instanceof CharSequence || part instanceof Number || part instanceof Boolean
                || part instanceof Throwable || part instanceof Character;
    }

    private static String message(List<Object> parts) {
        if (parts.isEmpty()) {
            return "";
        }
        Object first = parts.get(0);
        if (parts.size() > 1 && first instanceof String && ((String) first).indexOf('%') >= 0) {
            try {
                return String.format((String) first, parts.subList(1, parts.size()).toArray());
            } catch (IllegalFormatException ignored) {
                // not a format after all: joined below
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
