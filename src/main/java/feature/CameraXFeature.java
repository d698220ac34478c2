package feature;

import android.os.Build;

import androidx.camera.core.impl.Quirk;

/**
 * Devices whose preview frames come out one third wider than the crop rect says; while this
 * feature is registered, PreviewTransform narrows the crop rect to three quarters of its width
 * (the devices CameraX's preview "one third wider" quirk lists: Samsung A3 2017, and Samsung J5
 * Prime from Android O on).
 */
public class CameraXFeature implements Quirk {
    private static final String SAMSUNG_A3_2017 = "A3Y17LTE";
    private static final String SAMSUNG_J5_PRIME = "ON5XELTE";

    static boolean load() {
        boolean isSamsungJ5PrimeAndApi26 = SAMSUNG_J5_PRIME.equalsIgnoreCase(Build.DEVICE)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        boolean isSamsungA3 = SAMSUNG_A3_2017.equalsIgnoreCase(Build.DEVICE);
        return isSamsungJ5PrimeAndApi26 || isSamsungA3;
    }
}
