// Stand-in for the maker's patch id helpers (not taken from any registry): the stack trace text of a throwable, and
// an id trimmed of surrounding blanks.
package com.uc.tinker.upgrade.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TinkerIdUtil {
    public static String stackTraceOf(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static String format(String id) {
        return id == null ? null : id.trim();
    }
}
