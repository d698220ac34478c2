package devicescale;

import com.uc.sdk.cms.CMSService;

import fps.DevicePerformance;

/**
 * Scale factor for the picture size limits on strong devices: the long-side limits are multiplied
 * by {@link #getScale()} and pixel-count limits by {@link #getScaleRatio()} (its square), but only
 * while {@link #isScaleEnabled()} holds, which needs the remote switch on and a device of at
 * least the configured performance level.
 */
public final class DeviceScaleHelper {

    private static final String KEY_ENABLE = "camera_device_scale_enable";
    private static final String KEY_SCALE = "camera_device_scale_value";
    private static final String KEY_MIN_LEVEL = "camera_device_scale_min_level";

    private DeviceScaleHelper() {
    }

    public static boolean isScaleEnabled() {
        if (!"1".equals(CMSService.getInstance().getParamConfig(KEY_ENABLE, "0"))) {
            return false;
        }
        return DevicePerformance.getPerformanceLevel() >= parseInt(
                CMSService.getInstance().getParamConfig(KEY_MIN_LEVEL, "4"), 4);
    }

    public static boolean isEnabled() {
        return isScaleEnabled();
    }

    /** Factor for side lengths; never below 1, so a bad setting cannot shrink the limits. */
    public static float getScale() {
        float scale = parseFloat(CMSService.getInstance().getParamConfig(KEY_SCALE, "1.5"), 1.5f);
        return Math.max(1.0f, scale);
    }

    public static float getScaleFactor() {
        return getScale();
    }

    /** Factor for pixel counts: the side factor applied to both sides. */
    public static float getScaleRatio() {
        float scale = getScale();
        return scale * scale;
    }

    private static float parseFloat(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
