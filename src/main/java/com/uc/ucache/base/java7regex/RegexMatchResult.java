package com.uc.ucache.base.java7regex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * An object that wraps a native <code>java.util.regex.Matcher</code> created
 * from a {@link Pattern}.
 *
 * @see java.util.regex.Matcher
 * @see java.util.regex.Pattern
 */
public class RegexMatchResult implements MatchResult {

    private Matcher matcher;

    private Pattern pattern;

    /**
     * The matcher runs on the native pattern taken from pattern.pattern(). start, end and group
     * throw IllegalStateException until a find succeeds.
     */
    RegexMatchResult(Pattern pattern, CharSequence text) {
        this.pattern = pattern;
        this.matcher = pattern.pattern().matcher(text);
    }

    @Override
    public int start() {
        return matcher.start();
    }

    @Override
    public int start(int group) {
        return matcher.start(group);
    }

    @Override
    public int end() {
        return matcher.end();
    }

    @Override
    public int end(int group) {
        return matcher.end(group);
    }

    @Override
    public String group() {
        return matcher.group();
    }

    @Override
    public String group(int group) {
        return matcher.group(group);
    }

    @Override
    public int groupCount() {
        return matcher.groupCount();
    }

    @Override
    public String toString() {
        return matcher.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other == null) {
            return false;
        }

        if (!(other instanceof RegexMatchResult)) {
            return false;
        }

        RegexMatchResult result = (RegexMatchResult) other;

        // Matcher compares by identity, so two results are equal only when they share the same
        // matcher instance.
        if (!this.pattern.equals(result.pattern)) {
            return false;
        }

        if (!this.matcher.equals(result.matcher)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return this.pattern.hashCode() ^ this.matcher.hashCode();
    }

    /**
     * Call {@link Matcher#find()} for the internal matcher.
     *
     * @see Matcher#find()
     * @return true if some subsequence matches the pattern, false otherwise.
     */
    public boolean find() {
        return matcher.find();
    }

    /**
     * <p>
     * Result is a List, which keeps the order in which the matches were found.
     * </p>
     *
     * <p>
     * Result is a list with map elements, key as specified by group name which
     * mapped to its captured group.
     * </p>
     *
     * <p>
     * If target matched with a pattern more than once, results will be added as
     * extra map.
     * </p>
     *
     * @return all matched group of {@link #matcher}
     */
    public List<Map<String, String>> findAllGroups() {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        List<String> groupKeys = pattern.groupNames();

        // With no named groups, this returns an empty list without searching.
        if (groupKeys.isEmpty()) {
            return results;
        }

        int searchFrom = 0;
        // find(int) resets the matcher before searching, so earlier find() calls do not change
        // where this starts.
        while (searchFrom <= matcher.regionEnd() && matcher.find(searchFrom)) {
            // LinkedHashMap keeps the keys in groupNames order.
            Map<String, String> result = new LinkedHashMap<String, String>();

            for (String key : groupKeys) {
                // Names are indexed from 0, but group 0 is the whole match, so name index 0 maps
                // to capture group 1.
                int group = pattern.indexOf(key);
                if (group > -1) {
                    group++;
                } else {
                    group = -1;
                }
                // This is null when the group did not take part in this match.
                String matchedGroup = matcher.group(group);
                result.put(key, matchedGroup);
                // The next search resumes at this match's end, so the collected matches never
                // overlap.
                searchFrom = matcher.end() > matcher.start() ? matcher.end() : matcher.end() + 1;
            }
            results.add(result);
        }

        return results;
    }
}
