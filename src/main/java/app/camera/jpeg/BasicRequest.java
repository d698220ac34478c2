/*
 * Turns a capture request holding an image and its crop information into an ImageResult. JPEG
 * images have their EXIF parsed from a copy of the first plane's bytes. When no ExifQuirk is
 * registered and the image is JPEG, the size, crop rect, orientation and sensor-to-buffer matrix
 * are rotated by the gap between the requested rotation and the EXIF rotation. In every other case
 * the input values pass through unchanged.
 */
package app.camera.jpeg;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.utils.Exif;
import androidx.camera.core.impl.utils.TransformUtils;
import androidx.core.util.Preconditions;

import imageinfo.ImageInfoImpl;
import pipeline.ImageResult;
import pipeline.Transformer;
import quirk.DeviceQuirks;
import quirk.ExifQuirk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
final class BasicRequest
        implements Transformer<ShowToastAction.Request, ImageResult<ImageProxy>> {

    @NonNull
    @Override
    public Object apply(@NonNull Object request)
            throws ImageCaptureException {
        // The argument must be a ShowToastAction.Request; anything else fails here with a
        // ClassCastException.
        ShowToastAction.Request shouldBeRequest = (ShowToastAction.Request) request;
        ImageProxy image = shouldBeRequest.getImageProxy();
        DeepLinkRouter cropInfo = shouldBeRequest.getCropInfo();

        Exif exifData = null;
        // Only JPEG images are parsed, so for other formats exifData stays null and goes into the
        // result as null.
        if (image.getFormat() == ImageFormat.JPEG) {
            try {
                int exifState = Exif.g;
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                // Rewinding first makes the copy start at byte zero wherever an earlier reader
                // left the position, and sizing the array from capacity copies the whole buffer.
                buffer.rewind();
                byte[] data = new byte[buffer.capacity()];
                buffer.get(data);
                exifData = Exif.createFromInputStream(new ByteArrayInputStream(data));

                // Leave the plane buffer at position zero for later readers.
                image.getPlanes()[0].getBuffer().rewind();

            } catch (IOException e) {
                // A parse failure is rethrown as an ImageCaptureException with error code 1,
                // keeping the IOException as its cause.
                throw new ImageCaptureException(1,
                        "Failed to extract EXIF data.", e);
            }
        }

        boolean quirkAbsent;
        if (DeviceQuirks.get(ExifQuirk.class) != null) {
            Config.Option<Integer> option = CaptureConfig.OPTION_ROTATION;
            quirkAbsent = false;
        } else {
            quirkAbsent = true;
        }
        // The in-memory rotation runs only when no ExifQuirk is found and the image is JPEG.
        boolean inMemory = quirkAbsent
                && image.getFormat() == ImageFormat.JPEG;
        if (inMemory) {
            Preconditions.checkNotNull(exifData, "JPEG image must have exif.");
            Size imageSize = new Size(image.getWidth(), image.getHeight());
            // Rotate the crop rect
            int rotationDegrees =
                    cropInfo.getRotationDegrees() - exifData.getRotation();
            RectF transformRect = TransformUtils.NORMALIZED_RECT;
            // The double modulo folds negatives into 0 to 359, so -90 becomes 270. That counts as
            // a quarter turn, and a 640x480 image is reported as 480x640.
            Size rotatedImageSize =
                    TransformUtils.is90or270((rotationDegrees % 360 + 360) % 360) ? new Size(imageSize.getHeight(),
                            imageSize.getWidth()) : imageSize;
            Matrix rotationMatrix = TransformUtils.getRectToRect(new RectF(0, 0, imageSize.getWidth(),
                    imageSize.getHeight()), new RectF(0, 0, rotatedImageSize.getWidth(),
                    rotatedImageSize.getHeight()), rotationDegrees, false);
            RectF rotatedCropRectF = new RectF(cropInfo.getCropRect());
            // Mapping through a rotation can leave left greater than right, so sort() reorders the
            // edges before rounding to an integer Rect.
            rotationMatrix.mapRect(rotatedCropRectF);
            rotatedCropRectF.sort();
            Rect rotatedCropRect = new Rect();
            rotatedCropRectF.round(rotatedCropRect);
            // Rotate the rest of the properties
            int rotatedOrientation = exifData.getRotation();
            Matrix rotatedSensorToBufferTransform =
                    new Matrix(cropInfo.getSensorToBufferMatrix());
            // The copy leaves the input matrix untouched. postConcat applies the rotation after
            // the sensor-to-buffer step, so sensor points land in the rotated buffer.
            rotatedSensorToBufferTransform.postConcat(rotationMatrix);
            // Create the rotated ImageResult
            return ImageResult.create(image, exifData,
                    rotatedImageSize, rotatedCropRect, rotatedOrientation,
                    rotatedSensorToBufferTransform,
                    ((ImageInfoImpl) image.getImageInfo()).getCameraCaptureResult());
        } else {
            // Create the ImageResult from the same params as input.
            return ImageResult.create(image,
                    exifData, new Size(image.getWidth(), image.getHeight()),
                    cropInfo.getCropRect(), cropInfo.getRotationDegrees(),
                    cropInfo.getSensorToBufferMatrix(),
                    ((ImageInfoImpl) image.getImageInfo()).getCameraCaptureResult());
        }
    }
}
