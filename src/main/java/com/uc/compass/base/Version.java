package com.uc.compass.base;

import android.text.TextUtils;

public class Version {
    private int major;
    private int minor;
    private int patch;
    private int build;
    private String versionString;

    public int compare(Version version) {
        // A null argument makes this version the greater one.
        if (version == null)
            return 1;

        int result = 0;
        // The result is the difference of the first unequal part, not just -1, 0 or 1; for
        // example, 1.5.0 against 1.2.9 returns 3.
        result = this.major - version.major;
        if (result == 0) {
            result = this.minor - version.minor;
            if (result == 0) {
                result = this.patch - version.patch;
                if (result == 0) {
                    result = this.build - version.build;
                }
            }
        }
        return result;
    }

    public String value() {
        return versionString;
    }

    public static int compare(String left, String right) {
        Version leftVersion = parse(left);
        Version rightVersion = parse(right);
        // This tests the raw right string, not rightVersion. An unparsable left gives -1 against
        // any non-null right, even an unparsable one, and 0 against null. A parsable left against
        // an unparsable right gives 1 through compare(null).
        if (leftVersion == null)
            return right == null ? 0 : -1;
        return leftVersion.compare(rightVersion);
    }

    public static Version parse(String vString) {
        if (TextUtils.isEmpty(vString)) {
            return null;
        }
        String[] parts = vString.split("\\.");
        if (parts == null) {
            return null;
        }
        if (parts.length >= 4) {
            try {
                Version version = new Version();
                version.versionString = vString;
                version.major = Integer.parseInt(parts[0]);
                version.minor = Integer.parseInt(parts[1]);
                version.patch = Integer.parseInt(parts[2]);
                version.build = Integer.parseInt(parts[3]);
                return version;
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (parts.length >= 3) {
            try {
                Version version = new Version();
                version.versionString = vString;
                version.major = Integer.parseInt(parts[0]);
                version.minor = Integer.parseInt(parts[1]);
                version.patch = Integer.parseInt(parts[2]);
                return version;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
