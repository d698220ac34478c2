/*
 * Identifies the device's ROM family by probing vendor-specific system properties with the getprop
 * command. It falls back to the build display string and then to the manufacturer. The first
 * result is cached in static fields, so later isRom calls only compare strings. romVersion keeps
 * the value found by that first probe, and isMiuiV9 reads it after its own isRom call has filled
 * it.
 */
package rom.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RomUtil {
    private static String romVersion;
    private static String cachedRomName;

    /**
     * Runs getprop in a child process and returns the first line of its output, or null if the
     * command fails. isRom treats both null and empty as absent.
     */
    private static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            Log.e("RomUtil", "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
        return line;
    }

    public static boolean isRom(String targetRomName) {
        if (cachedRomName != null) {
            return cachedRomName.equals(targetRomName);
        }
        // MIUI
        romVersion = getProp("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(romVersion)) {
            cachedRomName = "MIUI";
            return cachedRomName.equals(targetRomName);
        }
        // EMUI
        romVersion = getProp("ro.build.version.emui");
        if (!TextUtils.isEmpty(romVersion)) {
            cachedRomName = "EMUI";
            return cachedRomName.equals(targetRomName);
        }
        // OPPO
        romVersion = getProp("ro.build.version.opporom");
        if (!TextUtils.isEmpty(romVersion)) {
            cachedRomName = "OPPO";
            return cachedRomName.equals(targetRomName);
        }
        // VIVO
        romVersion = getProp("ro.vivo.os.version");
        if (!TextUtils.isEmpty(romVersion)) {
            cachedRomName = "VIVO";
            return cachedRomName.equals(targetRomName);
        }
        // Smartisan
        romVersion = getProp("ro.smartisan.version");
        if (!TextUtils.isEmpty(romVersion)) {
            cachedRomName = "SMARTISAN";
            return cachedRomName.equals(targetRomName);
        }
        //YunOS
        romVersion = getProp("ro.yunos.version");
        if (!TextUtils.isEmpty(romVersion)) {
            cachedRomName = "YunOS";
            return cachedRomName.equals(targetRomName);
        }

        //Flyme
        romVersion = android.os.Build.DISPLAY;
        if (romVersion.toUpperCase().contains("FLYME")) {
            cachedRomName = "FLYME";
            return cachedRomName.equals(targetRomName);
        } else {
            // When nothing matches, romVersion becomes "unknown" and the name is the manufacturer
            // in upper case. Callers must pass upper-case names for those to match.
            romVersion = "unknown";
            cachedRomName = android.os.Build.MANUFACTURER.toUpperCase();
            return cachedRomName.equals(targetRomName);
        }
    }

    public static boolean isMiuiV9() {
        return isRom("MIUI") && "V9".equals(romVersion);
    }
}
