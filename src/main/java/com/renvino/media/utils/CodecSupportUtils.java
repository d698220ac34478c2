/*
 * Checks whether the device can hardware-decode a video file by asking the platform codec list.
 * isSupportHWDecoder first finds an AVC or HEVC track that some decoder accepts. It then reads the
 * frame size from the file's metadata and checks it against the first decoder that lists that mime
 * type. The helpers scan MediaCodecList in index order, keep only decoders or only encoders per
 * the isEncoder flag, and match mime types ignoring case. Each helper returns on its first hit, so
 * results depend on codec order.
 */
package com.renvino.media.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.IOException;

public class CodecSupportUtils {
    /**
     * These are the same strings as the MediaFormat AVC and HEVC constants that
     * isSupportCodecFormat compares against.
     */
    public static final String MIMETYPE_VIDEO_AVC = "video/avc";
    public static final String MIMETYPE_VIDEO_HEVC = "video/hevc";

    /**
     * 检测mp4容器内avc、h265格式
     *
     * @param inputPath 输入文件路径
     * @return 支持的视频格式，不支持时为空串
     */
    public static String isSupportCodecFormat(String inputPath) {
        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(inputPath);
            // Tracks are scanned in order, and the first AVC or HEVC track that passes both checks
            // wins; audio and other video tracks are skipped.
            for (int index = 0; index < mediaExtractor.getTrackCount(); index++) {
                MediaFormat format = mediaExtractor.getTrackFormat(index);
                String mime = format.getString(MediaFormat.KEY_MIME);
                format.getInteger(MediaFormat.KEY_PROFILE);
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime) || MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime)) {
                    MediaCodecInfo codecInfo = selectCodec(mime, false);
                    // Two separate checks apply: a decoder must list the mime type, and some
                    // decoder must accept this track's full format.
                    boolean isSupport = isSupportFormat(mime, format, false);
                    if (codecInfo != null && isSupport) {
                        // The finally block releases the extractor on every path.
                        return mime;
                    }
                }
            }
            return "";
        } catch (Throwable e) {
            // Any throwable, such as an unreadable path in setDataSource, gives an empty string,
            // the same result as no supported track.
            return "";
        } finally {
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
        }
    }

    /**
     * Returns true at the first codec of the requested direction whose capabilities accept the
     * format and whose name is not empty. A codec that does not handle the mime type throws from
     * getCapabilitiesForType, and the catch skips it.
     */
    private static boolean isSupportFormat(String mimeType, MediaFormat mediaFormat, boolean isEncoder) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (isEncoder == codecInfo.isEncoder()) {
                try {
                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                    if (capabilities != null &&
                            capabilities.isFormatSupported(mediaFormat)) {
                        return !TextUtils.isEmpty(codecInfo.getName());
                    }
                } catch (Exception exception) {
                }
            }
        }
        return false;
    }

    /**
     * 是否支持解码
     *
     * @param inputPath 输入文件路径
     * @return 是否支持硬件解码
     * @throws IOException
     */
    public static boolean isSupportHWDecoder(String inputPath) throws IOException {
        // An empty or null path returns false without touching the file.
        if (TextUtils.isEmpty(inputPath)) {
            return false;
        }
        String codecFormat = isSupportCodecFormat(inputPath);
        if (!TextUtils.isEmpty(codecFormat)) {
            MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
            int width;
            int height;
            try {
                mediaRetriever.setDataSource(inputPath);
                // A missing width or height makes Integer.valueOf throw NumberFormatException,
                // which leaves the method after the finally block releases the retriever.
                width = Integer.valueOf(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.valueOf(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                mediaRetriever.release();
            }
            // The size check uses the mime type found above, so an HEVC file is checked against an
            // HEVC decoder.
            return isSupportSize(codecFormat, inputPath, width, height, false);
        }
        return false;
    }

    /**
     * Returns true when any codec of the given direction lists the mime type and declares a
     * profile level whose profile equals the given value.
     */
    private static boolean isSupportProfile(String mimeType, int profile, boolean isEncoder) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (isEncoder == codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(types[j]);
                        if (capabilities != null) {
                            MediaCodecInfo.CodecProfileLevel[] profileLevels = capabilities.profileLevels;
                            for (int k = 0; k < profileLevels.length; k++) {
                                if (profileLevels[k].profile == profile) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the first matching codec's video capabilities are consulted: a 3840x2160 file fails if
     * that codec rejects the size, even if a later codec would accept it. inputPath is not read
     * here.
     */
    public static boolean isSupportSize(String mimeType, String inputPath, int width, int height, boolean isEncoder) {
        try {
            MediaCodecInfo codecmimeTypeInfo = selectCodecInfo(mimeType, isEncoder);
            if (codecmimeTypeInfo != null) {
                MediaCodecInfo.CodecCapabilities capabilities = codecmimeTypeInfo.getCapabilitiesForType(mimeType);
                if (capabilities != null && capabilities.getVideoCapabilities() != null) {
                    return capabilities.getVideoCapabilities().isSizeSupported(width, height);
                }
            }
            /**
             * 默认支持解码
             */
            return true;
        } catch (Throwable e) {
            // A throwable, such as getCapabilitiesForType rejecting the type, counts as
            // unsupported, unlike the no-codec case above, which returns true.
            return false;
        }
    }

    /**
     * Same search as selectCodecInfo: returns the first codec of the given direction that lists
     * the mime type, or null when none does.
     */
    private static MediaCodecInfo selectCodec(String mimeType, boolean isEncoder) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (isEncoder == codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    public static MediaCodecInfo selectCodecInfo(String mimeType, boolean isEncoder) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (isEncoder == codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }
}
