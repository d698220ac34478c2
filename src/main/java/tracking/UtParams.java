package tracking;

import app.util5.StringUtils2;

import java.util.Map;

/**
 * Reads the page name and the arg1 value of a tracked page-show (2001) or click (2101) event
 * before the tracker stores them on a session node.
 */
public final class UtParams {

    /**
     * Tracking flag the tracker reads before handling an event; 0 until set.
     */
    public static int flag;

    private UtParams() {
    }

    /**
     * The event's page; when it is empty, the "pageName" entry of the event's args.
     */
    public static String parsePageName(String page, Map<String, String> args) {
        if (!StringUtils2.isEmpty(page) || args == null) {
            return page;
        }
        return args.get("pageName");
    }

    /**
     * The arg1 of a page-show event, trimmed; null becomes "".
     */
    public static String parsePageArg(String arg1) {
        return arg1 == null ? "" : arg1.trim();
    }

    /**
     * The arg1 of a click event, trimmed; when it is empty, the "arg1" entry of the event's args.
     */
    public static String parseClickArg(String arg1, Map<String, String> args) {
        if (!StringUtils2.isEmpty(arg1)) {
            return arg1.trim();
        }
        if (args == null) {
            return "";
        }
        String value = args.get("arg1");
        return value == null ? "" : value;
    }
}
