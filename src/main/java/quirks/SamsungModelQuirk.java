/*
 * Quirk marker keyed on an exact brand and model pair; QuirkRegistry adds it when isBlockedDevice
 * finds the running device in the set.
 */
package quirks;

import android.os.Build;
import android.util.Pair;

import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SamsungModelQuirk implements Quirk {
    private static final Set<Pair<String, String>> blockedModels =
            new HashSet<>(Collections.singletonList(
                    Pair.create("SAMSUNG", "SM-G981U1")
            ));

    static boolean isBlockedDevice() {
        // Both parts are uppercased with Locale.US, so brand samsung with model sm-g981u1 becomes
        // the pair SAMSUNG, SM-G981U1. That equals the stored Pair, since Pair compares both
        // fields with equals.
        final String deviceBrand = Build.BRAND.toUpperCase(Locale.US);
        final String deviceModel = Build.MODEL.toUpperCase(Locale.US);
        return blockedModels.contains(Pair.create(deviceBrand, deviceModel));
    }
}
