/*
 * Quirk marker for Samsung devices whose Build.DEVICE is in a fixed set; QuirkRegistry adds it
 * when isBlockedDevice passes.
 */
package quirks;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class SamsungDeviceQuirk implements Quirk {
    private static final Set<String> blockedDevices = new HashSet<>(Arrays.asList(
            "A24"
    ));

    /**
     * Brand is compared ignoring case and the device is uppercased with Locale.US, so brand
     * samsung with device a24 matches.
     */
    static boolean isBlockedDevice() {
        return "Samsung".equalsIgnoreCase(Build.BRAND)
                && blockedDevices.contains(Build.DEVICE.toUpperCase(Locale.US));

    }
}
