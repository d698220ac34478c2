/*
 * Decodes an image into a Bitmap in two passes. A bounds-only pass reads width, height and MIME
 * type. A second pass decodes with an inSampleSize computed from the target size, fetching a new
 * stream from the downloader when the old one can't be reset. For local JPEG files with EXIF
 * handling turned on, the Orientation tag becomes a rotation plus a horizontal flip. The
 * subsampled bitmap then goes through one Matrix that applies exact scaling, then the flip, then
 * the rotation; the intermediate bitmap is recycled when a new one is produced.
 */
package app.imagedecode2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.imageutils.ImageSizeUtils;
import app.imageutils.LogUtils;
import io.imageload.ImageSize;

import java.io.IOException;
import java.io.InputStream;

public class BaseImageDecoder implements ImageDecoder2 {

    @Override
    public Bitmap decode(ImageDecodingRequest decodingInfo) throws IOException {
        InputStream imageStream = decodingInfo.getDownloader().getStream(decodingInfo.getImageUri(), decodingInfo.getExtraForDownloader());

        Bitmap decodedBitmap;
        ExifInfo exifInfo;
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth, outHeight and outMimeType
        // without allocating pixels, so its return value is ignored.
        decodingOptions.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(imageStream, null, decodingOptions);
        } finally {
            // Close failures are swallowed so that they can't hide the bounds result.
            try {
                imageStream.close();
            } catch (Exception e) {

            }
        }
        String imageUri = decodingInfo.getImageUri();
        // EXIF is read only when the request opts in and canDefineExifParams accepts the MIME type
        // and URI; otherwise ExifInfo() means no rotation and no flip.
        if (decodingInfo.isConsiderExifParams() && canDefineExifParams(decodingOptions.outMimeType, imageUri)) {
            exifInfo = defineExifOrientation(imageUri);
        } else {
            exifInfo = new ExifInfo();
        }

        // The raw bounds and the EXIF rotation go together into the sample-size computation below.
        ImageSize imageSize = new ImageSize(decodingOptions.outWidth, decodingOptions.outHeight, exifInfo.rotation);

        // 流不支持 reset 时重新打开
        try {
            // The stream is rewound if it can be; on IOException it is closed and a new stream is
            // fetched with the same URI and downloader extra.
            imageStream.reset();
        } catch (IOException e) {
            try {
                imageStream.close();
            } catch (Exception ex) {

            }
            imageStream = decodingInfo.getDownloader().getStream(decodingInfo.getImageUri(), decodingInfo.getExtraForDownloader());
        }
        ImageScaleType scaleType = decodingInfo.getImageScaleType();
        int scale = 1;
        ImageSize targetSize = decodingInfo.getTargetSize();
        // NONE keeps scale at 1; IN_SAMPLE_POWER_OF_2 asks computeInSampleSize for a power of two,
        // and any other type lets it pick freely.
        if (scaleType != ImageScaleType.NONE) {
            boolean powerOf2 = scaleType == ImageScaleType.IN_SAMPLE_POWER_OF_2;
            scale = ImageSizeUtils.computeInSampleSize(imageSize, targetSize, decodingInfo.getViewScaleType(), powerOf2);
        }
        // The request's own Options object replaces the bounds-only one and is changed here, so
        // its inSampleSize keeps this value if the request is used again.
        decodingOptions = decodingInfo.getDecodingOptions();
        decodingOptions.inSampleSize = scale;

        try {
            decodedBitmap = BitmapFactory.decodeStream(imageStream, null, decodingOptions);
        } finally {
            try {
                imageStream.close();
            } catch (Exception e) {

            }
        }

