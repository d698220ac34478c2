/*
 * Parses dotted four-part version strings and orders them field by field, from major through
 * build.
 */
package com.uc.pars.util;

import android.text.TextUtils;

public class Version {
    public int major;
    public int minor;
    public int patch;
    public int build;

    public static Version parse(String verStr) {
        if (TextUtils.isEmpty(verStr)) {
            return null;
        }

        String verArray[] = verStr.split("\\.");
        // Needs at least four parts and uses the first four, so "1.2.3.4.5" parses while "1.2.3"
        // yields null, as does any non-numeric part.
        if (verArray != null && verArray.length >= 4) {
            try {
                Version version = new Version();
                version.major = Integer.parseInt(verArray[0]);
                version.minor = Integer.parseInt(verArray[1]);
                version.patch = Integer.parseInt(verArray[2]);
                version.build = Integer.parseInt(verArray[3]);
                return version;
            } catch (NumberFormatException ignore) {
            }
        }
        return null;
    }

    public int compare(Version version) {
        if (version == null) {
            return 1;
        }
        int ret = major - version.major;
        if (ret == 0) {
            ret = minor - version.minor;
            if (ret == 0) {
                ret = patch - version.patch;
                if (ret == 0) {
                    ret = build - version.build;
                }
            }
        }
        return ret;
    }

    public static int compare(String versionStr1, String versionStr2) {
        Version version1 = parse(versionStr1);
        Version version2 = parse(versionStr2);
        // An unparseable string sorts below a parseable one, and two unparseable strings compare
        // equal; an unparseable second string makes version1.compare(null) return 1.
        if (version1 == null) {
            if (version2 != null) {
                return -1;
            }
            return 0;
        }
        return version1.compare(version2);
    }
}
