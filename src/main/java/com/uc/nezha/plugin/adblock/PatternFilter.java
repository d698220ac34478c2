/*
 * Parses one URL-blocking rule from a "<<"-separated record and matches request URLs against it
 * with a case-insensitive regex. parse fills in domains, an option mask, party flags and optional
 * rule text. It sets type 3 when exclude is true and 4 otherwise. For host-anchored patterns
 * without '*', it also extracts a plain pattern and sets mode 1. matches checks the mask and party
 * flags before running the regex.
 */
package com.uc.nezha.plugin.adblock;

import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class PatternFilter extends ADBlockFilter {
    private int flags;
    private int optionMask;
    private Pattern regex;
    private int mode = 0;
    private int queryIndex;
    private int endIndex;
    private String ruleText = "";

    protected PatternFilter() {
    }

    @Override
    public String getRuleText() {
        return this.ruleText;
    }

    /**
     * parts[0] holds pipe-separated domains, unless the rule starts with "<<". parts[1] is the
     * option mask, parts[2] the flags and parts[3] the pattern. parts[4] is lowercased rule text,
     * read only when there are more than four parts and the rule does not end with "<<". Fewer
     * than four parts give null, and a non-numeric mask or flags become 0.
     */
    public static PatternFilter parse(String rule, boolean exclude, boolean isList) {
        String[] parts =  StringUtils2.splitRegex(rule, "<<");
        if (parts.length < 4) {
            return null;
        } else {
            boolean isShow = rule.indexOf("<<") != 0;
            boolean multiRuleInfo = parts.length > 4 && rule.lastIndexOf("<<") < rule.length() - 2;
            PatternFilter filter = new PatternFilter();
            if (exclude) {
                filter.type = 3;
            } else {
                filter.type = 4;
            }

            String regexStr = "";
            if (isShow) {
                filter.domains =  splitList(parts[0], "\\|");
            } else {
                filter.domains =  splitList("", "\\|");
            }

            filter.optionMask =
                    StringUtils2.parseIntOr(parts[1], 0);
            filter.flags = StringUtils2.parseIntOr(parts[2], 0);
            String pattern = parts[3];
            if (multiRuleInfo) {
                filter.ruleText = parts[4].toLowerCase(Locale.ENGLISH);
            }

            if (!pattern.isEmpty()) {
                // The anchor prefix is 25 characters long, so the '?' search from index 24 lands
                // on the prefix's own closing '?'. queryIndex therefore marks the end of the
                // prefix, and mode 1 applies only when no '*' follows.
                boolean begin = pattern
                        .startsWith("/^[^\\/]+\\:\\/\\/([^\\/]+\\.)?");
                int length = pattern.length();
                if (begin && pattern.indexOf("*", 24) == -1) {
                    filter.queryIndex = pattern.indexOf("?", 24);
                    filter.endIndex = length - 1;
                    filter.mode = 1;
                    // endIndex leaves out a trailing separator class plus '/' (20 characters), a
                    // trailing "$/", or a lone '/'. Example: a 62-character pattern ending in the
                    // separator tail gives endIndex 62 - 20 - 1 = 41.
                    if (pattern.lastIndexOf("[^\\-\\.\\%a-zA-Z0-9_]/") == pattern.length() - 20) {
                        filter.endIndex = length - 20 - 1;
                    } else if (pattern.lastIndexOf("$/") == pattern.length() - 2) {
                        filter.endIndex = length - 2 - 1;
                    } else if (pattern.lastIndexOf("/") == pattern.length() - 1) {
                        filter.endIndex = length - 1 - 1;
                    }

                    // The text between the prefix and endIndex becomes the plain pattern with
                    // backslashes removed, so an escaped \. becomes a plain dot.
                    filter.setPattern(StringUtils2.substringSafe(pattern, filter.queryIndex + 1, filter.endIndex - filter.queryIndex).replaceAll("\\\\", ""));
                } else {
                    filter.setPattern(pattern);
                }

                // The regex source starts after the pattern's first character and is trimmed by
                // one more character at the end when the pattern does not end in '/'. (?i) makes
                // it case-insensitive, and a pattern shorter than 2 characters gets no regex.
                if (pattern.length() >= 2) {
                    if (pattern.charAt(pattern.length() - 1) == '/') {
                        regexStr = "(?i)" + StringUtils2.substringSafe(pattern, 1, pattern.length() - 2);
                    } else {
                        regexStr = "(?i)" + StringUtils2.substringSafe(pattern, 1, pattern.length() - 3);
                    }
                }

                if (!regexStr.isEmpty()) {
                    // A bad regex is only logged; regex stays null, so matches returns false for
                    // every URL.
                    try {
                        filter.regex = Pattern.compile(regexStr);
                    } catch (PatternSyntaxException e) {
                        Log.e("ADBlock", "compile regex error!", e);
                    }
                }
            }

            return filter;
        }
    }

    /**
     * A request can match only if its type shares a bit with optionMask. Flag 1 limits the rule to
     * third-party requests and flag 4 to first-party ones. Example: optionMask 8, type 8, flags 1
     * and a same-domain request give false.
     */
    @Override
    public boolean matches(String url, String pageDomain, int type, boolean thirdParty) {
        if ((this.optionMask & type) == 0) {
            return false;
        } else if ((this.flags & 1) != 0 && !thirdParty) {
            return false;
        } else if ((this.flags & 4) != 0 && thirdParty) {
            return false;
        } else {
            return this.regex != null ? this.regex.matcher(url).find() : false;
        }
    }

    public int getMode() {
        return this.mode;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RULES_SET_TYPE {
    }
}