        // A failed decode is logged with the image key and returned as null, skipping any scaling
        // or rotation.
        if (decodedBitmap == null) {
            LogUtils.error("Image can't be decoded [%s]", decodingInfo.getImageKey());
        } else {
            decodedBitmap = considerExactScaleAndOrientatiton(decodedBitmap, decodingInfo, exifInfo.rotation,
                    exifInfo.flipHorizontal);
        }
        return decodedBitmap;
    }


    /**
     * True only for a MIME type equal to image/jpeg, ignoring case, and a URI with the file
     * scheme.
     */
    protected boolean canDefineExifParams(String mimeType, String imageUri) {
        return "image/jpeg".equalsIgnoreCase(mimeType) && ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.FILE;
    }


    protected ExifInfo defineExifOrientation(String imageUri) {
        int rotation = 0;
        boolean flip = false;
        if ("image/jpeg".equalsIgnoreCase("image/jpeg") && ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.FILE) {
            try {
                // crop strips the file scheme prefix so that ExifInterface gets a plain path.
                ExifInterface exif = new ExifInterface(ImageDownloader.Scheme.FILE.crop(imageUri));
                // A missing tag defaults to ORIENTATION_NORMAL, and any value not listed below
                // also leaves rotation 0 and no flip.
                int exifOrientation = exif.getAttributeInt("Orientation",
                        ExifInterface.ORIENTATION_NORMAL);
                // Each orientation becomes a rotation plus an optional horizontal flip; for
                // example FLIP_VERTICAL is stored as 180 degrees with a flip, and TRANSPOSE as 270
                // degrees with a flip.
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        flip = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        rotation = 180;
                        flip = true;
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        rotation = 270;
                        flip = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        rotation = 90;
                        flip = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            } catch (IOException e) {
                // On a read failure the tag is only logged, and the defaults of 0 and false are
                // returned.
                LogUtils.warn("Can't read EXIF tags from file [%s]", imageUri);
            }
        }
        return new ExifInfo(rotation, flip);
    }


    /**
     * Builds one Matrix for the optional exact scale, flip and rotation and applies it in a single
     * createBitmap call; the input bitmap is recycled when a different bitmap comes back.
     */
    private Bitmap considerExactScaleAndOrientatiton(Bitmap subsampledBitmap, ImageDecodingRequest imageDecodingInfo, int rotation, boolean flipHorizontal) {
        Matrix m = new Matrix();
        ImageScaleType scaleType = imageDecodingInfo.getImageScaleType();
        if (scaleType == ImageScaleType.EXACTLY || scaleType == ImageScaleType.EXACTLY_STRETCHED) {
            ImageSize imageSize = new ImageSize(subsampledBitmap.getWidth(), subsampledBitmap.getHeight(), rotation);
            float scale;
            ImageSize targetImageSize = imageDecodingInfo.getTargetSize();
            ViewScaleType viewScaleType = imageDecodingInfo.getViewScaleType();
            boolean b = scaleType == ImageScaleType.EXACTLY_STRETCHED;
            int srcWidth = imageSize.getWidth();
            int srcHeight = imageSize.getHeight();
            int newWidth = targetImageSize.getWidth();
            int newHeight = targetImageSize.getHeight();
            // Ratios of the current size to the target; for example an unrotated 1000x500 bitmap
            // and a 400x400 target give scaleByW 2.5 and scaleByH 1.25.
            float scaleByW = (float) srcWidth / newWidth;
            float scaleByH = (float) srcHeight / newHeight;

            // FIT_INSIDE fits the larger ratio and CROP the smaller. In the example, FIT_INSIDE
            // gives 400x200 and CROP gives 800x400.
            if ((viewScaleType == ViewScaleType.FIT_INSIDE && scaleByW >= scaleByH)
                    || (viewScaleType == ViewScaleType.CROP && scaleByW < scaleByH)) {
                newHeight = (int) (srcHeight / scaleByW);
            } else {
                newWidth = (int) (srcWidth / scaleByH);
            }
            // EXACTLY only shrinks, when both sides get smaller, while EXACTLY_STRETCHED also
            // enlarges when both sides differ. The scale comes from the width, e.g. 400/1000 = 0.4
            // for FIT_INSIDE in the example.
            if ((!b && (newWidth < srcWidth && newHeight < srcHeight))
                    || (b && (newWidth != srcWidth && newHeight != srcHeight))) {
                scale = newWidth / (float) srcWidth;
            } else {
                scale = 1.0f;
            }
            // When the scale is exactly 1 the matrix stays identity, so no resampling step is
            // added for scale.
            if (Float.compare(scale, 1f) != 0) {
                m.setScale(scale, scale);
            }
        }
        // postScale and postRotate append, so the flip happens after the exact scale and the
        // rotation after the flip.
        if (flipHorizontal) {
            m.postScale(-1, 1);
        }
        if (rotation != 0) {
            m.postRotate(rotation);
        }
        // createBitmap can return the source itself for an identity matrix, which is why recycling
        // is skipped when the two are the same object.
        Bitmap finalBitmap = Bitmap.createBitmap(subsampledBitmap, 0, 0, subsampledBitmap.getWidth(),
                subsampledBitmap.getHeight(), m, true);
        if (finalBitmap != subsampledBitmap) {
            subsampledBitmap.recycle();
        }
        return finalBitmap;
    }

    /**
     * Orientation result of defineExifOrientation; the no-argument form means no rotation and no
     * flip.
     */
    protected static class ExifInfo {
        final int rotation;
        final boolean flipHorizontal;

        ExifInfo() {
            this.rotation = 0;
            this.flipHorizontal = false;
        }

        ExifInfo(int rotation, boolean flipHorizontal) {
            this.rotation = rotation;
            this.flipHorizontal = flipHorizontal;
        }
    }
}
