/*
 * Encodes bitmaps to HEIF files with androidx HeifWriter and checks whether the device has a
 * usable hardware HEVC encoder. It also reads a settings flag for HEIC exceptions. The encoder
 * check stores its result in a static three-state field, so the codec list is scanned at most once
 * per process after a definite answer. The flag check posts a statistics report on another thread
 * the first time it sees the flag set.
 */
package app.image3;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import androidx.annotation.FloatRange;
import androidx.heifwriter.HeifWriter;

import settings.SettingsManager;
import com.uc.picturemode.base.ReflectUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class HeicEncoder {

    public static boolean saveHeic(Bitmap bitmap, String destFilePath,
                                   @FloatRange(from = 0.0, to = 1.0) float quality) {
        // Declared outside the try so the finally block can close a writer that was built, whether
        // encoding succeeded or threw.
        HeifWriter writer = null;
        try {
            HeifWriter.Builder builder = new HeifWriter.Builder(destFilePath,
                    bitmap.getWidth(), bitmap.getHeight(), HeifWriter.INPUT_MODE_BITMAP);
            // The 0–1 quality is scaled to an int from 0 to 100 before it is passed to b. For
            // example, 0.5 becomes 50.
            builder.b((int) (100 * quality));
            writer = builder.build();
            writer.o();
            writer.addBitmap(bitmap);
            writer.stop(0);
            return true;
        } catch (Exception e) {
            // Any failure while building, adding or stopping is logged, and the method returns
            // false after the writer is closed.
            Log.e("heic_dev", "" + Log.getStackTraceString(e));
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        return false;
    }


    /**
     * Holds 0 until probed, 1 when a suitable encoder was found, and -1 when none was. Only
     * isHeicEncodeSupported sets it.
     */
    private static int hevcSupportState = 0;
    private static MediaCodecList codecList = null;

    /**
     * Synchronized so concurrent callers do not race on the cached state and the lazily created
     * codec list.
     */
    public static synchronized boolean isHeicEncodeSupported() {
        // Below Android P it returns false right away and caches nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (hevcSupportState != 0) {
            return hevcSupportState == 1;
        }
        if (codecList == null) {
            codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        }
        for (MediaCodecInfo mediaCodecInfo : codecList.getCodecInfos()) {
            if (mediaCodecInfo.isEncoder()) {
                MediaCodecInfo.CodecCapabilities codecCapabilities;
                try {
                    // Codecs that do not handle HEVC throw IllegalArgumentException here and are
                    // skipped.
                    codecCapabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
                } catch (IllegalArgumentException ie) {
                    // Unsupported mime type, skip
                    continue;
                }
                // A candidate must accept a 512x512 frame and support constant-quality bitrate
                // mode.
                if (!codecCapabilities.getVideoCapabilities().isSizeSupported(512, 512)
                        || !codecCapabilities.getEncoderCapabilities().isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
                    continue;
                }
                // isHardwareAccelerated is called through ReflectUtil rather than directly. The
                // first hardware encoder that passes caches 1.
                if (ReflectUtil.invoke(boolean.class, mediaCodecInfo, "isHardwareAccelerated")) {
                    hevcSupportState = 1;
                    return true; // If we have at least one hardware HEVC encoder, good to go.
                }
            }
        }
        // When no encoder qualifies, -1 is cached, so later calls return false without scanning.
        hevcSupportState = -1;
        return false;
    }

    /**
     * Ensures the exception statistic is posted at most once per process.
     */
    private static boolean exceptionReported = false;

    public static boolean isHeicExceptionEnabled() {
        boolean set = SettingsManager.getInstance().getBoolean("heic_expection", false);
        if (set && !exceptionReported) {
            exceptionReported = true;
            // The report is posted to ThreadManager rather than sent on the caller's thread. The
            // flag value is still returned on every call.
            ThreadManager.post(new HeicExceptionReporter());
        }
        return set;
    }

}
