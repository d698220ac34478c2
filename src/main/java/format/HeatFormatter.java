package format;

/**
 * Formats a heat value for display: below 10000 as is, from 10000 in units of 万 with at most one
 * decimal, e.g. 9999 -> "9999", 12345 -> "1.2万", 20000 -> "2万".
 */
public final class HeatFormatter {

    private HeatFormatter() {
    }

    public static String format(long heat) {
        if (heat < 10000L) {
            return String.valueOf(heat);
        }
        double wan = Math.round(heat / 1000.0) / 10.0;
        if (wan == Math.floor(wan)) {
            return ((long) wan) + "万";
        }
        return wan + "万";
    }
}
