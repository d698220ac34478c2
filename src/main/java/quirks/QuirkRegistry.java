/*
 * Builds the process-wide camera quirk list once, in a static initializer, from Build fields
 * checked at class load; getQuirk and getQuirks only read the resulting Quirks. DefaultQuirk is
 * always present. EmptyQuirk and the device quirks join only when their checks match the running
 * device.
 */
package quirks;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

import java.util.ArrayList;

@RequiresApi(21)
public class QuirkRegistry {
    @NonNull
    private static final Quirks quirks;

    /**
     * Lookup is delegated to the stored Quirks object; per the annotation, the result may be null.
     */
    @Nullable
    public static <T extends Quirk> T getQuirk(@NonNull Class<T> type) {
        return quirks.b(type);
    }

    @NonNull
    public static Quirks getQuirks() {
        return quirks;
    }

    static {
        ArrayList<Quirk> quirkList = new ArrayList();
        String brand = Build.BRAND;
        // Always applies on Huawei SNE-LX1 and Honor STK-LX1, otherwise only on API 21 emulators
        boolean isImpossibleToGetOutput = true;
        // Only devices outside the two named models reach the emulator test; those two keep the
        // flag true.
        if (!("HUAWEI".equalsIgnoreCase(brand) && "SNE-LX1".equalsIgnoreCase(Build.MODEL))
                && !("HONOR".equalsIgnoreCase(brand) && "STK-LX1".equalsIgnoreCase(Build.MODEL))) {
            String config = Build.FINGERPRINT;
            boolean isEmulator = false;
            // Any one fingerprint, model, manufacturer, product or hardware hint marks an
            // emulator; for the brand and device pair to count, both must start with generic.
            if (config.startsWith("generic") || config.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Cuttlefish") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || brand.startsWith("generic") && Build.DEVICE.startsWith("generic") || Build.PRODUCT.equals("google_sdk") || Build.HARDWARE.contains("ranchu")) {
                isEmulator = true;
            }
            // An emulator on API 22, for example, clears the flag.
            if (isEmulator && Build.VERSION.SDK_INT == 21) {
                isImpossibleToGetOutput = true;
            } else {
                isImpossibleToGetOutput = false;
            }
        }

        if (isImpossibleToGetOutput) {
            quirkList.add(new EmptyQuirk());
        }

        quirkList.add(new DefaultQuirk());
        if (SamsungModelQuirk.isBlockedDevice()) {
            quirkList.add(new SamsungModelQuirk());
        }

        if (MotoModelQuirk.isBlockedModel()) {
            quirkList.add(new MotoModelQuirk());
        }

        if (FeatureHandle.shouldLoad()) {
            quirkList.add(new FeatureHandle());
        }

        if (SamsungDeviceQuirk.isBlockedDevice()) {
            quirkList.add(new SamsungDeviceQuirk());
        }

        // Assigned once; every getQuirks call returns this same object.
        quirks = new Quirks(quirkList);
    }
}
