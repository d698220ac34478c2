// Stand-in for the video player engine (its native library is not part of this program): see the class comment.
package com.MelvaLor.Apollo;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.SystemClock;

import com.MelvaLor.Apollo.util.HDRSupportStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Entry point of the video player engine. The engine's native library is not part of this program, so
 * initialize() reports failure with a reason and getVersion() is empty: callers then use the platform
 * player. Device facts (codec support, the engine clock) are answered by the platform.
 */
public final class ApolloSDK {
    private static final String FAIL_NO_ENGINE = "player engine library is not available";

    private static volatile Context sContext;
    private static volatile boolean sInitialized;
    private static volatile String sInitializeFailDescription = "";

    private ApolloSDK() {
    }

    /** Returns whether the engine is ready; without its native library it never is. */
    public static synchronized boolean initialize(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (!sInitialized) {
            sInitializeFailDescription = FAIL_NO_ENGINE;
        }
        return sInitialized;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Why the last initialize() failed, or "" when it did not. */
    public static String getInitializeFailDescription() {
        return sInitializeFailDescription;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /** The engine version, "" while no engine is loaded. */
    public static String getVersion() {
        return "";
    }

    /** The engine's monotonic clock in milliseconds (time since boot, including sleep). */
    public static long getApolloTimeMs() {
        return SystemClock.elapsedRealtime();
    }

    /** Drops the options that belong to one player instance only, so the rest can be given to the next one. */
    public static void removeUnReuseApolloSettings(Map<String, String> options) {
        if (options != null) {
            options.remove(ApolloOptionKey.INSTANCE_RW_APOLLO_INSTANCE_ID);
        }
    }

    public static HDRSupportStatus checkDolbyVisionDecoderSupport(String appId) {
        return findDecoder("video/dolby-vision", false) != null ? HDRSupportStatus.SUPPORTED : HDRSupportStatus.UNSUPPORTED;
    }

    /** The same check for callers that pass the app's context in place of the app id (as MediaPlayer.getGlobalOption allows). */
    public static HDRSupportStatus checkDolbyVisionDecoderSupport(Context context) {
        return checkDolbyVisionDecoderSupport((String) null);
    }

    public static H265HwSupportInfo getH265HwSupportInfo(Context context) {
        H265HwSupportInfo info = new H265HwSupportInfo();
        MediaCodecInfo codec = findDecoder("video/hevc", true);
        if (codec != null) {
            info.hwSupported = true;
            info.decoderName = codec.getName();
            try {
                MediaCodecInfo.VideoCapabilities caps =
                        codec.getCapabilitiesForType("video/hevc").getVideoCapabilities();
                if (caps != null) {
                    info.maxWidth = caps.getSupportedWidths().getUpper();
                    info.maxHeight = caps.getSupportedHeights().getUpper();
                }
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    /** A decoder for the MIME type; hardwareOnly skips the software ones. */
    private static MediaCodecInfo findDecoder(String mime, boolean hardwareOnly) {
        try {
            for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (codec.isEncoder()) continue;
                if (hardwareOnly && !isHardware(codec)) continue;
                for (String type : codec.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) return codec;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static boolean isHardware(MediaCodecInfo codec) {
        if (Build.VERSION.SDK_INT >= 29) return codec.isHardwareAccelerated();
        String name = codec.getName().toLowerCase(java.util.Locale.ROOT);
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.") && !name.contains(".sw.");
    }

    /** Hardware H.265 decoding of this device. */
    public static final class H265HwSupportInfo {
        public boolean hwSupported;
        public String decoderName = "";
        public int maxWidth;
        public int maxHeight;

        /** The JSON sent to the server: hw (1/0), decoder, max_width, max_height. */
        public String toServerProtocolJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("hw", hwSupported ? 1 : 0);
                json.put("decoder", decoderName);
                json.put("max_width", maxWidth);
                json.put("max_height", maxHeight);
            } catch (JSONException ignored) {
            }
            return json.toString();
        }
    }
}
