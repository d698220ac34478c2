/*
 * Encodes Bitmaps to JPEG and decodes JPEG bytes into ARGB_8888 bitmaps using libjpeg-turbo's Java
 * API, with optional downscaling and rotation. decodeBitmap clamps the scale, then uses decodeOnly
 * when there is no rotation and decodeWithTransform otherwise. decodeWithTransform runs a lossless
 * rotation through TJTransformer before decompressing. Both decode paths choose a library scaling
 * factor with findScalingFactor and decompress to tightly packed RGBA. They copy the pixels into a
 * bitmap from the caller's BitmapProvider, or into a new one. Each native compressor, decompressor
 * and transformer is closed in a finally block.
 */
package com.bririlin.jpegturbo;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.libjpegturbo.turbojpeg.TJ;
import org.libjpegturbo.turbojpeg.TJCompressor;
import org.libjpegturbo.turbojpeg.TJDecompressor;
import org.libjpegturbo.turbojpeg.TJException;
import org.libjpegturbo.turbojpeg.TJScalingFactor;
import org.libjpegturbo.turbojpeg.TJTransform;
import org.libjpegturbo.turbojpeg.TJTransformer;

public class JpegTurbo {

    public static class NotSupportException extends Exception {
        public NotSupportException(String message) {
            super(message);
        }
    }

    public interface BitmapProvider {
        /**
         * Returns a mutable bitmap with the specified width, height, and {@link android.graphics.Bitmap.Config Config}.
         *
         * @param width  The width of the bitmap.
         * @param height The height of the bitmap.
         * @param config The {@link android.graphics.Bitmap.Config Config} of the bitmap.
         * @return The mutable bitmap.
         */
        Bitmap createBitmap(int width, int height, Bitmap.Config config);
    }

    /**
     * Compresses with 4:2:0 chroma subsampling at the given quality. A compressed size of -101 is
     * reported as NotSupportException with the bitmap's config, and any other size of zero or less
     * as TJException.
     */
    public static byte[] compressToJpeg(Bitmap bitmap, int quality) throws TJException, NotSupportException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new TJException("bitmap is null or been recycled");
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (bitmap.isRecycled()) {
            throw new TJException("bitmap is null or been recycled");
        }

