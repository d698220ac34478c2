/*
 * Builds a separator-joined device summary: SDK level, OAID, a rooted flag and a developer-mode
 * flag. OAID is empty when there is no target or no OAID is available. The rooted and
 * developer-mode values are computed on the first toString call and then cached in static fields
 * shared by all instances for the rest of the process. For SDK 33, no OAID, not rooted and
 * developer mode on, the parts are "33", "", "false" and "true".
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import oaid.OAIDInitializer;
import service.ServiceContext;
import app.lorverex.LorveRexSettings;
import com.uc.anticheat.lorverex.util.CommonDef;
import java.io.File;

public class DeviceInfo2 extends TargetHolder {
    public DeviceInfo2(ServiceContext cr) {
        super(cr);
    }

    /**
     * Null means "not yet checked"; any later call reuses the first result.
     */
    private static Boolean rooted = null;
    private static Boolean developerMode = null;

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.VERSION.SDK_INT).append(CommonDef.Separator.ITEM.split());
        String oaid = "";
        if (getTarget() != null) {
            ((LorveRexSettings) getTarget()).getClass();
            if (OAIDInitializer.getOaid() != null) {
                ((LorveRexSettings) (getTarget())).getClass();
                oaid = OAIDInitializer.getOaid();
            }
        }

        sb.append(oaid).append(CommonDef.Separator.ITEM.split());
        if (rooted == null) {
            // A device counts as rooted if an su file exists and is executable in any of these
            // directories.
            String[] places = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                    "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/system/sbin/",
                    "/usr/bin/", "/vendor/bin/"};
            boolean result = false;
            for (String where : places) {
                if (new File(where + "su").exists() && new File(where + "su").canExecute()) {
                    result = true;
                    break;
                }
            }
            // Falls back to the build tags; a "test-keys" build is also reported as rooted.
            if (!result) {
                String buildTags = Build.TAGS;
                result = buildTags != null && buildTags.contains("test-keys");
            }
            rooted = result;
        }
        sb.append(rooted).append(CommonDef.Separator.ITEM.split());
        Context context = AppContextHolder.getContext();
        if (developerMode == null) {
            // Reads the global developer setting with 0 as the default, so a missing setting
            // reports false; needs AppContextHolder to hold a context.
            developerMode = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
        }
        sb.append(developerMode);
        return sb.toString();
    }
}
