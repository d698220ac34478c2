/*
 * Decodes an image file, downsampled toward a requested size, in two passes. A bounds-only decode
 * reads the original dimensions, optionally copying them into dstSize, and then a full decode uses
 * a sample size derived from them. A missing file or any Throwable, including a failed allocation,
 * yields null.
 */
package imagetools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.file2.FileUtils3;

import kotlin.Result;
import kotlin.ResultKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//按目标尺寸采样解码图片
public final class BitmapDecoder {

    public static final @NotNull BitmapDecoder INSTANCE = new BitmapDecoder();

    public final @Nullable Bitmap decodeSampledBitmap(@Nullable String path, int reqWidth, int reqHeight,@Nullable int[] dstSize) {
        Object fallback = null;
        try {
            if (!FileUtils3.isFileExists(path)) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            int minSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // dstSize needs at least two slots; a shorter array throws, and the method returns
            // null.
            if (dstSize != null) {
                dstSize[0] = options.outWidth;
            }

            if (dstSize != null) {
                dstSize[1] = options.outHeight;
            }

            int height = options.outHeight;
            int width = options.outWidth;
            // Takes the smaller of the two integer ratios, at least 1, and only when the image
            // exceeds the request in some dimension. For example, 4000x3000 asked for at 1000x1000
            // gives min(3, 4) = 3.
            options.inSampleSize = height > reqHeight || width > reqWidth ? Math.max(1, Math.min((int)((float)height / reqHeight), (int)((float)width / reqWidth))) : minSampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            return (Bitmap) fallback;
        }
    }

    private BitmapDecoder() {
    }
}
