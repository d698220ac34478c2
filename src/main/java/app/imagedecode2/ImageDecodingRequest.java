/*
 * Holds everything one decode needs: the cache key, URI, target size, scale types, downloader and
 * its extra, the EXIF flag, the memory-cache flag and a BitmapFactory.Options object. The
 * constructor takes several values from DisplayImageOptions and copies its decoding options field
 * by field into a new Options. Setting a field on that copy, as the decoder does with
 * inSampleSize, leaves the display options' own Options unchanged, though inBitmap and
 * inTempStorage still point to the same objects.
 */
package app.imagedecode2;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import io.imageload.ImageSize;

public class ImageDecodingRequest {

    /**
     * Identifies the image in the decoder's error log.
     */
    private final String imageKey;


    /**
     * Used both to fetch the stream and to decide whether EXIF can be read.
     */
    private final String imageUri;


    private final ImageSize targetSize;
    private final ImageScaleType imageScaleType;
    private final ViewScaleType viewScaleType;
    private final ImageDownloader downloader;
    private final Object extraForDownloader;
    private final boolean considerExifParams;
    private final boolean useDecodingCache;
    private final BitmapFactory.Options decodingOptions;


    /**
     * imshowOptions and its decoding options are dereferenced without null checks.
     */
    public ImageDecodingRequest(String imageKey, String imageUri, ImageSize targetSize, ViewScaleType viewScaleType,
                                ImageDownloader downloader, com.nostra13.universalimageloader.core.DisplayImageOptions imshowOptions) {
        this.imageKey = imageKey;
        this.imageUri = imageUri;
        this.targetSize = targetSize;
        this.imageScaleType = imshowOptions.getImageScaleType();
        this.viewScaleType = viewScaleType;
        this.downloader = downloader;
        this.extraForDownloader = imshowOptions.getExtraForDownloader();
        this.considerExifParams = imshowOptions.isConsiderExifParams();
        // Taken from isCacheInMemory, so decoding-cache use follows the memory-cache setting.
        this.useDecodingCache = imshowOptions.isCacheInMemory();
        this.decodingOptions = new BitmapFactory.Options();
        BitmapFactory.Options dopts = imshowOptions.getDecodingOptions();
        this.decodingOptions.inDensity = dopts.inDensity;
        this.decodingOptions.inDither = dopts.inDither;
        this.decodingOptions.inInputShareable = dopts.inInputShareable;
        // inJustDecodeBounds is copied as well, so it must be false in the source for the
        // decoder's second pass to return pixels.
        this.decodingOptions.inJustDecodeBounds = dopts.inJustDecodeBounds;
        this.decodingOptions.inPreferredConfig = dopts.inPreferredConfig;
        this.decodingOptions.inPurgeable = dopts.inPurgeable;
        this.decodingOptions.inSampleSize = dopts.inSampleSize;
        this.decodingOptions.inScaled = dopts.inScaled;
        this.decodingOptions.inScreenDensity = dopts.inScreenDensity;
        this.decodingOptions.inTargetDensity = dopts.inTargetDensity;
        this.decodingOptions.inTempStorage = dopts.inTempStorage;
        this.decodingOptions.inPreferQualityOverSpeed = dopts.inPreferQualityOverSpeed;
        this.decodingOptions.inBitmap = dopts.inBitmap;
        this.decodingOptions.inMutable = dopts.inMutable;
    }


    /**
     * Returns the internal object rather than a copy; BaseImageDecoder writes inSampleSize into it
     * before decoding.
     */
    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }

    public ImageDownloader getDownloader() {
        return downloader;
    }

    public Object getExtraForDownloader() {
        return extraForDownloader;
    }

    public String getImageKey() {
        return imageKey;
    }


    public ImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    public String getImageUri() {
        return imageUri;
    }

    public ImageSize getTargetSize() {
        return targetSize;
    }

    public ViewScaleType getViewScaleType() {
        return viewScaleType;
    }

    public boolean isConsiderExifParams() {
        return considerExifParams;
    }

    public boolean isUseDecodingCache() {
        return useDecodingCache;
    }

    @Override
    public String toString() {
        // Multi-line dump for logging; the EXIF and cache flags are not included.
        return "ImageDecodingInfo \n" +
                "[imageKey=" + imageKey + "\n" +
                "imageUri=" + imageUri + "\n" +
                "targetSize=" + targetSize + "\n" +
                "imageScaleType=" + imageScaleType + "\n" +
                "viewScaleType=" + viewScaleType + "\n" +
                "downloader=" + downloader + "\n" +
                "extraForDownloader=" + extraForDownloader + "\n" +
                "decodingOptions=" + decodingOptions + "]";
    }
}
