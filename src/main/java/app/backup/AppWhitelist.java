/*
 * Decides whether a package is left out of backup, either by a fixed name prefix or by an exact
 * name in a built-in set. The first call to isWhitelisted fills both collections, so the public
 * fields stay empty until then.
 */
package app.backup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * @brief 不参与备份的应用包名（按前缀或完整包名匹配）
 */
public class AppWhitelist {
    public static HashSet<String> whitelistPackages = new HashSet<>();
    public static final List<String> prefixList = new ArrayList();
    private static boolean initialized = false;

    public static boolean isWhitelisted(String packageName) {
        // The flag makes the fill happen once; without it each call would append the three
        // prefixes to the list again.
        if (!initialized) {
            prefixList.add("com.android.");
            prefixList.add("com.coloros.");
            prefixList.add("com.miui.");
            String[] apps = {
                    "com.oppo.community", "com.oppo.store", "com.xiaomi.youpin",
                    "com.xiaomi.smarthome", "com.nearme.gamecenter", "com.airmore",
                    "com.smartisan.bbs", "com.smartisan.smartisanstore", "com.smartisan.reader",
                    "com.blink.academy.nomo", "com.viper.wormhole", "com.realmecomm.app",
                    "com.nearme.gamecenter", "com.daxiaamu.op7mutools", "com.oneplus.bbs",
                    "com.oneplus.soundrecorder", "com.oneplus.calculator", "com.oneplus.card",
                    "com.oneplus.note", "net.oneplus.weather", "com.vivo.vhome",
                    "com.huawei.smarthome"
            };
            // The set collapses the entry that appears twice in the array, so each name is stored
            // once.
            whitelistPackages = new HashSet<>(Arrays.asList(apps));
            initialized = true;
        }
        for (String prefix : prefixList) {
            if (packageName.startsWith(prefix)) return true;
        }
        return whitelistPackages.contains(packageName);
    }
}
