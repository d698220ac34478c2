/*
 * Builds a filter from one rule line according to type. Type 1 splits on "##" into options and
 * pattern, and type 16 splits on "$$" and then on "$". Other type values skip both branches.
 */
package com.uc.nezha.plugin.adblock;

class FilterRule extends ADBlockFilter {

  public FilterRule(String rule, int type) {
    if (1 == type) {
      filterType = 0;
      // Example: "example.com##.ad" gives options from "example.com" and the pattern ".ad"; a bare
      // "##" splits into no segments and gets an empty pattern.
      String[] segs = StringUtils2.splitRegex(rule, "##");
      int length = segs.length;
      if (length > 1) {
        options = parseOptions(segs[0], ",");
        setPattern(segs[1]);
      } else if (1 == length) {
        options = new FilterOptions();
        setPattern(segs[0]);
      } else {
        options = new FilterOptions();
        setPattern("");
      }
    } else if (16 == type) {
      filterType = 1;
      String[] segs = StringUtils2.splitRegex(rule, "\\$\\$");
      int length = segs.length;
      int start = 0;
      if (length > 1) {
        options = parseOptions(segs[0], ",");
        start++;
      } else if (1 == length) {
        options = parseOptions("", ",");
      }
      if (length > 0) {
        // After an options prefix, the rest is split on "$", and its first piece becomes the
        // pattern.
        segs = StringUtils2.splitByChars(segs[start], "$");
        length = segs.length;
        if (length > 1) {
          setPattern(segs[0]);
          StringUtils2.parseIntOr(segs[1], 0);
        } else if (1 == length) {
          setPattern(segs[0]);
        } else {
          setPattern("");
        }
      } else {
        options = parseOptions("", ",");
        setPattern("");
      }
    }
  }
}
