/*
 * Checks whether a fixed platform, app version and device property value satisfy a rule made of a
 * platform list, a version or version range, and a device property list. The constructor parses
 * its own version once. matches then parses the rule version, compares part by part numerically,
 * and finally applies the device rule to the stored key. An unparsable version, stored or in the
 * rule, makes matches return false.
 */
package com.uc.compass.manifest;

import android.text.TextUtils;

import com.uc.compass.base.Log;

public class VersionMatcher {
    private int[] version;
    private final String platform;
    private final String key;

    /**
     * The two-argument form fixes the platform to "android".
     */
    public VersionMatcher(String version, String devicePropSet) {
        key = devicePropSet;
        platform = "android";
        this.version = parseVersion(version);
    }

    public VersionMatcher(String platform, String version, String devicePropSet) {
        key = devicePropSet;
        this.platform = platform;
        this.version = parseVersion(version);
    }

    /**
     * Compares part by part, treating missing parts as 0, so [1,2] equals [1,2,0] and [1,10] is
     * greater than [1,9].
     */
    private int compareVersions(int[] left, int[] right) {
        int lengthDiff = Math.max(left.length, right.length);
        for (int i = 0; i < lengthDiff; i++) {
            int leftValue = i < left.length ? left[i] : 0;
            int rightValue = i < right.length ? right[i] : 0;
            if (leftValue < rightValue) {
                return -1;
            }
            if (leftValue > rightValue) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * An empty rule matches anything and "*" matches any non-empty value. A leading "!" turns the
     * comma list into an exclusion, and any further "!" fails the match. For value "a", rule
     * "!a,b" gives false and rule "!b, c" gives true.
     */
    private boolean matchesRule(String value, String rule) {
        if (TextUtils.isEmpty(rule)) {
            return true;
        }
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        if ("*".equals(rule)) {
            return true;
        }
        boolean isNegated = rule.startsWith("!");
        if (isNegated) {
            rule = rule.substring(1);
        }
        if (rule.contains("!")) {
            return false;
        }
        String[] values = rule.split(",");
        for (String value1 : values) {
            if (value.equals(value1.trim())) {
                return !isNegated;
            }
        }
        return isNegated;
    }

    /**
     * Accepts one to four dot-separated integers: "1.2.3" gives [1,2,3], while "1..2", "1.2." and
     * "1.2.3.4.5" give null. Parts are not trimmed before parseInt, so " 1" fails with a logged
     * error.
     */
    private int[] parseVersion(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        String[] str_list = input.split("\\.", -1);
        if (str_list.length == 0 || str_list.length > 4) {
            return null;
        }
        int[] result = new int[str_list.length];
        try {
            for (int i = 0; i < str_list.length; i++) {
                if (str_list[i].trim().isEmpty()) {
                    return null;
                }
                result[i] = Integer.parseInt(str_list[i]);
            }
            return result;
        } catch (NumberFormatException ex) {
            Log.e("VersionMatcher", "Failed to parse version: " + input, ex);
        }
        return null;
    }

    /**
     * An empty platform rule skips the platform test entirely.
     */
    public boolean matches(String platform, String version, String deviceProp) {
        if (TextUtils.isEmpty(platform) || matchesRule(this.platform, platform)) {
            return matches(version, deviceProp);
        }
        return false;
    }

    public boolean matches(String version, String deviceProp) {
        if (this.version == null) {
            return false;
        }
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // A rule containing "-" is an inclusive range whose ends are optional. String.split drops
        // trailing empty pieces, so "1.0-" has no upper bound, "-2.0" has an empty start, and
        // "a-b-c" is refused. A stored 2.1 against "2.0-2.1" passes both checks.
        if (version.contains("-")) {
            String[] split = version.split("-");
            if (split.length == 0 || split.length > 2) {
                return false;
            }
            String start = split[0].trim();
            String end = null;
            if (split.length > 1) {
                end = split[1].trim();
            }
            if (start.isEmpty() && TextUtils.isEmpty(end)) {
                return false;
            }
            if (!start.isEmpty()) {
                int[] startVer = parseVersion(start);
                if (startVer == null) {
                    return false;
                }
                if (compareVersions(this.version, startVer) < 0) {
                    return false;
                }
            }
            if (!TextUtils.isEmpty(end)) {
                int[] endVer = parseVersion(end);
                if (endVer == null) {
                    return false;
                }
                if (compareVersions(this.version, endVer) > 0) {
                    return false;
                }
            }
        } else {
            // Without a range, the versions must be equal after zero padding, so rule "2.1"
            // matches a stored 2.1.0.
            int[] parsedVersion = parseVersion(version);
            if (parsedVersion == null) {
                return false;
            }
            if (compareVersions(this.version, parsedVersion) != 0) {
                return false;
            }
        }
        // The device rule is applied last, and only once the version test has passed.
        return TextUtils.isEmpty(deviceProp) || matchesRule(key, deviceProp);
    }
}
