package com.uc.ucache.base.java7regex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A regular expression with named groups ({@code (?<name>...)}): the platform's
 * <code>java.util.regex.Pattern</code> compiles and matches it, and this wrapper keeps the names of
 * its capturing groups in group order so that a match can be read by name.
 *
 * @see RegexMatchResult
 */
public class Pattern {

    private final java.util.regex.Pattern pattern;

    /** One entry per capturing group, in group order; null for a group without a name. */
    private final List<String> groupOrder;

    private final List<String> groupNames;

    private Pattern(String regex, int flags) {
        this.pattern = java.util.regex.Pattern.compile(regex, flags);
        this.groupOrder = scanGroups(regex);
        List<String> names = new ArrayList<>();
        for (String name : groupOrder) {
            if (name != null) {
                names.add(name);
            }
        }
        this.groupNames = Collections.unmodifiableList(names);
    }

    public static Pattern compile(String regex) {
        return new Pattern(regex, 0);
    }

    public static Pattern compile(String regex, int flags) {
        return new Pattern(regex, flags);
    }

    /** The compiled platform pattern. */
    public java.util.regex.Pattern pattern() {
        return pattern;
    }

    public RegexMatchResult matcher(CharSequence input) {
        return new RegexMatchResult(this, input);
    }

    /** The names of the named groups, in group order. */
    public List<String> groupNames() {
        return groupNames;
    }

    /**
     * The zero-based index of the named group among all capturing groups (so group number minus
     * one), or -1 when there is no group of that name.
     */
    public int indexOf(String groupName) {
        return groupOrder.indexOf(groupName);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pattern && pattern.pattern().equals(((Pattern) other).pattern.pattern())
                && pattern.flags() == ((Pattern) other).pattern.flags();
    }

    @Override
    public int hashCode() {
        return pattern.pattern().hashCode() ^ pattern.flags();
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }

    /**
     * Walks the expression and lists its capturing groups: "(" not escaped, not inside a character
     * class and not followed by "?" opens one, and so does "(?<name>"; "(?:", "(?=", "(?<=" and the
     * like do not. Text between \Q and \E is skipped.
     */
    private static List<String> scanGroups(String regex) {
        List<String> groups = new ArrayList<>();
        boolean inClass = false;
        int length = regex.length();
        for (int i = 0; i < length; i++) {
            char c = regex.charAt(i);
            if (c == '\\') {
                if (i + 1 < length && regex.charAt(i + 1) == 'Q') {
                    int end = regex.indexOf("\\E", i + 2);
                    i = end < 0 ? length : end + 1;
                } else {
                    i++;
                }
            } else if (inClass) {
                if (c == ']') {
                    inClass = false;
                }
            } else if (c == '[') {
                inClass = true;
                if (i + 1 < length && regex.charAt(i + 1) == ']') {
                    i++;
                }
            } else if (c == '(') {
                if (i + 1 < length && regex.charAt(i + 1) == '?') {
                    if (i + 2 < length && regex.charAt(i + 2) == '<' && i + 3 < length
                            && regex.charAt(i + 3) != '=' && regex.charAt(i + 3) != '!') {
                        int end = regex.indexOf('>', i + 3);
                        if (end > 0) {
                            groups.add(regex.substring(i + 3, end));
                        }
                    }
                } else {
                    groups.add(null);
                }
            }
        }
        return groups;
    }
}