        int jpegSubsamp = TJ.SAMP_420;
        int jpegQual = quality;
        int flags = 2048;
        TJCompressor tjc = new TJCompressor();
        try {
            tjc.setSourceImage(bitmap, 0, 0, width, height);
            tjc.setSubsamp(jpegSubsamp);
            tjc.setJPEGQuality(jpegQual);
            byte[] jpegBuf = tjc.compress(flags);

            // check
            if (tjc.getCompressedSize() == -101) {
                throw new NotSupportException("only support bitmap type " + bitmap.getConfig());
            }
            if (tjc.getCompressedSize() <= 0 || jpegBuf == null) {
                throw new TJException("unknown compress error");
            }

            // Keeps only the first getCompressedSize() bytes of the returned buffer.
            return Arrays.copyOf(jpegBuf, tjc.getCompressedSize());
        } finally {
            tjc.close();
        }
    }

    /**
     * Returns null for null or empty input. A scale outside (0, 1], such as 0 or 1.5, becomes 1.0,
     * which means full size. Rotation 0 skips the transformer.
     */
    public static Bitmap decodeBitmap(byte[] bytes, float scale, int rotateDegree, BitmapProvider bitmapProvider, int flag) throws TJException {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        if (scale <= 0.0f || scale > 1.0f) {
            scale = 1.0f;
        }

        if (rotateDegree == 0) {
            return decodeOnly(bytes, scale, bitmapProvider, flag);
        }

        return decodeWithTransform(bytes, scale, rotateDegree, bitmapProvider, flag);
    }

    // Rotates the JPEG with a lossless transform, then decodes the result to RGBA pixels
    private static Bitmap decodeWithTransform(byte[] bytes, float scale, int rotateDegree, BitmapProvider bitmapProvider, int flag) throws TJException {
        if (bytes.length == 0) {
            return null;
        }

        TJTransformer tjt = new TJTransformer();
        try {
            int transform = TJTransform.OP_NONE;
            // Any other angle, such as 45, keeps OP_NONE and takes the transform path without
            // rotating.
            if (rotateDegree == 90) {
                transform = TJTransform.OP_ROT90;
            } else if (rotateDegree == 180) {
                transform = TJTransform.OP_ROT180;
            } else if (rotateDegree == 270) {
                transform = TJTransform.OP_ROT270;
            }

            TJTransform tjTransform = null;
            int transformFlags = 2304;
            TJScalingFactor scalingFactor = findScalingFactor(scale);

            tjt.setSourceImage(bytes, bytes.length);
            // A single whole-image transform is requested, so the first decompressor in the result
            // is the rotated image; the caller's flag is passed as that transform's options.
            TJDecompressor tjd = tjt.transform(new TJTransform[]{new TJTransform(0, 0, 0, 0, transform, flag, tjTransform)}, transformFlags)[0];
            try {
                Bitmap bitmap = null;

                int outFormat = TJ.PF_RGBA;
                ByteBuffer dstBuf;
                // Sizes come from the source JPEG and are scaled before the swap, because the swap
                // below applies to the output.
                int width = tjt.getWidth();
                int height = tjt.getHeight();
                if (scalingFactor != null) {
                    width = scalingFactor.getScaled(tjt.getWidth());
                    height = scalingFactor.getScaled(tjt.getHeight());
                }

                // reverse width and height
                if (transform == TJTransform.OP_ROT270 || transform == TJTransform.OP_ROT90) {
                    int t = width;
                    width = height;
                    height = t;
                }

                tjd.getJPEGBuf();
                // Rows are packed with no padding, so the pitch in bytes is width times the RGBA
                // pixel size, for example 1500 * 4 = 6000.
                int stride = width;
                int pixelSize = TJ.getPixelSize(outFormat);

                dstBuf = tjd.decompress(0, 0, width, stride * pixelSize, height, outFormat, 2304);

                if (bitmapProvider == null) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                } else {
                    bitmap = bitmapProvider.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }

                // The bitmap must have exactly the width and height computed above so that the
                // RGBA buffer fills it; a provider bitmap must also be mutable, as its contract
                // states.
                bitmap.copyPixelsFromBuffer(dstBuf);

                // The native output buffer is released only after its pixels have been copied into
                // the bitmap.
                TJDecompressor.releaseBuffer(dstBuf);

                return bitmap;
            } finally {
                tjd.close();
            }
        } finally {
            tjt.close();
        }
    }

    private static Bitmap decodeOnly(byte[] bytes, float scale, BitmapProvider bitmapProvider, int flag) throws TJException {
        if (bytes.length == 0) {
            return null;
        }

        // Decodes without rotation, so the output size is just the source size, scaled if a factor
        // was found.
        TJScalingFactor scalingFactor = findScalingFactor(scale);

        ByteBuffer dstBuf;

        Bitmap bitmap = null;
        int outFormat = TJ.PF_RGBA;
        TJDecompressor tjd = new TJDecompressor();
        try {
            tjd.setSourceImage(bytes, bytes.length);
            int width = tjd.getWidth();
            int height = tjd.getHeight();
            if (scalingFactor != null) {
                width = scalingFactor.getScaled(tjd.getWidth());
                height = scalingFactor.getScaled(tjd.getHeight());
            }

            int stride = width;
            int pixelSize = TJ.getPixelSize(outFormat);

            dstBuf = tjd.decompress(0, 0, width, stride * pixelSize, height, outFormat, 2304);

            if (bitmapProvider == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = bitmapProvider.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            bitmap.copyPixelsFromBuffer(dstBuf);

            TJDecompressor.releaseBuffer(dstBuf);
            return bitmap;
        } finally {
            tjd.close();
        }
    }

    /**
     * Returns null for scale 1.0 or more, and both callers then decode at full size. Otherwise it
     * returns the smallest factor of at most 1 that is still no smaller than scale. For example,
     * with scale 0.3 and factors 1/2, 3/8 and 1/4, the differences are 0.2, 0.075 and -0.05, so
     * 3/8 is chosen. It returns null when no factor qualifies.
     */
    private static TJScalingFactor findScalingFactor(float scale) {
        if (scale >= 1.0f) {
            return null;
        }

        TJScalingFactor[] scalingFactors = TJ.getScalingFactors();
        // Starts far above any possible difference, so the first factor that qualifies always
        // replaces it.
        float minScale = Integer.MAX_VALUE;
        TJScalingFactor bestScaleFactor = null;
        for (TJScalingFactor factor : scalingFactors) {
            float fScale = (float) factor.getNum() / (float) factor.getDenom();
            if (fScale > 1.0f) {
                continue; // only support zoom out
            }

            float isBest = fScale - scale;
            if (minScale > isBest && isBest >= 0.0f) {
                // mark this scale factor is better than before
                bestScaleFactor = factor;
                minScale = isBest;
            }
        }
        return bestScaleFactor;
    }
}
