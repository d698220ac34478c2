/*
 * Splits a string on a literal separator rather than a regular expression: it first counts the
 * non-overlapping occurrences, then fills an array of count plus one segments.
 */
package com.uc.nezha.feature.useragent;

class StringSplitter {
    /**
     * A null or blank source gives an empty array; a null or empty breaker gives the source as one
     * segment. Example: "a||b||" split on "||" counts 2 and yields "a", "b" and an empty last
     * segment.
     */
    static String[] split(String source, String breaker) {
        String[] segments;
        if (source != null && source.trim().length() != 0) {
            if (breaker != null && breaker.length() != 0) {
                int sourceLen = source.length();

                int count = 0;
                for (int from = source.indexOf(breaker, 0); from != -1 && from < sourceLen;
                        from = source.indexOf(breaker, (from >= 0 ? breaker.length() : 0) + from)) {
                    count++;
                }

                segments = new String[count + 1];
                int from = source.indexOf(breaker, 0);
                int to = 0;
                int index = 0;

                for (; from != -1 && from < sourceLen; from = source.indexOf(breaker, to)) {
                    segments[index] = source.substring(to, from);
                    ++index;
                    to = (from >= 0 ? breaker.length() : 0) + from;
                }

                segments[segments.length - 1] = source.substring(to);
            } else {
                segments = new String[]{source};
            }
        } else {
            segments = new String[0];
        }

        return segments;
    }
}
