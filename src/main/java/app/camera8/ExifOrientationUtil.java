/*
 * Decides whether a saved JPEG needs its EXIF orientation rewritten and, if so, writes a tag
 * derived from the capture rotation. The answer is yes when DeviceQuirks reports
 * ImageCaptureRotationOptionQuirk, or when the device brand and model strings match one fixed
 * pair, compared without regard to case. applyExifRotation checks this on every call and otherwise
 * does nothing.
 */
package app.camera8;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.utils.Exif;

import java.io.File;
import java.io.IOException;

import androidx.camera.core.internal.compat.quirk.DeviceQuirks;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

@SuppressLint("RestrictedApi")
public class ExifOrientationUtil {
    public static boolean shouldFixJpegRotation() {
        boolean shouldFix = false;

        ImageCaptureRotationOptionQuirk quirk = DeviceQuirks.get(ImageCaptureRotationOptionQuirk.class);
        if (quirk != null) {
            Config.Option<Integer> rotationOption = CaptureConfig.OPTION_ROTATION;
            shouldFix = true;
        }

        // This device model also gets its EXIF rotation rewritten.
        if ("HUAWEI".equalsIgnoreCase(Build.BRAND) && "INE-TL00".equalsIgnoreCase(Build.MODEL))
            shouldFix = true;

        return shouldFix;
    }

    public static void applyExifRotation(File fileToFix, int rotationDegree) {
        if (shouldFixJpegRotation()) {
            try {
                Exif exifData = Exif.b(fileToFix);
                // Default for rotations outside the three cases, for example 0, 360 or -90.
                int rotationExif = 1;
                // Degrees map to EXIF orientation codes: 90 to 6, 180 to 3, 270 to 8; any other
                // value writes 1.
                switch (rotationDegree) {
                    case 90:
                        rotationExif = 6;
                        break;
                    case 180:
                        rotationExif = 3;
                        break;
                    case 270:
                        rotationExif = 8;
                        break;
                }

                // The tag is set on the loaded Exif object before g() is called; an IOException
                // from loading or from these steps is caught, and the method returns without
                // reporting it.
                exifData.h(rotationExif);
                exifData.g();

            } catch (IOException e) {
            }
        }

    }
}
