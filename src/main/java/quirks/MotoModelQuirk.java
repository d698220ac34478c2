/*
 * Quirk marker for a fixed set of device models; QuirkRegistry adds it when isBlockedModel matches
 * the running device's model.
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
public class MotoModelQuirk implements Quirk {
    private static final Set<String> blockedModels =
            new HashSet<>(Arrays.asList(
                    "SM-A520W",
                    "MOTOG3"
            ));

    /**
     * Build.MODEL is uppercased with Locale.US, so a model reported as motog3 still matches.
     */
    static boolean isBlockedModel() {
        final String deviceModel = Build.MODEL.toUpperCase(Locale.US);
        return blockedModels.contains(deviceModel);
    }
}
