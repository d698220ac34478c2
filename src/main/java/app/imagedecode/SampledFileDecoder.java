/*
 * Decodes local PNG, GIF, BMP and WebP files at a reduced sample size, chosen from the image
 * bounds and the request's target size. Other extensions, or any failure, return null. The file
 * path comes from the image key by cutting at the last underscore. A bounds-only pass runs before
 * the real decode.
 */
package app.imagedecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.Locale;

class SampledFileDecoder implements ImageDecoder {
    public SampledFileDecoder(boolean smallScreen) {

    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {

        Bitmap bitmap = null;

        String originalUri = decodingInfo.getOriginalImageUri();
        if (originalUri == null) {
            return null;
        }

        try {
            String uri = decodingInfo.getImageKey();
            uri = ImageDownloader.Scheme.FILE.crop(uri);

            // The library's memory key is the URI followed by an underscore and the target size,
            // so cutting at the last underscore leaves the path. For example, pic.png_200x100
            // gives pic.png.
            int end = uri.lastIndexOf('_');
            String path = uri.substring(0, end);
            String lower = path.toLowerCase(Locale.getDefault());
            if (lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp")) {
                BitmapFactory.Options optionsDecodeBounds = new BitmapFactory.Options();
                // Reads only width and height, allocating no pixels, so the sample size can be
                // chosen before the real decode.
                optionsDecodeBounds.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(path, optionsDecodeBounds);

                BitmapFactory.Options opts = decodingInfo.getDecodingOptions();
                ImageSize size = decodingInfo.getTargetSize();
                int reqWidth, reqHeight;
                int width = optionsDecodeBounds.outWidth;
                int height = optionsDecodeBounds.outHeight;
                reqWidth = size.getWidth();
                reqHeight = size.getHeight();
                int scale = 1;
                // Scale is the smaller of the rounded height and width ratios, so neither side
                // drops far below the target. For example, a 4000 x 3000 image for a 1000 x 1000
                // target gives ratios 4.0 and 3.0, so the scale is 3.
                if (height > reqHeight || width > reqWidth) {
                    float heightRatio = (float) height / reqHeight;
                    float widthRatio = (float) width / reqWidth;
                    scale = Math.round(heightRatio);
                    int scaleWidth = Math.round(widthRatio);
                    scale = scale < scaleWidth ? scale : scaleWidth;
                }

                // Written into the request's own options object, which is the same object passed
                // to decodeFile below.
                opts.inSampleSize = scale;
                bitmap = BitmapFactory.decodeFile(path, decodingInfo.getDecodingOptions());
            }
        } catch (Throwable th) {

        }

        return bitmap;
    }

}
