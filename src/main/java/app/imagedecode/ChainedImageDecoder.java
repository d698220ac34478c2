/*
 * Routes each decode request to a decoder chosen from the URI. Web addresses go straight to the
 * library's base decoder, and .apk paths go to the icon decoder. Local files first try a
 * MediaStore thumbnail when the target is small. After that, JPEG-like files are decoded and then
 * turned by their EXIF orientation, while other files try the sampled decoder before falling back
 * to the base decoder. Each delegate is created on first use and kept in a field, so one instance
 * reuses them across calls.
 */
package app.imagedecode;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import app.image2.ImageUtils2;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.Locale;

public class ChainedImageDecoder implements ImageDecoder {

    private SampledFileDecoder fileDecoder;
    private BaseImageDecoder defaultDecoder;
    private ApkIconDecoder apkDecoder;
    private MediaStoreThumbnailDecoder mediaStoreDecoder;

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        if (decodingInfo == null) {
            return null;
        }
        Bitmap bitmap;

        String originalUri0 = decodingInfo.getOriginalImageUri();
        if (originalUri0 == null) {
            return null;
        }

        // The lower-cased copy is used only for matching. The request's unmodified URIs are what
        // get decoded.
        String originalUri = originalUri0.toLowerCase(Locale.getDefault());

        if (originalUri.startsWith("http") || originalUri.startsWith("https")) {
            if (defaultDecoder == null) {
                defaultDecoder = new BaseImageDecoder(false);
            }
            return defaultDecoder.decode(decodingInfo);
        }

        String decodeUri = decodingInfo.getImageUri();
        decodeUri = ImageDownloader.Scheme.FILE.crop(decodeUri);
        String lowerDecodeUri = decodeUri.toLowerCase(Locale.getDefault());

        boolean isAPK = false;
        if (lowerDecodeUri.endsWith(".apk")) {
            isAPK = true;
        }

        if (isAPK) {
            if (apkDecoder == null) {
                apkDecoder = new ApkIconDecoder();
            }
            bitmap = apkDecoder.decode(decodingInfo);
            return bitmap;
        }

        boolean needRotate = false;
        bitmap = null;
        // A thumbnail found here skips the full decode below, but it is still rotated if the name
        // looks like JPEG.
        if (MediaStoreThumbnailDecoder.shouldLoadThumbnail(decodingInfo)) {
            if (mediaStoreDecoder == null)
                mediaStoreDecoder = new MediaStoreThumbnailDecoder();

            bitmap = mediaStoreDecoder.decode(decodingInfo);
        }

        // Matching on the original URI as well catches a .jpg or .jpeg name that appears only
        // there and not in the decode path. In contrast, .tif is matched only in the decode path.
        if (lowerDecodeUri.endsWith(".jpg") || lowerDecodeUri.endsWith(".jpeg") || lowerDecodeUri.endsWith(".tif") || originalUri.contains(".jpg") || originalUri.contains(".jpeg")) {
            needRotate = true;
        }


        if (bitmap == null) {
            if (needRotate) {
                if (defaultDecoder == null) {
                    defaultDecoder = new BaseImageDecoder(false);
                }
                // JPEG-like files skip the sampled decoder entirely and always go through the base
                // decoder before rotation.
                bitmap = ImageUtils2.rotateBitmap(defaultDecoder.decode(decodingInfo), ImageUtils2.getExifRotation(decodeUri));
            } else {
                if (fileDecoder == null) {
                    fileDecoder = new SampledFileDecoder(false);
                }
                bitmap = fileDecoder.decode(decodingInfo);

                // The sampled decoder returns null for extensions it does not handle, which is
                // what sends those files to the base decoder.
                if (bitmap == null) {
                    if (defaultDecoder == null) {
                        defaultDecoder = new BaseImageDecoder(false);
                    }
                    bitmap = defaultDecoder.decode(decodingInfo);
                }
            }
        } else {
            if (needRotate) {
                bitmap = ImageUtils2.rotateBitmap(bitmap, ImageUtils2.getExifRotation(decodeUri));
            }
        }

        return bitmap;
    }

}
