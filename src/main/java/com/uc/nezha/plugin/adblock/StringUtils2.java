/*
 * Int parsing with a fallback, two split helpers that trim every piece, and a substring whose end
 * is clamped to the string's length.
 */
package com.uc.nezha.plugin.adblock;

import androidx.annotation.NonNull;

class StringUtils2 {

  public static int parseIntOr(String value, int defaultValue) {
    if (value == null || value.isEmpty()) {
      return defaultValue;
    }
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }


  @NonNull
  public static String[] splitByChars(String source, String cs) {
    if (cs.isEmpty()) {
      return new String[] {source};
    }
    // Builds a regex character class from cs, escaping [, ], -, | and ^; for example, "$" gives
    // "[$]", so "a $ b" splits into "a" and "b".
    StringBuilder b = new StringBuilder("[");
    for (int i = 0; i < cs.length(); i++) {
      char c = cs.charAt(i);
      switch (c) {
        case '[':
        case ']':
        case '-':
        case '|':
        case '^':
          b.append('\\');
          break;
        default:
          break;
      }
      b.append(c);
    }
    String regex = b.append(']').toString();
    String[] rs = source.split(regex);
    for (int i = 0; i < rs.length; i++) {
      rs[i] = rs[i].trim();
    }
    return rs;
  }


  @NonNull
  public static String[] splitRegex(String source, String regex) {
    // String.split drops trailing empty pieces, so "a##" gives ["a"] and "##" split on "##" gives
    // an empty array.
    String[] rs = source.split(regex);
    for (int i = 0; i < rs.length; i++) {
      rs[i] = rs[i].trim();
    }
    return rs;
  }

  public static String substringSafe(
    @NonNull String str,
    int beginIndex,
    int endIndex) {

    // endIndex is added to beginIndex, so it acts as a length: ("abcdef", 2, 3) yields "cde", and
    // ("abc", 0, 9) yields "abc".
    return str.substring(beginIndex, Math.min(endIndex + beginIndex, str.length()));
  }
}
