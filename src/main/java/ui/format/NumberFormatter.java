/*
 * Formats counts as plain digits below 10000. From 10000 up it shows tens of thousands with the 万
 * suffix, rounded to one decimal and without a trailing .0.
 */
package ui.format;

public class NumberFormatter {
    public static String formatCount(int count) {
        // Zero shows the label 赞 instead of a number.
        if (count == 0) {
            return "赞";
        } else if (count < 10000) {
            return String.valueOf(count);
        } else {
            // 转换为万单位，四舍五入保留一位小数
            double wan = (double) count / 1000.0;
            // Rounds to whole thousands, then divides by ten. 12345 gives 12.345, which rounds to
            // 12 and becomes 1.2万; 99999 becomes 10万.
            wan = Math.round(wan) / 10.0;
            if (wan == (int) wan) {
                return ((int) wan) + "万";
            } else {
                return wan + "万";
            }
        }
    }
    public static String formatCountWan(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            // 转换为"万"，保留一位小数
            double wan = Math.round((double) count / 10000d * 10) / 10d;
            // Same rounding as formatCount. Whole results such as 2.0 print as 2万.
            if (wan == Math.floor(wan)) {
                return String.format("%d万", (int) wan);
            } else {
                return String.format("%.1f万", wan);
            }
        }
    }
}
