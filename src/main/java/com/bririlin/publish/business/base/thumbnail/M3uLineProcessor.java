/*
 * Turns playlist lines into a format template. Tag lines and blank lines are copied with a
 * newline, and each segment line goes into segments and is replaced by a numbered placeholder. For
 * example, "#EXTM3U", "#EXTINF:10," and "a.ts" give "#EXTM3U\n#EXTINF:10,\n%1$s\n" with segments
 * ["a.ts"].
 */
package com.bririlin.publish.business.base.thumbnail;

import java.util.ArrayList;

class M3uLineProcessor {
    final StringBuilder output;
    final ArrayList segments;
    private int segmentCount;

    M3uLineProcessor(LineListReader reader, StringBuilder output, ArrayList segments) {
        this.output = output;
        this.segments = segments;
        this.segmentCount = 0;
    }

    public boolean parseLine(String line) {
        StringBuilder output = this.output;
        int length = output.length();
        // An empty builder marks the first line, which must carry the header or is rejected with
        // nothing appended; a builder passed in non-empty skips this check.
        if (length == 0) {
            if (!line.startsWith("#EXTM3U")) {
                return false;
            }
        }
        // Non-blank lines that are not tags name the segments; they become placeholders.
        boolean isSegment = !line.startsWith("#");
        // The '#' test runs on the untrimmed line, so "  #x" counts as a segment, while a line of
        // only spaces does not.
        if (isSegment) {
            boolean isBlank = line.trim().equals("");
            isSegment = !isBlank;
        }
        if (isSegment) {
            this.segments.add(line);
            StringBuilder builder = this.output;
            // Placeholders run %1$s, %2$s, … in the order that segments are stored.
            String str = "%" + ++segmentCount + "$s\n";
            builder.append(str);
        } else {
            StringBuilder stringBuilder = this.output;
            line = line.concat("\n");
            stringBuilder.append(line);
        }
        return true;
    }
}
