/*
 * Helpers for bundle handling: matching URLs against prefix rules, pulling key-value extras out of
 * an upgrade component result, reading a bundle's manifest bytes as UTF-8 text or JSON through
 * Pars.getResource, and ordering upgrade infos by download priority. Each manifest reader returns
 * null instead of throwing when the resource, its bytes or the parse is missing.
 */
package com.uc.pars.util;

import com.uc.pars.api.Pars;
import com.uc.pars.api.Resource;
import com.uc.pars.bundle.PackageUpgradeInfo;
import com.uc.pars.upgrade.pb.ComponentRet;
import com.uc.pars.upgrade.pb.UsKeyValue;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ParsUtils {

    public static final String BUNDLE_TYPE = "bundle_type";

    public static char separators[] = {'?', '/', '&', '#'};

    public static boolean isSeparator(char c) {
        for (char x : separators) {
            if (x == c) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkMatchPrefixRule(String url, String prefix) {
        if (url == null || prefix == null) {
            return false;
        }
        if (!url.startsWith(prefix)) {
            return false;
        }
        if (url.length() > (prefix.length()) && !isSeparator(prefix.charAt(prefix.length() - 1))) {
            return isSeparator(url.charAt(prefix.length()));
        }
        return true;
    }

    public static String parseBundleType(ComponentRet ret) {
        if (ret.getKv() != null && !ret.getKv().isEmpty()) {
            for (UsKeyValue o : ret.getKv()) {
                // The first entry keyed bundle_type wins; with no such key, or no kv list, the
                // result is the empty string, not null.
                if (BUNDLE_TYPE.equals(o.getKey())) {
                    return o.getValue();
                }
            }
        }
        return "";
    }

    public static HashMap<String, String> parseExtraParams(ComponentRet ret) {
        HashMap<String, String> extraParams = new HashMap<>();
        if (ret.getKv() != null && !ret.getKv().isEmpty()) {
            for (UsKeyValue o : ret.getKv()) {
                // Later duplicates of a key overwrite earlier ones.
                extraParams.put(o.getKey(), o.getValue());
            }
        }
        return extraParams;
    }

    public static String readManifest(String bundleName) {
        Resource res = Pars.getResource(bundleName);
        if (res == null) {
            return null;
        }
        byte manifestData[] = res.readFullBytes();
        if (manifestData == null) {
            return null;
        }
        String manifestString = null;
        try {
            manifestString = new String(manifestData, "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return manifestString;
    }

    public static JSONObject readManifestJson(String bundleName) {
        Resource res = Pars.getResource(bundleName);
        if (res == null) {
            return null;
        }
        byte manifestData[] = res.readFullBytes();
        if (manifestData == null) {
            return null;
        }
        JSONObject manifestObject = null;
        try {
            String manifestStr = new String(manifestData, "utf-8");
            manifestObject = new JSONObject(manifestStr);
        } catch (Exception ignore) {
        }
        return manifestObject;
    }

    public static void sortUpgradeInfosByPriority(List<PackageUpgradeInfo> upgradeInfos) {
        Collections.sort(upgradeInfos, new Comparator<PackageUpgradeInfo>() {
            @Override
            public int compare(PackageUpgradeInfo o1, PackageUpgradeInfo o2) {
                // Sorts in ascending order, so a smaller download priority comes first;
                // Collections.sort is stable, keeping equal priorities in their incoming order.
                return o1.getDownloadPriority() - o2.getDownloadPriority();
            }
        });
    }

}
