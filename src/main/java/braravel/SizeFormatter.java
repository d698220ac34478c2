/*
 * Formats a byte count with up to two decimals and a B, K, M or G suffix, using steps of 1024.
 * Negative sizes give "0".
 */
package braravel;

import java.text.DecimalFormat;

public class SizeFormatter {

  public static String formatSize(long size) {

    Double d_size = size * 1.0;
    DecimalFormat df = new DecimalFormat("#.##");
    if (d_size < 0) return "0";
    if (d_size < 1024) {//小于1KB
      df.format(d_size);
      return df.format(d_size) + "B";
    } else if (d_size < 1024 * 1024) {//大于1KB,小于1MB
      return df.format(d_size / 1024) + "K";
    } else if (d_size < 1024 * 1024 * 1024) {//大于1MB,小于1GB
      // For example, 1,572,864 becomes "1.5M".
      return df.format(d_size / 1024 / 1024) + "M";
    } else {//大于1G
      return df.format(d_size / 1024 / 1024 / 1024) + "G";
    }
  }
}
