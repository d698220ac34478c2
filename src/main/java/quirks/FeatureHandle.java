package quirks;

import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Devices whose JPEG output carries padding after the end-of-image marker; while this quirk is
 * registered, app.image5.JpegEndScanner trims the data at the marker (the models CameraX's large
 * JPEG quirk lists).
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class FeatureHandle implements Quirk {
    private static final Set<String> blockedModels =
            new HashSet<>(Arrays.asList(
                    "SM-A520F", "SM-A520L", "SM-A520K", "SM-A520S", "SM-A520X", "SM-A520W",
                    "SM-A525F", "SM-A525M",
                    "SM-A705F", "SM-A705FN", "SM-A705GM", "SM-A705MN", "SM-A7050", "SM-A705W",
                    "SM-A705YN", "SM-A705U",
                    "SM-A725F", "SM-A725M",
                    "SM-G930T", "SM-G930V",
                    "SM-S901B", "SM-S901B/DS", "SM-S906B"
            ));

    static boolean shouldLoad() {
        // Uppercased with Locale.US, so set entries must be uppercase to ever match.
        return blockedModels.contains(Build.MODEL.toUpperCase(Locale.US));
    }
}
