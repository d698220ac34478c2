/*
 * Rewrites a URL that lacks "_contents" by appending "_contents/" and its last path segment, so
 * "a/b" becomes "a/b_contents/b".
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import androidx.annotation.NonNull;

public class ContentsPathUtil {

    public static String toContentsPath(@NonNull String playUrl) {
        if (!playUrl.contains("_contents")) {
            int index = playUrl.lastIndexOf("/");
            // With a trailing slash the URL is returned unchanged; with no slash the index is -1
            // and the whole string becomes the suffix.
            if (index < playUrl.length() - 1) {
                String suffix = playUrl.substring(index + 1);
                playUrl = playUrl + "_contents/" + suffix;
            }
        }
        return playUrl;
    }

}
