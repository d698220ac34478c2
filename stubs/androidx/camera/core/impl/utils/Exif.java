// Stand-in for CameraX's Exif helper (androidx.camera; not served to this build): hands on to ExifInterface (b from a
// file, createFromInputStream from a stream, getRotation, h rotate by degrees, g save; the static g is a plain
// value callers read, left to whoever sets it).
package androidx.camera.core.impl.utils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class Exif {
    public static int g;

    private final ExifInterface exif;

    private Exif(ExifInterface exif) {
        this.exif = exif;
    }

    public static Exif b(File file) throws IOException {
        return new Exif(new ExifInterface(file.getAbsolutePath()));
    }

    public static Exif createFromInputStream(InputStream is) throws IOException {
        return new Exif(new ExifInterface(is));
    }

    /** The rotation the recorded orientation asks for, in degrees. */
    public int getRotation() {
        return exif.getRotationDegrees();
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
