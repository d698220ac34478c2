/*
 * Encodes bitmaps to JPEG bytes and decodes image files or byte arrays into scaled, rotated
 * bitmaps. Each operation chooses between the native turbojpeg library and the Android framework
 * codecs. That choice depends on two remote config flags, read once by loadConfig and cached in
 * static fields, and on whether the native library loaded. All methods share this static state,
 * and libLoaded flips to true on the first successful load. decodeScaledFile reads the image
 * bounds first, derives a scale factor, and then either hands the file bytes to decodeScaledBytes
 * or decodes with an inSampleSize. compressJpeg submits a timing event for a sampled fraction of
 * calls.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.bririlin.jpegturbo.JpegTurbo;
import com.bririlin.shell.QuarkBitmapEx;
import com.uc.sdk.cms.CMSService;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.business.stat.StatAgent2;
import com.ucweb.common.util.SystemUtil;

import app.context2.Logger2;
import app.file2.FileUtils3;
import app.image2.ImageUtils2;
import app.io2.IoUtils2;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.libjpegturbo.turbojpeg.TJException;

public class ImageCompressor2 {
    /**
     * Set true only after a successful loadLibrary; a failed load leaves it false, so later calls
     * try loading again.
     */
    private static boolean libLoaded;
    /**
     * -1 means not yet read from config, 1 enabled, 0 disabled; loadConfig fills it once per
     * process.
     */
    private static int decodeEnabled = -1;
    private static int compressEnabled = -1;

    /**
     * 取模数
     */
    private static int sampleModulus = 10;

    /**
     * 压缩位图
     *
     * @param bitmap  图片对象
     * @param quality 压缩质量
     * @return @{@link byte[]} byte数组
     */
    public static byte[] compressJpeg(Bitmap bitmap, float quality, boolean recycle) {
        // A null or already-recycled bitmap yields null without touching the stats sample.
        if (bitmap == null || bitmap.isRecycled()) return null;

        long turboTime = 0;
        boolean degraded = false;
        byte[] result = null;

        // The sample check uses the current millisecond modulo sampleModulus; it runs before
        // isTurboEnabled calls loadConfig, so the very first call uses the initial modulus of 10.
        boolean isSample = (System.currentTimeMillis() % sampleModulus) == 0;
        long startTime = System.currentTimeMillis();
        if (isTurboEnabled()) {
            if (!bitmap.isRecycled()) {
                if (isTurboEnabled()) {
                    if (!libLoaded) {
                        try {
                            System.loadLibrary("turbojpeg");
                            libLoaded = true;
                        } catch (Throwable e) {
                            libLoaded = false;
                        }
                    }
                }
                //本地库加载失败时降级到系统对象
                degraded = !libLoaded;

                if (libLoaded) {
                    try {
                        long p0 = System.currentTimeMillis();
                        // Quality is mapped from a fraction to the 0–100 scale, e.g. 0.85 becomes
                        // 85 (the cast truncates).
                        result = JpegTurbo.compressToJpeg(bitmap, (int) (quality * 100));
                        turboTime = (System.currentTimeMillis() - p0);
                        // The bitmap is recycled only after encoding succeeded, so a failed native
                        // attempt leaves it usable for the framework fallback.
                        if (recycle) {
                            bitmap.recycle();
                        }
                    } catch (JpegTurbo.NotSupportException e) {
                        degraded = true;
                    } catch (Throwable e) {
                        result = null;
                        Logger2.logThrowable("", e);
                        if (e instanceof OutOfMemoryError) {
                            SystemUtil.handleOutOfMemory(0);
                        }
                    }
                }

                // degraded is also true when the native library could not be loaded, which routes
                // the bitmap to the framework encoder.
                if (degraded) {
                    result = compressWithFramework(bitmap, quality, recycle);
                }
            }
        } else {
            result = compressWithFramework(bitmap, quality, recycle);
        }
        if (isSample) {
            HashMap<String, String> map = new HashMap<>();
            long now = System.currentTimeMillis();
            long time = now - startTime;
            // Stat keys and values are laid out as alternating pairs that the loop below copies
            // into the map.
            String[] params = new String[]{"b_w", String.valueOf(bitmap.getWidth()),
                    "b_h", String.valueOf(bitmap.getHeight()),
                    "config", String.valueOf(bitmap.getConfig()),
                    "dg", degraded ? "1" : "0",
                    "turbo_times", String.valueOf(turboTime),
                    "size", result != null ? String.valueOf(result.length) : "-1",
                    "success ", result != null ? "1" : "0",
            };
            for (int i1 = 0; i1 < params.length; i1 += 2) {
                // This guard keeps a trailing key without a value from reading past the array end.
                if (i1 + 1 < params.length) {
                    map.put(params[i1], params[i1 + 1]);
                }
            }
            map.put("ev_ct", "compress_tech");
            map.put("time", String.valueOf(time));
            map.put("turbo", isTurboEnabled() ? "1" : "0");
            StatAgent2.commitEvent("", 19999,
                    "tech_jpeg_compress", null, map);
        }
        return result;
    }

    public static byte[] compressWithFramework(Bitmap bitmap, float quality, boolean recycle) {
        ByteArrayOutputStream out = null;
        byte[] result = null;
        // Returns null for a null or recycled bitmap, and also returns null after logging if
        // compress throws; the stream is closed in every case.
        if (bitmap == null || bitmap.isRecycled()) return null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (quality * 100), out);
            result = out.toByteArray();
            if (recycle) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            result = null;
            Logger2.logThrowable("", e);
        } finally {
            IoUtils2.closeQuietly(out);
        }
        return result;
    }

    /**
     * 以最省内存的方式对图片进行解码。
     * 1.优先采样压缩的方法对图片进行解码
     * 2.缩放采用inSample的方式
     *
     * @param pathName 图片路径
     * @param maxSize  允许的最大长度 [endSide]
     * @return Bitmap 位图
     */
    public static Bitmap decodeScaledFile(String pathName,
                                          long maxSize,
                                          boolean endSide,
                                          int[] outOrientation,
                                          JpegTurbo.BitmapProvider bitmapProvider) {
        try {
            Bitmap adjustedBitmap = null;
            int orientation = 0;

            final BitmapFactory.Options options = new BitmapFactory.Options();

            // EXIF rotation is read before decoding so that both decode paths can return an
            // upright bitmap.
            orientation = ImageUtils2.getExifRotation(pathName);

            options.inJustDecodeBounds = true;
            // The bounds-only pass fills outWidth and outHeight without allocating pixels.
            BitmapFactoryUtils.decodeFile(null, BitmapFactoryUtils.defaultMode, pathName, options, 0f, 0f, false);

            // By default the short side is measured; endSide switches to the long side. Example:
            // for 4000x3000 with endSide and maxSize 2000, the length is 4000 and simpleRate is
            // 0.5.
            int originMaxLen = Math.min(options.outHeight, options.outWidth);
            if (endSide) {
                originMaxLen = Math.max(options.outHeight, options.outWidth);
            }

            float simpleRate = 1.0f;

            // A maxSize of 1 or less leaves the rate at 1.0 (no scaling), and the min below keeps
            // small images from being upscaled.
            if (maxSize > 1) {
                simpleRate = (float) maxSize / originMaxLen;
            }
            simpleRate = Math.min(simpleRate, 1.0f);

            if (outOrientation != null) {
                outOrientation[0] = orientation;
            }

            // Paths ending in "png" always use the framework decoder, since the native path reads
            // the file as JPEG bytes.
            boolean isPng = !TextUtils.isEmpty(pathName) && pathName.endsWith("png");
            if (!isPng && shouldUseTurbo(orientation, simpleRate)) {
                byte[] buffer = FileUtils3.readBytes(pathName);
                adjustedBitmap = decodeScaledBytes(buffer,
                        Math.min(1.0f, simpleRate),
                        orientation,
                        true,
                        bitmapProvider);
            } else {
                // The rate is converted to a whole sample size, e.g. 0.5 gives 2 and 0.3 gives
                // round(3.33) = 3.
                options.inSampleSize = Math.round(1.0f / simpleRate);
                options.inJustDecodeBounds = false;
                adjustedBitmap = BitmapFactoryUtils.decodeFile(null, BitmapFactoryUtils.defaultMode, pathName, options, 0f, 0f, false);
                // The rotated copy replaces the decoded bitmap, and the unrotated original is
                // recycled.
                if (orientation != 0) {
                    Bitmap rotateBitmap = ImageUtils2.rotateBitmap(adjustedBitmap, orientation);
                    adjustedBitmap.recycle();
                    adjustedBitmap = rotateBitmap;
                }
            }
            return adjustedBitmap;
        } catch (Exception e) {
            Log.e("PicCompressNode", "inSampleCompressBitmap: " + e.getMessage());
            return null;
        }
    }

    public static Bitmap decodeFileDefault(String pathName, long maxSize, int[] outOrientation) {
        return decodeScaledFile(pathName, maxSize, true, outOrientation, null);
    }

    /**
     * Decodes JPEG bytes at the given scale and rotation. It prefers the native decoder and falls
     * back to BitmapFactory when javaFallback is set or the native decoder throws TJException.
     */
    public static Bitmap decodeScaledBytes(byte[] buffer, @FloatRange(from = 0.0, to = 1.0) float scale, int orientation, boolean javaFallback, @Nullable JpegTurbo.BitmapProvider bitmapProvider) {
        Bitmap bitmap = null;

        // The native library is loaded under the compress flag here, not the decode flag.
        if (isTurboEnabled()) {
            if (!libLoaded) {
                try {
                    System.loadLibrary("turbojpeg");
                    libLoaded = true;
                } catch (Throwable e) {
                    libLoaded = false;
                }
            }
        }
        // With no native library and no fallback allowed, the caller receives null.
        if (!libLoaded && !javaFallback) {
            return null;
        }
        try {
            if (libLoaded) {
                bitmap = JpegTurbo.decodeBitmap(buffer, scale, orientation, bitmapProvider, 1);
            }
        } catch (TJException e) {
            // A TJException forces the framework fallback even when the caller passed javaFallback
            // as false.
            javaFallback = true;
        } catch (Exception e) {
            Logger2.logThrowable("", e);
        }
        if (bitmap == null && javaFallback) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // As in decodeScaledFile, the scale becomes a rounded sample size; a scale of 0
                // yields an infinite ratio.
                options.inSampleSize = Math.round((1.0f / scale));
                options.inJustDecodeBounds = false;
                Bitmap tempBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                if (orientation != 0) {
                    bitmap = ImageUtils2.rotateBitmap(tempBitmap, orientation);
                    tempBitmap.recycle();
                } else {
                    bitmap = tempBitmap;
                }
            } catch (Exception ex) {
                Logger2.logThrowable("", ex);
                Logger2.logFailure();
            }
        }
        return bitmap;
    }

    /**
     * Below API 26, and only while the config flag is "1" (its default), returns an allocator that
     * tries the native heap first; otherwise returns null, which is passed through as the bitmap
     * provider.
     */
    public static JpegTurbo.BitmapProvider createBitmapAllocator() {
        if (Build.VERSION.SDK_INT < 26) {
            if ("1".equals(CMSService.getInstance().getParamConfig("cms_enbale_create_native_bitmap", "1"))) {
                return new NativeBitmapAllocator();
            }
        }
        return null;
    }

    /**
     * Each flag is read from CMS only while it is still -1, so later config changes do not apply
     * within the same process; a missing value defaults to "1" (enabled).
     */
    public static void loadConfig() {
        if (compressEnabled == -1) {
            compressEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_turbo_compress_enable", "1")) ? 1 : 0;
        }

        if (decodeEnabled == -1) {
            decodeEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_turbo_decode_enable", "1")) ? 1 : 0;
        }

        if (!TextUtils.isEmpty("release")) {
            sampleModulus = 200;
        } else {
            sampleModulus = 2;
        }
    }

    /**
     * Governs both the native encode path and native library loading, and also gates native
     * decoding through shouldUseTurbo.
     */
    public static boolean isTurboEnabled() {
        loadConfig();
        return compressEnabled == 1;
    }

    /**
     * Native decoding requires both the compress and decode flags, and it is excluded when
     * downscaling below half size together with a rotation.
     */
    public static boolean shouldUseTurbo(int orientation, float simpleRate) {
        if (!isTurboEnabled()) return false;

        loadConfig();

        boolean result = decodeEnabled == 1;
        if (!result) {
            return false;
        }

        result = true;

        if (simpleRate < 0.5f && orientation != 0) {
            //缩放小于0.5且需要旋转时不使用turbo解码
            result = false;
        }

        return result;
    }

    /**
     * Asks the native heap for the bitmap first, swallowing any exception; when that fails or
     * returns null, it allocates a regular Bitmap of the same size and config.
     */
    private static class NativeBitmapAllocator implements JpegTurbo.BitmapProvider {

        @Override
        public Bitmap createBitmap(int w, int h, Bitmap.Config config) {
            Bitmap bitmap = null;
            try {
                bitmap = QuarkBitmapEx.crateNativeHeapBitmap(w, h, config);
            } catch (Exception e) {
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(w, h, config);
            }
            return bitmap;
        }
    }


}
