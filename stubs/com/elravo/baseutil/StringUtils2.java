// Stand-in for the ad SDK's string helpers (com.elravo.baseutil, not served by any registry): emptiness,
// equality, lenient number parsing and literal splitting, done with the JDK.
package com.elravo.baseutil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double parseDouble(String s, double def) {
        try {
            return s == null ? def : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** a * b rounded half-up to the given number of decimal places. */
    public static double multiplyRounded(double a, double b, int scale) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** Splits on the literal separator; empty pieces are dropped. A null or empty string gives an empty array. */
    public static String[] split(String s, String separator) {
        List<String> parts = new ArrayList<>();
        if (isEmpty(s)) return new String[0];
        if (isEmpty(separator)) return new String[]{s};
        int from = 0;
        while (true) {
            int at = s.indexOf(separator, from);
            String piece = at < 0 ? s.substring(from) : s.substring(from, at);
            if (!piece.isEmpty()) parts.add(piece);
            if (at < 0) break;
            from = at + separator.length();
        }
        return parts.toArray(new String[0]);
    }

    /** Whether the comma-separated list holds item (compared trimmed). */
    public static boolean containsItem(String list, String item) {
        if (isEmpty(list) || item == null) return false;
        for (String p : split(list, ",")) {
            if (p.trim().equals(item)) return true;
        }
        return false;
    }

    public static boolean containsItem(Collection<String> list, String item) {
        return list != null && item != null && list.contains(item);
    }
}
