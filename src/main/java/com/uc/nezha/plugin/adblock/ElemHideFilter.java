/*
 * Builds an element-hiding filter from a rule of the form domains$$selector$options when type is
 * 256, and sets the filter type to 5; for any other type every field keeps its default.
 */
package com.uc.nezha.plugin.adblock;

class ElemHideFilter extends ADBlockFilter {
    private int elemOptions;

    public ElemHideFilter(String rule, int type) {
        // Example: "a.com,b.com$$div.ad$2" gives domains from "a.com,b.com", pattern "div.ad" and
        // elemOptions 2. Without "$$", the whole rule is the selector part and the domain list is
        // built from "".
        if (256 == type) {
            this.type = 5;
            String[] parts =  StringUtils2.splitRegex(rule, "\\$\\$");

            int begin;
            int lengthParent = parts.length;
            if (lengthParent > 1) {
                domains =  splitList(parts[0], ",");
                begin = 1;
            } else {
                begin = 0;
                if (1 == lengthParent) {
                    domains =  splitList("", ",");
                }
            }

            if (lengthParent > 0) {
                String[] selectors =  StringUtils2.splitByChars(parts[begin],
                        "$");
                int lengthSelector = selectors.length;
                // A missing or non-numeric option field leaves elemOptions at 0.
                if (lengthSelector > 1) {
                    setPattern(selectors[0]);
                    elemOptions =  StringUtils2.parseIntOr(selectors
                            [1], 0);
                } else if (1 == lengthSelector) {
                    setPattern(selectors[0]);
                } else {
                    setPattern("");
                }
            } else {
                domains =  splitList("", ",");
                setPattern("");
            }

        }
    }

    public int getElemOptions() {
        return this.elemOptions;
    }
}
