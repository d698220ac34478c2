/*
 * Declares the two outcomes of a bitmap crop job: the resulting bitmap with its EXIF info and
 * input and output paths, where the output path may be null, or an exception.
 */
package image.crop;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.takephoto.ucrop.model.ExifInfo;

public interface BitmapCropCallback {

  void onBitmapReady(@NonNull Bitmap resultBitmap, @NonNull ExifInfo exifInfo,
                     @NonNull String imageInputPath, @Nullable String imageOutputPath);

  void onFailure(@NonNull Exception bitmapWorkerException);

}
