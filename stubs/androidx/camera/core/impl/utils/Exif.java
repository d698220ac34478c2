// Stand-in for CameraX's Exif helper (androidx.camera; not served to this build): hands on to ExifInterface (b from a
// file, h rotate by degrees, g save).
package androidx.camera.core.impl.utils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public final class Exif {
    private final ExifInterface exif;

    private Exif(ExifInterface exif) {
        this.exif = exif;
    }

    public static Exif b(File file) throws IOException {
        return new Exif(new ExifInterface(file.getAbsolutePath()));
    }

    /** Rotates the recorded orientation by the given degrees (multiples of 90). */
    public void h(int degrees) {
        if (degrees % 90 != 0) {
            return;
        }
        exif.rotate(degrees);
    }

    public void g() throws IOException {
        exif.saveAttributes();
    }
}
