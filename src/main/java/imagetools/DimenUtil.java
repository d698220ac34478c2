/*
 * Converts dp to pixels with an extra factor that scales layouts to screen width. The factor is
 * the width in dp, clamped to 100 through 430, divided by 375, or 1 when the width is unknown.
 */
package imagetools;

import com.alrivik.ui.resource.ResourceUtil;

import org.jetbrains.annotations.NotNull;

public final class DimenUtil {

    public static final @NotNull DimenUtil INSTANCE = new DimenUtil();

    private final float getScaleFactor() {
        int screenWidth = ResourceUtil.getScreenWidth();
        if (screenWidth <= 0) {
            return 1.0F;
        }
        float standardWidth = 375.0F;
        // Example: 1080 px at density 3 is 360 dp, giving a factor of 0.96. So dpToPx(10) is 28.8,
        // and dpToPxInt(10) rounds to 29.
        return Math.max(100.0F, Math.min(screenWidth / app.sysinfo.DimenUtil.getDensity(), 430.0F)) / standardWidth;
    }

    public final float dpToPx(float dpValue) {
        return dpValue * (app.sysinfo.DimenUtil.getDensity() * this.getScaleFactor());
    }

    public final int dpToPxInt(float dpValue) {
        return (int)(dpValue * (app.sysinfo.DimenUtil.getDensity() * this.getScaleFactor()) + 0.5F);
    }

    public final float scaleSize(float baseSize) {
        return baseSize * this.getScaleFactor();
    }

    private DimenUtil() {
    }
}
