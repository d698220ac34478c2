/*
 * Holds two helpers. parsePlaylist reads a playlist file, turns the http lines that follow an
 * #EXTINF tag into numbered out= entries, and returns the MD5 of that text with the entry count.
 * buildSampleRanges computes byte ranges spread across a file for sampling.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import android.util.Pair;

import androidx.annotation.Nullable;

import codec3.Md5Util;
import app.io2.IoUtils2;
import app.util5.StringUtils2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistParser {

    @Nullable
    public static Pair<String, Integer> parsePlaylist(String filePath) {
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(filePath);
            reader = new BufferedReader(fileReader);
            String line;
            int index = 0;
            StringBuilder builder = new StringBuilder();
            // hasExtInf is never cleared, so every http line after the first #EXTINF tag is taken,
            // not only the line directly after each tag.
            boolean hasExtInf = false;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTINF")) {
                    hasExtInf = true;
                    continue;
                }
                if (hasExtInf && line.startsWith("http")) {
                    // Each URL that is taken adds its trimmed text, a newline, a tab and out=N,
                    // where N counts from 0; for example, the second URL gets out=1.
                    builder.append(line.trim())
                            .append("\n")
                            .append("\t")
                            .append("out=")
                            .append(index)
                            .append("");
                    index++;
                }
            }
            String aria2File = builder.toString();
            // If no URL qualifies, the text is empty and the method returns null; an IOException
            // also ends in null.
            if (StringUtils2.isNotEmpty(aria2File)) {
                String hashName = Md5Util.stringMd5(aria2File);
                return new Pair<>(hashName, index);
            }
        } catch (IOException e) {
            // ignore
        } finally {
            // Both are closed whether or not reading succeeded; either may still be null if the
            // FileReader constructor threw.
            IoUtils2.closeQuietly(fileReader);
            IoUtils2.closeQuietly(reader);
        }
        return null;
    }

    /**
     * Builds sample byte ranges: one at the head, one at the tail and the rest evenly spaced in between.
     */
    public static List<Long[]> buildSampleRanges(long fileSize, int sampleCount, long defaultStep) {
        List<Long[]> sampleRanges = new ArrayList<>();
        // A sampleCount below 1 returns an empty list. The list order is head, tail, then the
        // middle ranges from low to high.
        if (sampleCount >= 1) {
            int step;
            Long[] headRange = new Long[2];
            headRange[0] = 0L;
            headRange[1] = defaultStep;
            sampleRanges.add(headRange);
            if (sampleCount >= 2) {
                Long[] tailRange = new Long[2];
                // The tail range ends at the last byte index, fileSize - 1. Nothing clamps the
                // ranges, so a file smaller than defaultStep gives a negative start.
                tailRange[0] = fileSize - 1 - defaultStep;
                tailRange[1] = fileSize - 1;
                sampleRanges.add(tailRange);
                int medianCount = sampleCount - 2;
                int[] positions = new int[medianCount];
                // Middle points are percentages at multiples of 100/(sampleCount-1), using integer
                // division. For example, sampleCount 5 gives a step of 25 and positions 25, 50 and
                // 75.
                step = 100 / (sampleCount - 1);
                for (int k = 0; k < medianCount; k++) {
                    positions[k] = (k * step) + step;
                }
                List<Long> mediumOffsets = new ArrayList<>();
                for (int position : positions) {
                    int correctPosition = Math.max(Math.min(position, 100), 0);
                    // The position's percentage of fileSize is taken, then shifted down by one
                    // unless it is zero. For example, fileSize 1000 at position 25 gives 250, then
                    // 249.
                    long offset = correctPosition * fileSize / 100;
                    if (offset > 0) {
                        offset = offset - 1;
                    }
                    mediumOffsets.add(offset);
                }
                // Each middle range is centred on its offset with halfStep on both sides. With
                // defaultStep 100, the offset 249 gives [199, 299].
                long halfStep = defaultStep / 2;
                for (Long lOffset : mediumOffsets) {
                    long offset = lOffset;
                    Long[] range = new Long[2];
                    range[0] = offset - halfStep;
                    range[1] = offset + halfStep;
                    sampleRanges.add(range);
                }
            }
        }
        return sampleRanges;
    }

}
