package app.imageutils;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import io.imageload.ImageSize;

/**
 * Sample size for decoding an image to a target size; the computation is Universal Image Loader's.
 */
public final class ImageSizeUtils {

    private ImageSizeUtils() {
    }

    /**
     * The inSampleSize that decodes srcSize close to targetSize for the view's scale type; with powerOf2
     * the result is a power of two.
     */
    public static int computeInSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType,
                                          boolean powerOf2) {
        return com.nostra13.universalimageloader.utils.ImageSizeUtils.computeImageSampleSize(
                new com.nostra13.universalimageloader.core.assist.ImageSize(srcSize.getWidth(), srcSize.getHeight()),
                new com.nostra13.universalimageloader.core.assist.ImageSize(targetSize.getWidth(), targetSize.getHeight()),
                viewScaleType, powerOf2);
    }
}
