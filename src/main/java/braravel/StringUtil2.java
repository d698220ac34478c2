/*
 * Provides null-tolerant string helpers for emptiness, equality, integer parsing and surrogate
 * removal.
 */
package braravel;

public class StringUtil2 {

  /**
   * 判断字符串是否为空
   *
   * @param str 字符串
   * @return true(为空), false(不为空)
   */
  public static boolean isEmpty(String str) {
    return str == null || str.isEmpty();
  }

  public static boolean isNotEmpty(String val) {
      return !isEmpty(val);
  }

  public static boolean equalsSafe(String s1, String s2) {
    if (s1 == null) {
      return s2 == null;
    }
    return s1.equals(s2);
  }

  /**
   * Parses decimal, or hex after a lowercase "0x" prefix, and returns defValue on any parse error.
   * Hex goes through long, so "0xFFFFFFFF" becomes -1 instead of failing int parsing.
   */
  public static int parseIntHex(String hex, int defValue) {
    if (hex == null || hex.length() == 0) {
      return defValue;
    }
    int ret = defValue;
    String prefix = "0x";
    boolean isHex = hex.startsWith(prefix);
    if (isHex) {
      hex = hex.substring(prefix.length());
    }
    try {
      if(!isHex) {
        ret = Integer.parseInt(hex);
      } else {

        ret = (int) Long.parseLong(hex, 16);
      }
    } catch (Exception e) {
      // ignore
    }
    return ret;
  }


  public static String removeSurrogates(String s) {
    if (isEmpty(s)) {
      return s;
    }
    int len = s.length();
    StringBuilder sb = new StringBuilder(len);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // Drops every UTF-16 surrogate unit, so any character outside the Basic Multilingual Plane,
      // such as an emoji, vanishes entirely.
      if (c < 0xD800 || c > 0xDFFF) {
        sb.append(c);
      }
    }
    return sb.toString();
  }

}
