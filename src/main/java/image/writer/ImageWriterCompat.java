/*
 * Wraps ImageWriter creation and image queueing behind an API level check. Below API 23, both
 * methods throw a RuntimeException naming the current level; otherwise they call the platform
 * method directly.
 */
package image.writer;

import android.media.Image;
import android.media.ImageWriter;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * A helper class for accessing features in {@link
 * android.media.ImageWriter}
 * in a backwards compatible fashion.
 */
@RequiresApi(23)
public final class ImageWriterCompat {

    @NonNull
    public static ImageWriter newImageWriter(
            @NonNull Surface surface, @IntRange(from = 1) int maxImages) {
        // M is API 23, the first level with ImageWriter.newInstance(Surface, int); maxImages must
        // be at least 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new RuntimeException("Unable to call newInstance(Surface, int) on API "
                    + Build.VERSION.SDK_INT + ". Version 23 or higher required.");
        } else {
            return ImageWriter.newInstance(surface, maxImages);
        }
    }

    public static void queueImage(@NonNull ImageWriter imageWriter, @NonNull Image image) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new RuntimeException("Unable to call queueInputImage() on API "
                    + Build.VERSION.SDK_INT + ". Version 23 or higher required.");
        } else {
            // The platform call hands the image to the surface the writer was created with.
            imageWriter.queueInputImage(image);
        }
    }
}
