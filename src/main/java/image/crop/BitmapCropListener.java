package image.crop;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface BitmapCropListener {

  /**
   * Called when the image was cropped successfully.
   *
   * @param imageUri    - result Uri
   * @param offsetX     - cropped image offset by X axis
   * @param offsetY     - cropped image offset by Y axis
   * @param imageWidth  - cropped image width
   * @param imageHeight - cropped image height
   */
  void onBitmapCropped(@NonNull Uri imageUri,
                       int offsetX, int offsetY,
                       int imageWidth, int imageHeight);

  /**
   * Called when cropping the image failed.
   *
   * @param t an error
   */
  void onCropFailure(@NonNull Throwable t);

}
